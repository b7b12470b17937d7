package com.netease.nim.liaoyaquick.bean;

/**
 * One line of an order: sent in SUBMIT_ORDER's items (fastjson reads the getters) and listed back
 * with the order by ORDER_LIST. money is the line total in yuan.
 */
public class PayShopInfo {
    private String title;
    private String money;
    private String imgPath;
    private int count;

    public PayShopInfo(String title, String money, String imgPath, int count) {
        this.title = title;
        this.money = money;
        this.imgPath = imgPath;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getCount() {
        return count;
    }
}
