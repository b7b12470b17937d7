/*
 * Edits the one delivery address kept in the shop store. onCreate fills the six fields from the
 * object SharePreferenceUtils holds under "mAddress". The save button checks the fields, writes a
 * new AddressBean over that entry and closes with result code 10101 for the caller to act on.
 * Nothing is stored until every check passes.
 */
package com.netease.nim.liaoyaquick.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddressBean;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;

/**
 * The delivery address: receiver, phone, province, city, district and street address, filled in
 * from the stored one. Saving stores it under "mAddress" and answers 10101.
 */
public class SelectorAddressActivity extends UI {
    private EditText name, phone, sheng, shi, qu, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_selector_address);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText("收货地址");
        name = findViewById(R.id.name_edit);
        phone = findViewById(R.id.phone_edit);
        sheng = findViewById(R.id.sheng_edit);
        shi = findViewById(R.id.shi_edit);
        qu = findViewById(R.id.qu_edit);
        address = findViewById(R.id.address_edit);
        // This is null on a first visit, and also when the stored bytes can't be read back, so the
        // fields then start empty.
        AddressBean stored = (AddressBean) SharePreferenceUtils.getObject(this, "mAddress");
        if (stored != null) {
            name.setText(stored.getName());
            phone.setText(stored.getPhone());
            sheng.setText(stored.getSheng());
            shi.setText(stored.getShi());
            qu.setText(stored.getQu());
            address.setText(stored.getAddress());
        }
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        // Phone is left out here because the mobile check below also rejects an empty one. Values
        // are trimmed first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(text(name)) || TextUtils.isEmpty(text(sheng)) || TextUtils.isEmpty(text(shi))
                || TextUtils.isEmpty(text(qu)) || TextUtils.isEmpty(text(address))) {
            ToastHelper.showToast(this, "请填写完整的收货信息");
            return;
        }
        if (!Validator.isMobile(text(phone))) {
            ToastHelper.showToast(this, "请输入正确的手机号");
            return;
        }
        // Each save replaces the whole stored address with the trimmed values.
        SharePreferenceUtils.putObject(this, "mAddress",
                new AddressBean(text(name), text(phone), text(sheng), text(shi), text(qu), text(address)));
        // The caller has to match this exact number. Leaving by the back arrow sets no result, so
        // the default canceled result is sent.
        setResult(10101);
        finish();
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }
}
