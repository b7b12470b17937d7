package com.netease.nim.liaoyaquick.bean;

/**
 * An answer with no results: whether the call went through, and the server's message if not.
 */
public class InitPayPasswordBean extends BaseBean {
}
