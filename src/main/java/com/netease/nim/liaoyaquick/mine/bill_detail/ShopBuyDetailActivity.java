/*
 * Shows the details of one purchase record: onCreate reads the record number from the "bizNo"
 * intent extra and the saved access token, binds the four text views, then asks the server for
 * that record. The HTTP callback parses the JSON with Gson into BuyShopDetailBean and branches on
 * its error code. Code 0 fills in amount, status, time and record number, code 1100902 opens a
 * re-login dialog, and any other code shows the server's error text as a toast. Every widget
 * change is posted through a view, because View.post runs on the UI thread whatever thread the
 * callback arrives on.
 */
package com.netease.nim.liaoyaquick.mine.bill_detail;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BuyShopDetailBean;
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

public class ShopBuyDetailActivity extends UI {

    private TextView payMoney;
    private TextView payStatus;
    private TextView payTime;
    /**
     * Record number taken from the launching intent and sent as the only query parameter of the
     * detail request.
     */
    private String bizNo;
    private TextView payNo;
    /**
     * Read once in onCreate and sent as the request header, so a token saved later is not seen by
     * this screen.
     */
    private String access_token;
    /**
     * Held in a field so the dialog's own confirm and cancel callbacks can reach it and dismiss
     * it.
     */
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_buy_shop_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bizNo = getIntent().getStringExtra("bizNo");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // initView must run before initData, because the request callbacks post through payMoney
        // and would hit null if the views were not bound yet.
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bizNo", bizNo);
        // Single GET to the purchase-detail endpoint; the outcome arrives in success (any server
        // reply, including error codes) or failed (transport IOException).
        HttpClient.getInstance(this).getWithHeader(APIModel.BUY_SHOP_DETAIL, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // OkHttp lets a response body be read only once, so the text is kept in json and
                // reused for the log at the end.
                String json = response.body().string();
                Gson gson = new Gson();
                final BuyShopDetailBean buyShopDetailBean = gson.fromJson(json, BuyShopDetailBean.class);
                // Only error code 0 means the results object carries a record to show.
                if (buyShopDetailBean.getErrorCode() == 0) {
                    // The update waits 100 ms on payMoney's queue and then runs on the UI thread.
                    payMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BuyShopDetailBean.ResultsDTO results = buyShopDetailBean.getResults();
                            double money = results.getMoney();
                            // The pattern groups thousands and always keeps two decimals, e.g.
                            // 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            payMoney.setText(df.format(money));
                            payStatus.setText(results.getStatusDesc());
                            payTime.setText(results.getGetTime());
                            payNo.setText(results.getBizNo());
                        }
                    }, 100);

                } else {
                    // This code marks an expired login, which is answered with a dialog rather
                    // than a toast.
                    if (buyShopDetailBean.getErrorCode() == 1100902) {
                        payMoney.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                defaultTitleDialog = new DefaultTitleDialog(ShopBuyDetailActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消",
                                        new DefaultTitleDialog.ConfirmClick() {
                                            @Override
                                            public void confirmClick() {
                                                // Local logout, closing this screen, SDK logout and
                                                // wiping every shared preference together end the
                                                // session; the saved access token goes with the
                                                // wipe.
                                                MainActivity.logout(ShopBuyDetailActivity.this, false);
                                                finish();
                                                NIMClient.getService(AuthService.class).logout();
                                                SharedPreferencesUtil.getInstance(ShopBuyDetailActivity.this).clear();
                                                defaultTitleDialog.dismiss();
                                                ActivityCollectorUtil.finishAllActivity();
                                                // Only the confirm path opens the login screen,
                                                // after all collected activities have been finished.
                                                NewLoginActivity.start(ShopBuyDetailActivity.this);
                                            }
                                        }, new DefaultTitleDialog.CancelClick() {
                                    @Override
                                    public void onCancelClick() {
                                        // Cancel runs the same teardown as confirm but starts no
                                        // login screen.
                                        MainActivity.logout(ShopBuyDetailActivity.this, false);
                                        finish();
                                        NIMClient.getService(AuthService.class).logout();
                                        SharedPreferencesUtil.getInstance(ShopBuyDetailActivity.this).clear();
                                        defaultTitleDialog.dismiss();
                                        ActivityCollectorUtil.finishAllActivity();
                                    }
                                });
                                defaultTitleDialog.show();
                                // The window is resized after show(), making the dialog full
                                // width, as tall as its content and centred.
                                Window defaultTitleWindow = defaultTitleDialog.getWindow();
                                WindowManager.LayoutParams attributes = defaultTitleWindow.getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                attributes.gravity = Gravity.CENTER;
                                defaultTitleWindow.setAttributes(attributes);
                            }
                        }, 100);
                    } else {
                        payMoney.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Any other non-zero code shows the server's errorStr unchanged.
                                ToastHelper.showToast(ShopBuyDetailActivity.this, buyShopDetailBean.getErrorStr());
                            }
                        }, 100);
                    }
                }
                // Runs for every error code, right after the UI work is scheduled and before that
                // work executes.
                Log.d("红包领取", json);
            }


            @Override
            public void failed(IOException e) {
                // A transport failure shows the generic network-error string at once, with no
                // delay.
                payMoney.post(() -> ToastHelper.showToast(ShopBuyDetailActivity.this, R.string.network_error));
            }
        });


    }

    /**
     * Looks up the four text views filled by a successful response; the IDs belong to the shared
     * layout, so the field names differ from them.
     */
    private void initView() {
        payMoney = (TextView) findViewById(R.id.rechargeMoney);
        payStatus = (TextView) findViewById(R.id.rechargeStatus);
        payTime = (TextView) findViewById(R.id.sendTime);
        payNo = (TextView) findViewById(R.id.redPacketNo);

    }
}
