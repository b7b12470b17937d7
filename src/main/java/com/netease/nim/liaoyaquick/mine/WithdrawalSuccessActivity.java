/*
 * Shows the result of a withdrawal from three string extras: bank card name, amount and service
 * charge. initView first shows the raw strings, then replaces the amount and fee with computed
 * values. The fee goes through AmountUtil.changeF2Y and is rounded to two decimals. The amount has
 * its commas stripped, the fee is subtracted, and both are shown in the "#,##0.00" format. For
 * example, amount "1,000.00" with a converted fee of 2.50 shows "997.50" and "￥2.50".
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.AmountUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;

import java.text.DecimalFormat;

/**
 * 提现成功页
 */
public class WithdrawalSuccessActivity extends UI {
    private String bankCardName;
    private String amount;
    private String serviceCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_withdrawal_success);
        Intent intent = getIntent();
        // amount must be present and numeric once commas are removed, because initView parses it;
        // a missing extra makes that parse throw.
        bankCardName = intent.getStringExtra("bankCardName");
        amount = intent.getStringExtra("amount");
        serviceCharge = intent.getStringExtra("serviceCharge");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvAmount.setText(amount);
        TextView tvBankCard = (TextView) findViewById(R.id.tvBankCard);
        tvBankCard.setText(bankCardName);
        TextView tvServiceCharge = (TextView) findViewById(R.id.tvServiceCharge);
        tvServiceCharge.setText(serviceCharge);

        // Grouping with two fixed decimals, e.g. 1234.5 is shown as "1,234.50".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        //整个服务费
        double douFee = Double.valueOf(AmountUtil.changeF2Y(this, String.valueOf(serviceCharge)));
        //去两位小数服务费
        double amountFee =  AmountUtil.formatDouble2(douFee);
        //取现金额
        double douAmount = Double.valueOf(amount.replace(",", ""));
        //去服务费取现金额
        double amountC = douAmount - amountFee;
        //取两位小数
        double amountC2 = AmountUtil.formatDouble2(amountC);

        // Overwrites the raw amount set above with the amount after the fee has been taken off.
        tvAmount.setText(decimalFormat.format(amountC2));
        tvServiceCharge.setText("￥"+decimalFormat.format(amountFee));

    }

}
