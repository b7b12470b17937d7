/*
 * Checks the user's current pay password before letting them set a new one. It reuses the
 * pay-password-set layout and only changes the tip text. When six digits are entered, they are
 * posted to the verify endpoint together with the device id and the stored access token. The JSON
 * reply is parsed into InitPayPasswordBean and passed to a Handler as a message code: 0 opens
 * PayPasswordSetActivity in change mode with the old password, 1 clears the input and shows the
 * server's error text, and 4 shows a session-expired dialog that logs the user out.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class VerifyPayPasswordActivity extends UI {
    private VerificationCodeInputView passwordInputView;
    private String access_token;
    private String oldPassword;
    private DefaultTitleDialog defaultTitleDialog;

    /**
     * A Handler made without a Looper is bound to the thread that builds this activity, so the UI
     * work in each case runs there no matter which thread sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //验证通过，去设置新密码
                    ToastUtil.showToast(VerifyPayPasswordActivity.this, "验证成功");
                    Intent intent = new Intent(VerifyPayPasswordActivity.this, PayPasswordSetActivity.class);
                    intent.putExtra("changePayPsw",true);
                    // The verified password goes to the set screen together with the change flag,
                    // so that screen can run in change mode with the old value.
                    intent.putExtra("oldPassword",oldPassword);
                    startActivity(intent);
                    // Finishing here drops the verify screen, so going back from the set screen
                    // does not return to it.
                    finish();
                    break;
                case 1:
                    passwordInputView.clearCode();
                    ToastUtil.showToast(VerifyPayPasswordActivity.this, (String) msg.obj);
                    break;
                case 4:
                    // Both buttons log out of the app and of NIM, clear all saved preferences,
                    // dismiss the dialog and finish the tracked activities. Only confirm then
                    // opens the login screen.
                    defaultTitleDialog = new DefaultTitleDialog(VerifyPayPasswordActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(VerifyPayPasswordActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(VerifyPayPasswordActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            // The login screen is started last, after the other screens have been
                            // told to finish.
                            NewLoginActivity.start(VerifyPayPasswordActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(VerifyPayPasswordActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(VerifyPayPasswordActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    Window dialogWindow = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Full width, height fitting the content.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_pay_password_set);

        // The token is read once when the screen is created and is sent as the request header on
        // every verify call.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");

        initView();
    }

    private void initView() {

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTip = findViewById(R.id.tvTip);
        tvTip.setText("请输入支付密码，以验证身份");

        passwordInputView = findViewById(R.id.passwordInputView);
        passwordInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String content) {

                // Only exactly six characters trigger a request, and any other length is ignored
                // without feedback.
                if (content.length() == 6) {
                    // Saved before the request so that the success case of the handler can forward
                    // it.
                    oldPassword = content;
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("cid", "");
                    paramMap.put("deviceToken", DeviceIdUtil.getDeviceId(VerifyPayPasswordActivity.this));
                    paramMap.put("password", content);
                    paramMap.put("operatingSystem", "Android");
                    // The progress dialog cannot be dismissed by touching outside it, and its
                    // cancel callback does nothing. Both reply paths below dismiss it first.
                    DialogMaker.showProgressDialog(VerifyPayPasswordActivity.this, null, "稍等片刻...", true, dialog -> {
                    }).setCanceledOnTouchOutside(false);
                    HttpClient.getInstance(VerifyPayPasswordActivity.this).postWithHeader(APIModel.VERIFY_PAY_PASSWORD, paramMap, access_token, new HttpClient.MyCallback() {
                        @Override
                        public void success(Response response) throws IOException {
                            DialogMaker.dismissProgressDialog();
                            // An OkHttp response body can be read only once, so it is kept in a
                            // string and used for both logging and parsing.
                            String responseBody = response.body().string();
                            Log.d("支付密码验证", responseBody);
                            InitPayPasswordBean initPayPasswordBean = new Gson().fromJson(responseBody, InitPayPasswordBean.class);
                            // The error code decides the message: 0 means verified, 1100902 goes
                            // to the session-expired dialog (code 4), and any other value becomes
                            // message 1 with the server's error text.
                            if (initPayPasswordBean.getErrorCode() == 0) {
                                handler.sendEmptyMessage(0);
                            } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                                handler.sendEmptyMessage(4);
                            } else {
                                // The error text travels in obj, and case 1 reads it back as a
                                // String for the toast.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = initPayPasswordBean.getErrorStr();
                                handler.sendMessage(msg);
                            }
                            Log.d("设置支付密码", responseBody);
                        }

                        @Override
                        public void failed(IOException e) {
                            DialogMaker.dismissProgressDialog();
                            // Posting to the input view makes the clear and the network-error
                            // toast run on the UI thread, and the user can then type the password
                            // again.
                            passwordInputView.post(() -> {
                                passwordInputView.clearCode();
                                ToastHelper.showToast(VerifyPayPasswordActivity.this, R.string.network_error);
                            });
                        }
                    });
                }


            }
        });
    }

}
