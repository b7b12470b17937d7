/*
 * Shows a recharge-success screen. It reads the amount passed in the "money" extra, removes the
 * "元" unit, parses what remains as a number and shows it with thousands grouping and two decimals.
 * The back arrow and the confirm button both just close the screen.
 */
package com.netease.nim.liaoyaquick.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;

import java.text.DecimalFormat;

public class RechargeOkActivity extends UI {
    private String money;
    private TextView tvMoney;
    private Button sureBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.white));
        setContentView(R.layout.activity_recharge_ok);
        money = getIntent().getStringExtra("money");
        initView();
    }

    private void initView() {

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must be present and numeric once the unit is removed. For example, "1234.5元"
        // becomes "1234.5", which the pattern below shows as "1,234.50".
        money = money.replaceAll("元","");

        Double aDouble = Double.valueOf(money);

        DecimalFormat format = new DecimalFormat("#,##0.00");

        tvMoney = findViewById(R.id.tvMoney);

        tvMoney.setText(format.format(aDouble));

        sureBtn = findViewById(R.id.sure_band_btn);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }
}
