package com.netease.nim.liaoyaquick.bean;

/**
 * A refused registration.
 */
public class RegisterBean {
    private int errorCode;
    private String errorStr;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
