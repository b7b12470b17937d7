/*
 * Shows one recharge record. onCreate reads the record number from the intent and the access token
 * from shared preferences, binds the text views, then requests the detail with both. The JSON
 * response is parsed with Gson, and its error code picks the branch: 0 fills the views, 1100902
 * opens a login-expired dialog, and any other code toasts the server's message. Every UI change is
 * posted through the rechargeFrom view.
 */
package com.netease.nim.liaoyaquick.mine.bill_detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RechargeBillBean;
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

public class RechargeBillDetailActivity extends UI {
    private TextView rechargeFrom;
    private TextView rechargeMoney;
    private TextView rechargeStatus;
    private TextView rechargeType;
    private TextView rechargeTime;
    private TextView rechargeNo;
    /**
     * Read once in onCreate and sent with the request as the header token.
     */
    private String access_token;
    /**
     * Record number from the "bizNo" intent extra; it is null if the extra is absent.
     */
    private String bizNo;
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        // Must come before the findViewById calls here and in initView, which return null until a
        // layout is set.
        setContentView(R.layout.activity_recharge_bill_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bizNo = getIntent().getStringExtra("bizNo");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // initView must run before initData, because every response handler posts through
        // rechargeFrom, so that view has to be bound already.
        initView();
        initData();
    }



    private void initData() {
        HashMap<String ,String> map = new HashMap<>();
        map.put("bizNo", bizNo);
        HttpClient.getInstance(this).getWithHeader(APIModel.RECHARGE_DETAIL, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // An OkHttp body can be read only once. It is read here, on the callback's thread,
                // before anything is posted.
                String body = response.body().string();
                RechargeBillBean rechargeBillBean = new Gson().fromJson(body, RechargeBillBean.class);
                if(rechargeBillBean.getErrorCode() == 0){
                    // Posting through the view runs the update on the UI thread about 100 ms
                    // later. The parsed bean is captured by the Runnable.
                    rechargeFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Full-width parentheses wrap the channel number, so channel A with
                            // number 1234 gives "来自A（1234）".
                            rechargeFrom.setText("来自" + rechargeBillBean.getResults().getPayChannel() + "（" + rechargeBillBean.getResults().getPayChannelNo() + "）");
                            double money = rechargeBillBean.getResults().getMoney();
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            // 500 shows as "500.00" and 12345.6 shows as "12,345.60".
                            rechargeMoney.setText(df.format(money));
                            rechargeStatus.setText(rechargeBillBean.getResults().getStatusDesc());
                            rechargeType.setText(rechargeBillBean.getResults().getPayChannel());
                            rechargeTime.setText(rechargeBillBean.getResults().getTransFinishTime());
                            rechargeNo.setText(rechargeBillBean.getResults().getThirdBizNo());
                        }
                    }, 100);

                }else if(rechargeBillBean.getErrorCode() == 1100902){
                    // Login expired: ask the user to log in again
                    rechargeFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons log out of the app and the IM service, finish this
                            // activity, clear all shared preferences, dismiss the dialog and
                            // finish every tracked activity. Only the confirm button then opens
                            // the login screen.
                            defaultTitleDialog = new DefaultTitleDialog(RechargeBillDetailActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(RechargeBillDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RechargeBillDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(RechargeBillDetailActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(RechargeBillDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RechargeBillDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // The window is resized after show() and applied with setAttributes:
                            // full screen width, height wrapping its content, centred.
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            window.setAttributes(params);
                        }
                    }, 100);
                }else {
                    rechargeFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(RechargeBillDetailActivity.this, rechargeBillBean.getErrorStr());
                        }
                    }, 100);
                }
            }
            @Override
            public void failed(IOException e) {
                // A transport failure shows a fixed network-error string. It is posted through
                // rechargeFrom with no delay so that it reaches the UI thread.
                rechargeFrom.post(() -> ToastHelper.showToast(RechargeBillDetailActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Binds only the six value views. The back arrow is wired in onCreate.
     */
    private void initView() {
        rechargeFrom = findViewById(R.id.rechargeFrom);
        rechargeMoney = findViewById(R.id.rechargeMoney);
        rechargeStatus = findViewById(R.id.rechargeStatus);
        rechargeTime = findViewById(R.id.rechargeTime);
        rechargeType = findViewById(R.id.rechargeType);
        rechargeNo = findViewById(R.id.rechargeNo);
    }
}
