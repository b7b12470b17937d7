package com.netease.nim.liaoyaquick.bean;

/**
 * A refused registration.
 */
public class RegisterBean extends BaseBean {
}
