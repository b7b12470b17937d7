package com.netease.nim.liaoyaquick.bean;

/**
 * The answer to a real-name verification: whether it went through, and the server's message if not.
 */
public class RealNameResultBean extends BaseBean {
}
