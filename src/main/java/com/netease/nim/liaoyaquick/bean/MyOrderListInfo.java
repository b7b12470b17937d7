package com.netease.nim.liaoyaquick.bean;

/**
 * The element type of a list OrderActivity declares and never fills; the orders it shows are
 * OrderInfoBean.ResultsDTO.
 */
public class MyOrderListInfo {
}
