package com.netease.nim.liaoyaquick.bean;

import java.io.Serializable;

/**
 * A product of the built-in catalogue, and a cart entry: money is the unit price in yuan until the
 * same product is added again, then the line total for count units; selector is the cart's
 * selection.
 */
public class ShopListInfo implements Serializable {
    private String title;
    private String money;
    private String sales;
    private String imgPath;
    /** The product's full name; the catalogue's title may carry a promotion tag before it. */
    private String name;
    private int count;
    private boolean selector;

    public ShopListInfo(String title, String money, String sales, String imgPath, String name) {
        this.title = title;
        this.money = money;
        this.sales = sales;
        this.imgPath = imgPath;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSales() {
        return sales;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
