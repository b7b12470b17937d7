/*
 * Shows the detail of one sent red packet: recipient, amount, status, send time, number and pay
 * channel, with no refund fields. onCreate reads the business number from the Intent and the saved
 * access token, binds the views, then requests the detail. The callback parses the JSON and routes
 * each UI change through redPacketTo's post queue, so views are touched on the main thread. Error
 * code 0 fills the fields, code 1100902 opens a session-expired dialog that logs the user out on
 * either button, and other codes toast the server message. The detail link forwards the same
 * number to the red packet detail screen.
 */
package com.netease.nim.liaoyaquick.mine.bill_detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.SendRedPacketDetail;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.redpacket.RedPacketDetailActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Response;

public class SendRedPacketDetailActivity extends UI {
    /**
     * These views are filled from the response, except redPacketDetail, which is only a link.
     * redPacketTo is also the view whose post queue carries every response update.
     */
    private TextView redPacketTo,sendTime,redPacketDetail,redPacketStatus,redPacketMoney,redPacketNo,sendType;
    /**
     * bizNo is read from the Intent extra "bizNo". It is sent as the query parameter and reused as
     * the red packet id for the detail screen.
     */
    private String bizNo;
    /**
     * The dialog is kept in a field so the confirm and cancel callbacks can dismiss it. It is
     * assigned before show().
     */
    private DefaultTitleDialog defaultTitleDialog;
    /**
     * The token is read from shared preferences in onCreate and passed as the header value of the
     * request.
     */
    private String access_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_send_redpacket_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bizNo = getIntent().getStringExtra("bizNo");
        // The token is read before initData, which needs it for the request.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // The views are bound first, because the callbacks post through redPacketTo and write to
        // the other fields.
        initView();
        initData();
    }

    private void initView() {
        redPacketTo = findViewById(R.id.rechargeFrom);
        sendTime = findViewById(R.id.sendTime);
        redPacketDetail = findViewById(R.id.redPacketDetail);
        redPacketStatus = findViewById(R.id.rechargeStatus);
        redPacketMoney = findViewById(R.id.rechargeMoney);
        redPacketNo = findViewById(R.id.redPacketNo);
        sendType = findViewById(R.id.sendType);
        redPacketDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendRedPacketDetailActivity.this, RedPacketDetailActivity.class);
                // The extra key is "redPacketId", but its value is this screen's bizNo.
                intent.putExtra("redPacketId", bizNo);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("bizNo",bizNo);
        // The request goes through getWithHeader with bizNo as the only parameter and the token as
        // the header.
        HttpClient.getInstance(this).getWithHeader(APIModel.SEND_RED_PACKET_DETAIL, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The response body is read once here. The same string is parsed and then logged.
                String json = response.body().string();
                SendRedPacketDetail sendRedPacketDetail = new Gson().fromJson(json, SendRedPacketDetail.class);
                // On code 0 the fields are filled 100 ms later, on the main thread, through
                // redPacketTo's queue.
                if (sendRedPacketDetail.getErrorCode()==0){
                    redPacketTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendRedPacketDetail.ResultsDTO results = sendRedPacketDetail.getResults();
                            // Type 1 gets a fixed group label. Any other type needs the
                            // recipient's name.
                            if (results.getType()==1){
                                redPacketTo.setText("发出群红包");


                            }else {
                                String toAccount = results.getTo();
                                // A cached user info is used when the lookup returns non-null.
                                // Otherwise the async fetch sets the label, or toasts the failure
                                // code, whenever it answers.
                                NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(toAccount);
                                if (userInfo==null){
                                    NimUIKit.getUserInfoProvider().getUserInfoAsync(toAccount, new SimpleCallback<NimUserInfo>() {
                                        @Override
                                        public void onResult(boolean success, NimUserInfo result, int code) {
                                            if (success){
                                                redPacketTo.setText("发给"  + result.getName());
                                            }else {
                                                ToastHelper.showToast(SendRedPacketDetailActivity.this, "getUserInfoFromRemote failed:" + code);
                                            }
                                        }
                                    });
                                }else {
                                    redPacketTo.setText("发给"+userInfo.getName());
                                }
                            }
                            double money = results.getMoney();
                            // Amounts get two decimals with thousands separators: 2500 shows
                            // "2,500.00" and 0.1 shows "0.10".
                            DecimalFormat formatter = new DecimalFormat("#,##0.00");
                            redPacketMoney.setText(formatter.format(money));
                            // Status, send time, number and channel are shown as the server
                            // returns them, with no formatting.
                            redPacketStatus.setText(results.getStatusDesc());
                            sendTime.setText(results.getSendTime());
                            redPacketNo.setText(results.getBizNo());
                            sendType.setText(results.getPayChannel());

                        }
                    },100);
                }else if (sendRedPacketDetail.getErrorCode()==1100902){
                    redPacketTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons log out of the app and the SDK, clear all shared
                            // preferences, dismiss, and finish every tracked activity. Confirm
                            // alone then starts the login screen from this already finishing
                            // activity.
                            defaultTitleDialog = new DefaultTitleDialog(SendRedPacketDetailActivity.this,"登录失效","当前帐号登录已失效，是否重新登录？","确认","取消", new DefaultTitleDialog.ConfirmClick() {

                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(SendRedPacketDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(SendRedPacketDetailActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {

                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(SendRedPacketDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // The window attributes are set after show(), making the dialog full
                            // width, wrap-content height and centred.
                            Window dialogWindow = defaultTitleDialog.getWindow();

                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;    //设置重力
                            dialogWindow.setAttributes(lp);
                        }
                    },100);
                }else {
                    // Other error codes show the server's error text as a toast and leave the
                    // fields blank.
                    redPacketTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(SendRedPacketDetailActivity.this,sendRedPacketDetail.getErrorStr());
                        }
                    },100);

                }
                // The raw response is logged whichever branch ran.
                Log.d("红包领取",json);
            }

            @Override
            public void failed(IOException e) {
                // On an IOException a generic network-error toast is posted immediately, without
                // the delay used above.
                redPacketTo.post(() -> ToastHelper.showToast(SendRedPacketDetailActivity.this, R.string.network_error));
            }
        });

    }

}
