/*
 * Collects the phone, SMS code and new password, and talks to the server in two steps through
 * request(). The send-code button posts LOGIN_SEND_CODE with the phone and, on errorCode 0, starts
 * a 60-second countdown that locks that button. The confirm button posts RESET_PASSWORD with the
 * code and password added, and closes the screen on success. Both bodies start from params(), so
 * they carry the same device fields. The timer lives in countDown and is cancelled in onDestroy.
 */
package com.netease.nim.liaoyaquick.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RegisterBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

/**
 * Resets a forgotten login password: an SMS code to the phone, then the new password.
 */
public class ForgetPswActivity extends UI implements View.OnClickListener {
    private EditText phoneEdit, pswEdit, codeEdit;
    private TextView sendCode;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        phoneEdit = findViewById(R.id.phone_numer_edit);
        pswEdit = findViewById(R.id.password_edit);
        codeEdit = findViewById(R.id.auth_code_edit);
        sendCode = findViewById(R.id.send_code);
        // Prefilled from the "phone" extra when the caller passes one; the field stays editable.
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        sendCode.setEnabled(true);
        sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
        sendCode.setOnClickListener(this);
        findViewById(R.id.login_btn).setEnabled(true);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.back_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for every button, so both requests use whatever the field holds at the moment
        // of the tap.
        String phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.send_code:
                // A number that fails Validator.isMobile sends nothing and leaves the button
                // enabled.
                if (!Validator.isMobile(phone)) {
                    ToastHelper.showToast(this, "请输入正确的手机号");
                    return;
                }
                HashMap<String, String> params = params(phone);
                request(APIModel.LOGIN_SEND_CODE, params, () -> startCountDown());
                break;
            case R.id.login_btn:
                if (TextUtils.isEmpty(codeEdit.getText()) || TextUtils.isEmpty(pswEdit.getText())) {
                    ToastHelper.showToast(this, "请输入验证码和新密码");
                    return;
                }
                // Starts from the four shared fields and adds the two inputs, so the reset body
                // has six keys.
                HashMap<String, String> reset = params(phone);
                reset.put("verifyCode", codeEdit.getText().toString());
                reset.put("password", pswEdit.getText().toString());
                request(APIModel.RESET_PASSWORD, reset, () -> {
                    ToastHelper.showToast(this, "密码重置成功，请重新登录");
                    finish();
                });
                break;
        }
    }

    private HashMap<String, String> params(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("mobile", phone);
        params.put("operatingSystem", "Android");
        return params;
    }

    /** Posts the call; on success runs onOk on the main thread, otherwise shows the server's text. */
    private void request(String url, HashMap<String, String> params, Runnable onOk) {
        DialogMaker.showProgressDialog(this, null, "请稍候...", false, null);
        HttpClient.getInstance(this).post(url, params, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Runs on an HttpClient worker thread, so the body is parsed here and only the
                // handling of the result moves to the UI thread.
                RegisterBean bean = new Gson().fromJson(response.body().string(), RegisterBean.class);
                DialogMaker.dismissProgressDialog();
                runOnUiThread(() -> {
                    // errorCode 0 is success; any other code shows errorStr from the same reply.
                    if (bean.getErrorCode() == 0) {
                        onOk.run();
                    } else {
                        ToastHelper.showToast(ForgetPswActivity.this, bean.getErrorStr());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                // A network failure only closes the dialog; no message is shown and the button
                // state is unchanged.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void startCountDown() {
        sendCode.setEnabled(false);
        sendCode.setTextColor(getResources().getColor(R.color.login_hint_color));
        // Runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left by integer
        // division, so 59990 ms shows "59 s".
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCode.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                // The button is enabled again only here, once the countdown has ended.
                sendCode.setText("重新获取");
                sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                sendCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created only after a successful send, so it may be null; cancelling it
        // stops ticks from writing to the views of a destroyed screen.
        if (countDown != null) {
            countDown.cancel();
        }
    }
}
