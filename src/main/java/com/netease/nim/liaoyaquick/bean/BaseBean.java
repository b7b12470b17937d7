package com.netease.nim.liaoyaquick.bean;

/**
 * The envelope of every answer: 0 when the call went through, otherwise the code and the
 * server's message.
 */
public class BaseBean {
    private int errorCode;
    private String errorStr;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
