/*
 * Binds each order of the list into an order_list_item row. BaseQuickAdapter calls convert once
 * per row with that row's order, and the adapter keeps no state of its own.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.OrderInfoBean;
import com.netease.nim.liaoyaquick.bean.PayShopInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per order: number, status, time, the lines bought ("title x count"), total and address.
 */
public class OrderAdapter extends BaseQuickAdapter<OrderInfoBean.ResultsDTO, BaseViewHolder> {

    public OrderAdapter(List<OrderInfoBean.ResultsDTO> data, Context context) {
        super(R.layout.order_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean.ResultsDTO item) {
        StringBuilder items = new StringBuilder();
        for (PayShopInfo line : item.getItems()) {
            // The break goes only between lines, so two bought lines make "Cup x2\nPen x1" with no
            // trailing break, and an empty item list shows an empty text.
            if (items.length() > 0) {
                items.append("\n");
            }
            items.append(line.getTitle()).append(" x").append(line.getCount());
        }
        helper.setText(R.id.order_no, "订单号：" + item.getOrderNo());
        helper.setText(R.id.order_status, item.getStatusDesc());
        helper.setText(R.id.order_time, item.getCreateTime());
        helper.setText(R.id.order_items, items.toString());
        // The total is grouped and kept to two decimals with DecimalFormat's default half-even
        // rounding, e.g. 1234.5 shows as 合计：￥1,234.50.
        helper.setText(R.id.order_money, "合计：￥" + new DecimalFormat("#,##0.00").format(item.getTotalMoney()));
        helper.setText(R.id.order_address, item.getAddress());
    }
}
