/*
 * Fills the page when MainTabFragment calls onInit, after the view exists. It sets the user name
 * from the UIKit user info, then inflates one row per entry into mine_rows. Each row opens its
 * activity on tap.
 */
package com.netease.nim.liaoyaquick.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.AboutActivity;
import com.netease.nim.liaoyaquick.mine.PayCenterActivity;
import com.netease.nim.liaoyaquick.mine.PswSetActivity;
import com.netease.nim.liaoyaquick.mine.QRCodeActivity;
import com.netease.nim.liaoyaquick.mine.SafeActivity;
import com.netease.nim.liaoyaquick.mine.SetActivity;
import com.netease.nim.liaoyaquick.redpacket.RedPacketBillActivity;
import com.netease.nim.liaoyaquick.shop.OrderActivity;
import com.netease.nim.liaoyaquick.shop.ShopActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * The "mine" page: the user's name and one row per screen that is reached from here.
 */
public class MineFragment extends MainTabFragment {
    /**
     * Container for the rows; assigned in onInit before any addRow call, which depends on it.
     */
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void onInit() {
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        ((TextView) getView().findViewById(R.id.user_name)).setText(userInfo == null ? DemoCache.getAccount() : userInfo.getName());
        rows = getView().findViewById(R.id.mine_rows);
        // Rows appear top to bottom in call order.
        addRow("支付中心", PayCenterActivity.class);
        addRow("我的二维码", QRCodeActivity.class);
        addRow("商城", ShopActivity.class);
        addRow("我的订单", OrderActivity.class);
        addRow("红包记录", RedPacketBillActivity.class);
        addRow("支付密码", PswSetActivity.class);
        addRow("设置", SetActivity.class);
        addRow("隐私与安全", SafeActivity.class);
        addRow("关于", AboutActivity.class);
    }

    private void addRow(String title, Class<?> screen) {
        // Inflated with rows as parent but not attached, so the row gets rows' layout params and
        // addView attaches it.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.mine_row, rows, false);
        row.setText(title);
        // screen is captured per row, so each row opens its own activity.
        row.setOnClickListener(v -> startActivity(new Intent(getContext(), screen)));
        rows.addView(row);
    }
}
