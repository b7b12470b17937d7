package com.netease.nim.liaoyaquick.bean;

/**
 * The answer to sending a red packet: whether it went out, and the server's message if not.
 */
public class SendRedPacketBean extends BaseBean {
}
