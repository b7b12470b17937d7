/*
 * Shows one received red packet. The record number and received amount come from intent extras and
 * the access token from shared preferences; the sender, status, time and number come from a
 * request keyed by the record number. Error code 0 fills those views, 1100902 shows a
 * login-expired dialog that logs out and clears local data, and any other code toasts the server's
 * message. A detail link opens RedPacketDetailActivity for the same record. All UI updates are
 * posted through redPacketFrom, so initView must run before initData.
 */
package com.netease.nim.liaoyaquick.mine.bill_detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ReciveRedpacketBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.redpacket.RedPacketDetailActivity;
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

public class ReciveRedPacketDetailActivity extends UI {
    private TextView redPacketFrom;
    private TextView redPacketMoney;
    private TextView redPacketStatus;
    /**
     * Never filled with data; it serves as the link to the full red-packet detail screen.
     */
    private TextView redPacketDetail;
    private TextView recived_time;
    private TextView redPacketNo;
    private String access_token;
    private String bizNo;
    /**
     * The amount on screen comes from this field, not from the response.
     */
    private double reciveMoney;
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_recive_redpacket_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        bizNo = intent.getStringExtra("bizNo");
        // getDoubleExtra returns 0 when the "money" extra is absent, and also when it was stored
        // under another type.
        reciveMoney = intent.getDoubleExtra("money", 0);
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        initView();
        // initView must run first, because the response handlers post through redPacketFrom.
        initData();
    }

    private void initData() {
        HashMap<String ,String> map = new HashMap<>();
        map.put("bizNo", bizNo);
        HttpClient.getInstance(this).getWithHeader(APIModel.RECIVE_RED_PACKET, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // An OkHttp body can be read only once. The string is kept so that it can also be
                // logged at the end.
                String body = response.body().string();
                ReciveRedpacketBean reciveRedpacketBean = new Gson().fromJson(body, ReciveRedpacketBean.class);
                if(reciveRedpacketBean.getErrorCode() == 0){

                    // Posting through the view moves the update onto the UI thread about 100 ms
                    // later. The parsed bean is captured by the Runnable.
                    redPacketFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReciveRedpacketBean.ResultsDTO results = reciveRedpacketBean.getResults();
                            redPacketFrom.setText("来自" + results.getFromUserName());
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            // Uses the amount from the intent, so 8.8 passed in shows "8.80"
                            // whatever the server returns.
                            redPacketMoney.setText(df.format(reciveMoney));
                            redPacketStatus.setText(results.getStatusDesc());
                            recived_time.setText(results.getGetTime());
                            // Shows the bizNo carried in the response's results.
                            redPacketNo.setText(results.getBizNo());
                        }
                    },100);
                }else if(reciveRedpacketBean.getErrorCode() == 1100902){
                    // Login expired: ask the user to log in again
                    redPacketFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons log out of the app and the IM service, finish this
                            // activity, clear all shared preferences, dismiss the dialog and
                            // finish every tracked activity. Only the confirm button then starts
                            // the login screen.
                            defaultTitleDialog = new DefaultTitleDialog(ReciveRedPacketDetailActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(ReciveRedPacketDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(ReciveRedPacketDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(ReciveRedPacketDetailActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(ReciveRedPacketDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(ReciveRedPacketDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // Resized after show() and applied with setAttributes: full width,
                            // height wrapping content, centred.
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            window.setAttributes(params);
                        }
                    }, 100);
                }else {
                    redPacketFrom.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(ReciveRedPacketDetailActivity.this, reciveRedpacketBean.getErrorStr());
                        }
                    }, 100);
                }
                // Runs after whichever branch queued its update, so the raw body is logged for
                // success and error codes alike. It is not reached if reading or parsing the body
                // throws.
                Log.d("红包领取", body);
            }
            @Override
            public void failed(IOException e) {
                // A transport failure shows a fixed network-error string, posted without delay so
                // that it reaches the UI thread.
                redPacketFrom.post(() -> ToastHelper.showToast(ReciveRedPacketDetailActivity.this, R.string.network_error));
            }
        });
    }

    private void initView() {
        // The layout reuses the rechargeFrom, rechargeMoney and rechargeStatus ids, and they are
        // bound here to the red-packet fields.
        redPacketFrom = findViewById(R.id.rechargeFrom);
        redPacketMoney = findViewById(R.id.rechargeMoney);
        redPacketStatus = findViewById(R.id.rechargeStatus);
        redPacketDetail = findViewById(R.id.redPacketDetail);
        recived_time = findViewById(R.id.recived_time);
        redPacketNo = findViewById(R.id.redPacketNo);
        redPacketDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(ReciveRedPacketDetailActivity.this, RedPacketDetailActivity.class);
                // Passes the same record number on, under the extra key "redPacketId".
                intent.putExtra("redPacketId", bizNo);
                startActivity(intent);
            }
        });

    }
}
