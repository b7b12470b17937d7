/*
 * First step of resetting a payment password: the user types an ID card number, it is checked
 * locally, and a GET request asks the server to send an SMS code for it, authenticated with the
 * stored access token. A successful reply opens FindPayPasswordActivity with that number, and the
 * new password and code are entered there. The network callback hands each result to a Handler as
 * a message. That handler shows toasts, starts the next screen, or shows the expired-login dialog
 * that logs the user out.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class FindPayPswActivity extends UI {

    /**
     * The only input on this screen. Its text is read at tap time, not cached.
     */
    private EditText editCardNum;

    /**
     * Read once in onCreate and sent as the auth header. If it is rejected, the server answers
     * with error code 1100902.
     */
    private String access_token;
    /**
     * Held in a field so the dialog's button callbacks can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_find_pay_psw);

        access_token = SharedPreferencesUtil.getInstance(FindPayPswActivity.this).getSP("access_token");

        initView();
    }


    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editCardNum = findViewById(R.id.id_numer_edit);
        // Final so the watcher can toggle it. The click listener below looks the same view up
        // again by id.
        final TextView nextBtn=findViewById(R.id.next_btn);

        // Enables next only while the field is non-empty. The format is checked later, on tap.
        editCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editCardNum.getText().toString().length()>0) {
                    nextBtn.setEnabled(true);
                }else {
                    nextBtn.setEnabled(false);
                }
            }
        });

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only text is not empty here and is left for the ID check below.
                if (TextUtils.isEmpty(editCardNum.getText().toString())) {
                    ToastHelper.showToast(FindPayPswActivity.this, "请输入证件号");
                    return;
                }

                // Only text that Validator.isIDCard accepts reaches the server. Anything else
                // stops with a format toast and no request.
                if (!Validator.isIDCard(editCardNum.getText().toString())) {
                    ToastHelper.showToast(FindPayPswActivity.this, "证件号格式不正确");
                    return;
                }

                // The same parameter shape as the resend request in FindPayPasswordActivity: cid
                // empty, the device id, the ID number and the platform name.
                HashMap<String, String> params = new HashMap<>();
                params.put("cid", "");
                params.put("deviceToken", DeviceIdUtil.getDeviceId(FindPayPswActivity.this));
                params.put("idCard",editCardNum.getText().toString());
                params.put("operatingSystem", "Android");

                // Taps outside do not close the spinner. It is dismissed in both callbacks before
                // any other work.
                DialogMaker.showProgressDialog(FindPayPswActivity.this, null, "稍等片刻...", true,
                        dialog -> {}).setCanceledOnTouchOutside(false);

                // Same endpoint as the resend on the next screen. A success here is what lets that
                // screen start its countdown immediately.
                HttpClient.getInstance(FindPayPswActivity.this).getWithHeader(APIModel.FIND_PAY_PASSWORD_SEND_SMS,
                        params, access_token, new HttpClient.MyCallback() {
                            @Override
                            public void success(Response response) throws IOException {
                                // An OkHttp body can be read only once, so it is kept as a string
                                // for both the log and the parse.
                                String string = response.body().string();
                                Log.d("忘记支付密码获取验证码",string);
                                DialogMaker.dismissProgressDialog();

                                InitPayPasswordBean initPayPasswordBean = new Gson().fromJson(string,
                                        InitPayPasswordBean.class);
                                // Message numbers differ from FindPayPasswordActivity: here 0 is
                                // success with the ID the code was sent for in obj, and 1 carries
                                // the error text in obj. 1100902 is handled as an expired login.
                                if (initPayPasswordBean.getErrorCode()==0) {
                                    handler.obtainMessage(0, params.get("idCard")).sendToTarget();
                                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                                    handler.sendEmptyMessage(4);
                                } else {
                                    Message message = new Message();
                                    message.obj = initPayPasswordBean.getErrorStr();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }

                            @Override
                            public void failed(IOException e) {
                                // The failure toast is posted on the input view so it runs on the
                                // UI thread.
                                DialogMaker.dismissProgressDialog();
                                editCardNum.post(() -> ToastHelper.showToast(FindPayPswActivity.this, R.string.network_error));
                            }
                        });
            }
        });

    }

    /**
     * Messages: 0 is code sent (the ID in obj), 1 is an error toast with a String in obj, and 4 is
     * an expired login. Other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each success starts a new FindPayPasswordActivity, so repeated successful taps
                // stack several copies.
                case 0:
                    ToastHelper.showToast(FindPayPswActivity.this, "验证码发送成功");
                    Intent intent = new Intent(FindPayPswActivity.this, FindPayPasswordActivity.class);
                    // The ID is the one the code was requested for, even if the field was edited
                    // since. This activity is not finished, so back returns here.
                    intent.putExtra("idCardNo", (String) msg.obj);
                    startActivity(intent);
                    break;
                case 1:
                    // obj is the server's errorStr. Nothing else on the screen changes, so the
                    // user can edit the number and tap again.
                    ToastHelper.showToast(FindPayPswActivity.this,(String) msg.obj);
                    break;
                // Same expired-login dialog as FindPayPasswordActivity. Both buttons clear every
                // stored preference and finish all tracked activities, and only confirm opens the
                // login screen.
                case 4:
                    defaultTitleDialog = new DefaultTitleDialog(FindPayPswActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(FindPayPswActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(FindPayPswActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(FindPayPswActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(FindPayPswActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(FindPayPswActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    // The window is adjusted after show(), stretching the dialog to full width and
                    // centering it.
                    Window dialogWindow = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // 可设置dialog的位置
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    lp.gravity = Gravity.CENTER; // 居中
                    dialogWindow.setAttributes(lp);
                    break;

            }
        }
    };
}
