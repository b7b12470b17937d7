/*
 * Shows the details of one withdrawal: onCreate reads the record number from the "bizNo" intent
 * extra and the saved access token, binds the views, then requests that record. The callback
 * parses the JSON into WithdrawalDetailBean and branches on its error code, just as the
 * purchase-detail screen does. On code 0 it fills in the payout channel, the amounts (net, gross
 * and fee), two times and the third-party number. It then shows one of two layout groups, chosen
 * by the status text. Code 1100902 leads to a re-login dialog, and other codes to a toast of the
 * server's error text. All UI work is posted through withdrawalTo so it runs on the UI thread.
 */
package com.netease.nim.liaoyaquick.mine.bill_detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.WithdrawalDetailBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class WithDrawBillDetailActivity extends UI {

    /**
     * Withdrawal record number from the intent, sent as the sole query parameter.
     */
    private String bizNo;
    /**
     * Loaded once from shared preferences and used as the request header.
     */
    private String access_token;
    private TextView withdrawalTo;
    private TextView tvMoney;
    private TextView withdrawalMoney2;
    private TextView serviceMoney;
    private TextView withdrawalTime1;
    private TextView withdrawalTime2;
    private TextView withdrawalBank;
    private TextView withdrawalNo;
    /**
     * success with line2 and success2 with line3 form two groups; after a successful load exactly
     * one group is visible.
     */
    private LinearLayout success;
    private View line2;
    private RelativeLayout success2;
    private View line3;
    /**
     * Kept as a field so the dialog's click callbacks can dismiss the same instance.
     */
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_with_draw_bill_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bizNo = getIntent().getStringExtra("bizNo");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // Views are bound first because every callback branch posts through withdrawalTo.
        initView();
        initData();
    }

    private void initData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("bizNo", bizNo);
        // GET to the withdrawal-detail endpoint; server-side errors still reach success, only
        // transport errors reach failed.
        HttpClient.getInstance(this).getWithHeader(APIModel.WITHDRAWAL_DETAIL, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String json = response.body().string();
                Gson gson = new Gson();
                final WithdrawalDetailBean withdrawalDetailBean = gson.fromJson(json, WithdrawalDetailBean.class);
                // Error code 0 is the only case in which getResults is read.
                if (withdrawalDetailBean.getErrorCode() == 0) {
                    // Delayed by 100 ms on withdrawalTo's queue, then run on the UI thread.
                    withdrawalTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Payout target reads as "到" plus channel and channel number in
                            // full-width brackets, e.g. channel X with number 1234 gives
                            // "到X（1234）".
                            withdrawalTo.setText("到" + withdrawalDetailBean.getResults().getPayChannel() + "（" + withdrawalDetailBean.getResults().getPayChannelNo() + "）");
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            double money = withdrawalDetailBean.getResults().getMoney();
                            double serviceMoney1 = withdrawalDetailBean.getResults().getServiceMoney();
                            // The headline amount is the net payout, gross minus fee: money 100
                            // and serviceMoney 0.6 give "￥99.40", while the gross field shows
                            // "100.00" and the fee "0.60".
                            tvMoney.setText("￥" + df.format(money - serviceMoney1));
                            withdrawalMoney2.setText(df.format(money));
                            serviceMoney.setText(df.format(serviceMoney1));
                            withdrawalTime1.setText(withdrawalDetailBean.getResults().getPayTime());
                            withdrawalTime2.setText(withdrawalDetailBean.getResults().getDrawTime());
                            withdrawalNo.setText(withdrawalDetailBean.getResults().getThirdBizNo());
                            // Same channel and number text as the heading, without the "到" prefix.
                            withdrawalBank.setText(withdrawalDetailBean.getResults().getPayChannel() + "（" + withdrawalDetailBean.getResults().getPayChannelNo() + "）");
                            // The status must equal "到账" exactly. Only then is the success2/line3
                            // group shown and the success/line2 group hidden; any other status
                            // text shows the reverse.
                            if (withdrawalDetailBean.getResults().getStatusDesc().equals("到账")) {
                                success2.setVisibility(View.VISIBLE);
                                line3.setVisibility(View.VISIBLE);
                                success.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            } else {
                                success2.setVisibility(View.GONE);
                                line3.setVisibility(View.GONE);
                                success.setVisibility(View.VISIBLE);
                                line2.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                } else {
                    // 1100902 is the code treated as an expired login.
                    if (withdrawalDetailBean.getErrorCode() == 1100902) {
                        withdrawalTo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                defaultTitleDialog = new DefaultTitleDialog(WithDrawBillDetailActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消",
                                        new DefaultTitleDialog.ConfirmClick() {
                                            @Override
                                            public void confirmClick() {
                                                // The teardown logs out locally, finishes this
                                                // screen, logs out of the SDK, clears all shared
                                                // preferences (the token included) and finishes
                                                // every collected activity.
                                                MainActivity.logout(WithDrawBillDetailActivity.this, false);
                                                finish();
                                                NIMClient.getService(AuthService.class).logout();
                                                SharedPreferencesUtil.getInstance(WithDrawBillDetailActivity.this).clear();
                                                defaultTitleDialog.dismiss();
                                                ActivityCollectorUtil.finishAllActivity();
                                                // Only confirm goes on to open the login screen;
                                                // cancel stops after the teardown.
                                                NewLoginActivity.start(WithDrawBillDetailActivity.this);

                                            }
                                        }, new DefaultTitleDialog.CancelClick() {
                                    @Override
                                    public void onCancelClick() {
                                        MainActivity.logout(WithDrawBillDetailActivity.this, false);
                                        finish();
                                        NIMClient.getService(AuthService.class).logout();
                                        SharedPreferencesUtil.getInstance(WithDrawBillDetailActivity.this).clear();
                                        defaultTitleDialog.dismiss();
                                        ActivityCollectorUtil.finishAllActivity();
                                    }
                                });
                                defaultTitleDialog.show();
                                // Sizing is set after show(): full width, content height, centred.
                                Window defaultTitleWindow = defaultTitleDialog.getWindow();
                                WindowManager.LayoutParams attributes = defaultTitleWindow.getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                attributes.gravity = Gravity.CENTER;
                                defaultTitleWindow.setAttributes(attributes);
                            }
                        }, 100);
                    } else {
                        withdrawalTo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Other non-zero codes show the server's errorStr as a toast.
                                ToastHelper.showToast(WithDrawBillDetailActivity.this, withdrawalDetailBean.getErrorStr());
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void failed(IOException e) {
                // On a transport failure the generic network-error toast is posted with no delay.
                withdrawalTo.post(() -> ToastHelper.showToast(WithDrawBillDetailActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Binds the views used by the success branch; line2 and line3 are plain Views used only as
     * separators whose visibility is toggled.
     */
    private void initView() {
        withdrawalTo = (TextView) findViewById(R.id.withdrawalTo);
        tvMoney = (TextView) findViewById(R.id.money);
        line3 = findViewById(R.id.line3);
        success2 = (RelativeLayout) findViewById(R.id.success2);
        line2 = findViewById(R.id.line2);
        success = (LinearLayout) findViewById(R.id.success);
        withdrawalMoney2 = (TextView) findViewById(R.id.withdrawalMoney2);
        serviceMoney = (TextView) findViewById(R.id.serviceMoney);
        withdrawalTime1 = (TextView) findViewById(R.id.withdrawalTime1);
        withdrawalTime2 = (TextView) findViewById(R.id.withdrawalTime2);
        withdrawalBank = (TextView) findViewById(R.id.withdrawalBank);
        withdrawalNo = (TextView) findViewById(R.id.withdrawalNo);

    }
}
