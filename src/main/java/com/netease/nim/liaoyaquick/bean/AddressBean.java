/*
 * Carries one delivery address as six plain strings. It is Serializable so it can be passed or
 * stored whole.
 */
package com.netease.nim.liaoyaquick.bean;

import java.io.Serializable;

/**
 * The delivery address: receiver, phone, province (sheng), city (shi), district (qu) and the
 * street address. Stored under "mAddress".
 */
public class AddressBean implements Serializable {
    /**
     * The receiver's name; it is not the account holder's name.
     */
    private String name;
    private String phone;
    private String sheng;
    private String shi;
    private String qu;
    private String address;

    /**
     * All six parameters are Strings taken by position, so swapping two arguments (for example
     * sheng and shi) still compiles and silently stores the wrong fields.
     */
    public AddressBean(String name, String phone, String sheng, String shi, String qu, String address) {
        this.name = name;
        this.phone = phone;
        this.sheng = sheng;
        this.shi = shi;
        this.qu = qu;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getQu() {
        return qu;
    }

    public String getAddress() {
        return address;
    }
}
