package com.netease.nim.liaoyaquick.bean;

/**
 * The answer to sending a red packet: whether it went out, and the server's message if not.
 */
public class SendRedPacketBean {
    private int errorCode;
    private String errorStr;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
