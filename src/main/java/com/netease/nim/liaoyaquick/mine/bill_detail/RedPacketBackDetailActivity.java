/*
 * Shows the refund detail of one sent red packet. onCreate takes the business number from the
 * launching Intent and the stored access token, binds the views, then requests the detail with
 * both. The response callback parses the JSON and posts every UI change through a view, so labels,
 * toasts and the dialog are handled on the main thread. Error code 0 fills in the amounts, times,
 * status, number and pay channel. Error code 1100902 opens a session-expired dialog that logs out
 * on either button, and any other code shows the server's message as a toast.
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
import com.netease.nim.liaoyaquick.bean.RedPacketBackBean;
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

public class RedPacketBackDetailActivity extends UI {
    /**
     * These views are filled from the response. redPacketDetail is only a clickable link and never
     * gets text.
     */
    private TextView sendTo,backMoney,backStatus,redPacketDetail,sendMoney,backTime,payTime,payType,redPacketNo;
    /**
     * bizNo comes from the Intent extra "bizNo". It is both the request parameter and the id
     * handed to the detail screen. access_token is read once in onCreate and passed as the
     * request's header value.
     */
    private String bizNo,access_token;
    /**
     * The dialog is kept in a field so its own button callbacks can dismiss it. It is assigned
     * before show(), so it is already set when either button fires.
     */
    private DefaultTitleDialog defaultTitleDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_redpacket_back_detail);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra leaves bizNo null. It is then put into the request parameters as null
        // and forwarded the same way to the detail screen.
        bizNo = getIntent().getStringExtra("bizNo");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // initView must run before initData. The response callbacks post through sendTo, which
        // only initView assigns.
        initView();
        initData();
    }

    private void initData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("bizNo",bizNo);
        // The request goes through getWithHeader with bizNo as its only parameter. success
        // receives the raw response and failed receives the IOException.
        HttpClient.getInstance(this).getWithHeader(APIModel.RED_PACKET_BACK_DETAIL, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body is read once into json, which is both parsed here and logged at the
                // end.
                String json = response.body().string();
                RedPacketBackBean redPacketBackBean = new Gson().fromJson(json, RedPacketBackBean.class);
                // Only error code 0 fills the screen. postDelayed queues the work on sendTo's
                // main-thread queue to run 100 ms later.
                if (redPacketBackBean.getErrorCode()==0){
                    sendTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RedPacketBackBean.ResultsDTO results = redPacketBackBean.getResults();

                            // Type 1 shows a fixed group label with no recipient lookup. Every
                            // other type resolves the recipient account to a display name.
                            if (results.getType()==1){
                                sendTo.setText("发出群红包");



                            }else {
                                String toAccount = results.getTo();
                                // The synchronous lookup is tried first, and a null result falls
                                // back to the async fetch. That fetch's callback either sets the
                                // label or toasts the failure code, so the label can appear after
                                // the amounts below.
                                NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(toAccount);
                                if (userInfo==null){
                                    NimUIKit.getUserInfoProvider().getUserInfoAsync(toAccount, new SimpleCallback<NimUserInfo>() {
                                        @Override
                                        public void onResult(boolean success, NimUserInfo result, int code) {
                                            if (success){
                                                sendTo.setText("发给"  + result.getName());
                                            }else {
                                                ToastHelper.showToast(RedPacketBackDetailActivity.this, "getUserInfoFromRemote failed:" + code);
                                            }
                                        }
                                    });
                                }else {
                                    sendTo.setText("发给"+userInfo.getName());
                                }

                            }
                            double money = results.getMoney();
                            double backM = results.getReturnMoney();
                            // The format gives two decimals, thousands grouping and at least one
                            // integer digit: 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
                            // DecimalFormat rounds half-even by default, so 0.125 shows "0.12".
                            DecimalFormat formatter = new DecimalFormat("#,##0.00");
                            backMoney.setText(formatter.format(backM));
                            sendMoney.setText(formatter.format(money));
                            backStatus.setText(results.getStatusDesc());
                            payTime.setText(results.getSendTime());
                            backTime.setText(results.getReturnTime());
                            redPacketNo.setText(results.getBizNo());
                            payType.setText(results.getPayChannel());

                        }
                    },100);
                }else if (redPacketBackBean.getErrorCode()==1100902){
                    sendTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Confirm and cancel run the same steps: app logout, finish this
                            // screen, SDK logout, clear all shared preferences (including the
                            // token), dismiss, and finish all tracked activities. Only confirm
                            // then opens the login screen, using this finishing activity as its
                            // context.
                            defaultTitleDialog = new DefaultTitleDialog(RedPacketBackDetailActivity.this,"登录失效","当前帐号登录已失效，是否重新登录？","确认","取消", new DefaultTitleDialog.ConfirmClick() {

                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(RedPacketBackDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RedPacketBackDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(RedPacketBackDetailActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {

                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(RedPacketBackDetailActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RedPacketBackDetailActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // The layout parameters are changed after show(), so they act on the
                            // window now displayed: full width, height wrapped to the content,
                            // centred.
                            Window dialogWindow = defaultTitleDialog.getWindow();

                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;    //设置重力
                            dialogWindow.setAttributes(lp);
                        }
                    },100);
                }else {
                    // Any other error code only toasts the server's error text and leaves every
                    // field empty.
                    sendTo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(RedPacketBackDetailActivity.this,redPacketBackBean.getErrorStr());
                        }
                    },100);

                }
                // Every parsed response is logged, whatever its error code.
                Log.d("红包领取",json);
            }

            @Override
            public void failed(IOException e) {
                // A network failure posts a generic toast without the 100 ms delay.
                sendTo.post(() -> ToastHelper.showToast(RedPacketBackDetailActivity.this, R.string.network_error));
            }
        });
    }

    private void initView() {
        sendTo = findViewById(R.id.rechargeFrom);
        sendMoney = findViewById(R.id.rechargeMoney);
        backMoney = findViewById(R.id.money);
        backTime = findViewById(R.id.back_time);
        backStatus = findViewById(R.id.rechargeStatus);
        redPacketDetail = findViewById(R.id.redPacketDetail);
        payTime = findViewById(R.id.sendTime);
        payType = findViewById(R.id.sendType);
        redPacketNo = findViewById(R.id.redPacketNo);
        // bizNo is passed as the red packet id, so the detail screen opens the same number this
        // screen queried.
        redPacketDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedPacketBackDetailActivity.this, RedPacketDetailActivity.class);
                intent.putExtra("redPacketId", bizNo);
                startActivity(intent);
            }
        });

    }
}
