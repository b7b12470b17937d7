package com.netease.nim.liaoyaquick.bean;

/**
 * An answer with no results: whether the call went through, and the server's message if not.
 */
public class InitPayPasswordBean {
    private int errorCode;
    private String errorStr;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
