/*
 * Shows the refund detail of one shop payment: paid amount, status, pay time, number, refund time
 * and refunded amount. onCreate reads the business number from the Intent and the saved token,
 * binds the views, then requests the detail. The response is parsed from JSON, and all UI work is
 * queued through payMoney's post queue so it runs on the main thread. Error code 0 fills the
 * fields, 1100902 opens a session-expired dialog that logs out on either button, and other codes
 * toast the server's text. Unlike the red packet screens, there is no recipient and no link to a
 * further screen.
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
import com.netease.nim.liaoyaquick.bean.ShopBackDetailBean;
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

import okhttp3.Response;

public class ShopBackDetailActivity extends UI {
    /**
     * These views are filled only by the success branch of initData. payMoney also serves as the
     * view whose queue carries every update.
     */
    private TextView payMoney,payStatus,payTime,payNo,backTime,returnMoney;
    /**
     * bizNo comes from the Intent extra "bizNo" and is the only request parameter. access_token is
     * the header value, read once in onCreate.
     */
    private String bizNo,access_token;
    /**
     * The dialog is stored in a field so its button callbacks can dismiss it after it is assigned
     * and shown.
     */
    private DefaultTitleDialog defaultTitleDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_back_shop_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra leaves bizNo null, and it goes into the parameter map that way.
        bizNo = getIntent().getStringExtra("bizNo");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // initView runs before initData so payMoney and the other fields exist when a response is
        // posted.
        initView();
        initData();
    }



    private void initData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("bizNo",bizNo);
        // The request goes through getWithHeader with the token, and the callback reports either a
        // response or an IOException.
        HttpClient.getInstance(this).getWithHeader(APIModel.BACK_SHOP_DETAIL, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body is read once into json, then parsed and, at the end, logged.
                String json = response.body().string();
                ShopBackDetailBean shopBackDetailBean = new Gson().fromJson(json, ShopBackDetailBean.class);
                // Only code 0 shows data. It is applied 100 ms later on the main thread.
                if (shopBackDetailBean.getErrorCode()==0){
                    payMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShopBackDetailBean.ResultsDTO results = shopBackDetailBean.getResults();
                            double money = results.getMoney();
                            double backM = results.getReturnMoney();
                            // Both amounts share this two-decimal grouped format: 1999.9 shows
                            // "1,999.90" and a refund of 0 shows "0.00".
                            DecimalFormat formatter = new DecimalFormat("#,##0.00");
                            payMoney.setText(formatter.format(money));
                            payStatus.setText(results.getStatusDesc());
                            // Send time, number and refund time are copied as the server's
                            // strings.
                            payTime.setText(results.getSendTime());
                            payNo.setText(results.getBizNo());
                            backTime.setText(results.getReturnTime());
                            returnMoney.setText(formatter.format(backM));

                        }
                    },100);
                }else if (shopBackDetailBean.getErrorCode()==1100902){
                    payMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Confirm logs out of the app and the SDK, clears all shared
                            // preferences, dismisses, finishes all tracked activities, then starts
                            // the login screen. Cancel runs the same steps but does not start the
                            // login screen.
                            defaultTitleDialog = new DefaultTitleDialog(ShopBackDetailActivity.this,"登录失效","当前帐号登录已失效，是否重新登录？","确认","取消", new DefaultTitleDialog.ConfirmClick() {

                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(ShopBackDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(ShopBackDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(ShopBackDetailActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {

                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(ShopBackDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(ShopBackDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // The attributes are changed after show() so they apply to the
                            // displayed window: full width, content height, centred.
                            Window dialogWindow = defaultTitleDialog.getWindow();

                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;    //设置重力
                            dialogWindow.setAttributes(lp);
                        }
                    },100);
                }else {
                    // Any other code only toasts the server's error string.
                    payMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(ShopBackDetailActivity.this,shopBackDetailBean.getErrorStr());
                        }
                    },100);

                }
                // The raw JSON is logged for every parsed response.
                Log.d("红包领取",json);
            }

            @Override
            public void failed(IOException e) {
                // A network failure posts a generic error toast right away.
                payMoney.post(() -> ToastHelper.showToast(ShopBackDetailActivity.this, R.string.network_error));
            }
        });
    }


    /**
     * These IDs are bound to this screen's layout. All fields must be set before initData's posted
     * runnables write to them.
     */
    private void initView() {
        payMoney = findViewById(R.id.rechargeMoney);
        payStatus = findViewById(R.id.rechargeStatus);
        payTime = findViewById(R.id.sendTime);
        payNo = findViewById(R.id.redPacketNo);
        backTime = findViewById(R.id.backTime);
        returnMoney = findViewById(R.id.returnMoney);
    }
}
