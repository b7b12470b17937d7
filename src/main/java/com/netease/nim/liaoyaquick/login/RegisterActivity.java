/*
 * Registers a new account from a phone number, a password and an SMS verification code, then logs
 * the user straight into the chat SDK. A text watcher on the three fields enables or disables the
 * send-code and register buttons. send posts the number to the code endpoint and, on success,
 * starts a 60-second countdown run by mReckonHandler. register posts all three fields; on
 * errorCode 0 it queries the wallet account with the returned token and logs into NimUIKit with
 * the returned account code and IM token. A successful IM login stores the session values in
 * preferences, sets up notifications and opens RegisterBasicInfoActivity, while every failure goes
 * through onLoginDone to drop the pending login and close the progress dialog.
 */
package com.netease.nim.liaoyaquick.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AccountIndexBean;
import com.netease.nim.liaoyaquick.bean.LoginBean;
import com.netease.nim.liaoyaquick.bean.RegisterBean;
import com.netease.nim.liaoyaquick.config.preference.Preferences;
import com.netease.nim.liaoyaquick.config.preference.UserPreferences;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class RegisterActivity extends UI implements View.OnClickListener, View.OnKeyListener {
    private String phone;
    private EditText phone_numer_edit;
    private EditText password_edit;
    private EditText auth_code_edit;
    private TextView send_again_btn;
    private TextView login_btn;
    /**
     * Seconds left in the resend countdown. Send-code taps are acted on only while it is 0.
     */
    private int count = 0;
    private ImageView back;
    private LinearLayout showPsw;
    /**
     * Flipped by each tap on show_psw, and it picks which of the two input types below is put on
     * the password field.
     */
    private boolean isShowPsw = false;
    private String versionName;
    private String appChannel;
    /**
     * The pending IM login, kept so that cancelling the progress dialog can abort it. onLoginDone
     * resets it to null.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    private ImageView showPswImg;
    /**
     * Both constants are text input classes and differ only in the password variation, which
     * decides whether the characters are masked.
     */
    private static final int VISIBLE_TYPE = (InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    private static final int INVISIBLE_TYPE = (InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getStringExtra returns null when the caller passed no "phone" extra.
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        phone_numer_edit = (EditText) findViewById(R.id.phone_numer_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        auth_code_edit = (EditText) findViewById(R.id.auth_code_edit);
        send_again_btn = (TextView) findViewById(R.id.send_code);
        showPsw = (LinearLayout) findViewById(R.id.show_psw);
        showPswImg = (ImageView) findViewById(R.id.show_psw_img);
        login_btn = (TextView) findViewById(R.id.login_btn);
        // The phone is filled in before the watcher is attached below, so this prefill does not
        // run afterTextChanged. The buttons keep their layout state until the user's first edit.
        phone_numer_edit.setText(phone);
        back = (ImageView) findViewById(R.id.back_arrow);
        send_again_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        showPsw.setOnClickListener(this);
        back.setOnClickListener(this);
        // One watcher is shared by all three fields, so any edit re-evaluates both buttons from
        // the current contents of every field.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send needs exactly 11 characters in the phone field plus a non-empty password.
                // For example, a 10-digit number leaves the button disabled and grey.
                if (phone_numer_edit.length() == 11 && password_edit.length() > 0) {
                    send_again_btn.setEnabled(true);
                    send_again_btn.setTextColor(getResources().getColor(R.color.app_main_color));
                } else {
                    send_again_btn.setEnabled(false);
                    send_again_btn.setTextColor(getResources().getColor(R.color.login_hint_color2));
                }
                // Register only checks that each field has some text; the phone format is checked
                // only on the send path.
                if (phone_numer_edit.getText().toString().length() > 0 && password_edit.getText().toString().length() > 0 &&
                        auth_code_edit.getText().toString().length() > 0) {
                    login_btn.setEnabled(true);
                } else {
                    login_btn.setEnabled(false);
                }

            }
        };
        phone_numer_edit.addTextChangedListener(textWatcher);
        password_edit.addTextChangedListener(textWatcher);
        auth_code_edit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.send_code:
                // A running countdown keeps count above 0, so taps during it do nothing. The
                // handler puts count back to 0 when the countdown ends.
                if (count == 0) {
                    if (TextUtils.isEmpty(phone_numer_edit.getText().toString())) {
                        ToastHelper.showToast(this, "手机号不能为空");
                    } else if (Validator.isMobile(phone_numer_edit.getText().toString())) {
                        send();
                    } else {
                        ToastHelper.showToast(this, "手机输入错误");
                    }
                }
                break;
            case R.id.login_btn:
                register();
                break;
            case R.id.show_psw:
                // Each tap swaps the flag, the input type and the eye icon together, so the three
                // stay in step.
                if (isShowPsw) {
                    isShowPsw = false;
                    password_edit.setInputType(VISIBLE_TYPE);
                    showPswImg.setImageResource(R.mipmap.kejian);
                } else {
                    isShowPsw = true;
                    password_edit.setInputType(INVISIBLE_TYPE);
                    showPswImg.setImageResource(R.mipmap.bukejian);
                }
                break;
        }
    }

    private void send() {
        // The dialog can be cancelled with back but not by touching outside it. The empty listener
        // means cancelling only hides the dialog, and the request keeps running.
        DialogMaker.showProgressDialog(RegisterActivity.this, null, "发送中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).setCanceledOnTouchOutside(false);
        try {
            // A failure to read the version or the channel is only logged, and the method carries
            // on to the request.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // When no ApplicationInfo comes back, the method returns here, before any request is
            // posted.
            if (null == appInfo) {
                return;
            }
            appChannel = appInfo.metaData.getString("channelName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The code request carries an empty cid, the device id, the typed number and the platform
        // name.
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(RegisterActivity.this));
        params.put("mobile", phone_numer_edit.getEditableText().toString());
        params.put("operatingSystem", "Android");
        HttpClient.getInstance(RegisterActivity.this).post(APIModel.LOGIN_SEND_CODE, params, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The dialog is closed before parsing, so it is gone whatever errorCode the body
                // holds.
                DialogMaker.dismissProgressDialog();
                String result = response.body().string();
                Log.d("发送验证码", result);
                Gson gson = new Gson();
                LoginBean bean = gson.fromJson(result, LoginBean.class);
                // On errorCode 0 count is set to 60, and the first message then shows "60 S" on
                // the button.
                if (bean.getErrorCode() == 0) {
                    count = 60;
                    mReckonHandler.sendEmptyMessage(1);
                } else {
                    // The toast is shown on the main thread; this callback's thread returns.
                    runOnUiThread(() -> ToastUtil.showToast(RegisterActivity.this, bean.getErrorStr().toString()));
                }
            }

            @Override
            public void failed(IOException e) {
                // The dialog is dismissed and the user told, but count stays 0, so the user can
                // tap send again.
                DialogMaker.dismissProgressDialog();
                runOnUiThread(() -> ToastHelper.showToast(RegisterActivity.this, R.string.network_error));
            }
        });

    }

    // Counts down the resend button once per second until it can be used again
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the current count, decrements it and reschedules itself after 1000
            // ms. Starting from 60 the label reads 60, 59, … 0, then count becomes -1 and message
            // 2 is sent, so the label changes 61 times.
            if (msg.what == 1) {
                send_again_btn.setEnabled(false);
                send_again_btn.setTextColor(getResources().getColor(R.color.login_hint_color2));
                send_again_btn.setText(count + " S");
                count--;
                if (count < 0)
                    mReckonHandler.sendEmptyMessage(2);
                else
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);

            } else if (msg.what == 2) {
                // Message 2 restores the label and colour and resets count to 0, so the send
                // branch in onClick runs again on the next tap.
                send_again_btn.setText("重新获取");
                send_again_btn.setEnabled(true);
                send_again_btn.setTextColor(getResources().getColor(R.color.app_main_color));
                count = 0;
            }
        }
    };

    private void register() {
        // Unlike in send, cancelling this dialog aborts the IM login if one has started and clears
        // the pending state through onLoginDone.
        DialogMaker.showProgressDialog(this, null, getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loginRequest != null) {
                    loginRequest.abort();
                    onLoginDone();
                }
            }
        }).setCanceledOnTouchOutside(false);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null == appInfo) {
                return;
            }
            appChannel = appInfo.metaData.getString("channelName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Same base fields as the code request, plus the password and the code the user typed.
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(RegisterActivity.this));
        params.put("mobile", phone_numer_edit.getEditableText().toString());
        params.put("operatingSystem", "Android");
        params.put("password", password_edit.getEditableText().toString());
        params.put("verifyCode", auth_code_edit.getEditableText().toString());
        HttpClient.getInstance(RegisterActivity.this).post(APIModel.REGISTER, params, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                Log.d("注册信息", "response received");
                try {
                    // errorCode is read with fastjson first, so the body can then be mapped to
                    // LoginBean on success or to RegisterBean on an error.
                    int errorCode = JSONObject.parseObject(result).getInteger("errorCode");
                    if (errorCode == 0) {
                        Gson gson = new Gson();
                        final LoginBean registerBean = gson.fromJson(result, LoginBean.class);
                        // The wallet query runs alongside the IM login and writes only to
                        // preferences, so it does not hold up the steps below.
                        getAccountIndex(registerBean.getToken());
                        // The IM account is the returned axCode with its IM token. The returned
                        // future is kept so the dialog's cancel listener can abort it.
                        loginRequest = NimUIKit.login(new LoginInfo(registerBean.getResults().getAxCode(), registerBean.getResults().getImToken(), null, 0),
                                new RequestCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo param) {
                                        // The real-name flag is always stored; the name and ID
                                        // card number are stored only when that flag is true.
                                        SharedPreferencesUtil.getInstance(RegisterActivity.this).putBoolean("isRealName",registerBean.getResults().isRealName());
                                        if ( registerBean.getResults().isRealName()){
                                            SharedPreferencesUtil.getInstance(RegisterActivity.this).putSP("realName",registerBean.getResults().getRealname());
                                            SharedPreferencesUtil.getInstance(RegisterActivity.this).putSP("idCardNo",registerBean.getResults().getIdCardNo());
                                        }
                                        // onLoginDone closes the dialog before the session values
                                        // are written and the next screen starts.
                                        onLoginDone();
                                        SharedPreferencesUtil.getInstance(RegisterActivity.this).putSP("access_token", registerBean.getToken());
                                        SharedPreferencesUtil.getInstance(RegisterActivity.this).putSP("mobile", registerBean.getResults().getMobile());
                                        SharedPreferencesUtil.getInstance(RegisterActivity.this).putSP("txNo",registerBean.getResults().getTxNo());
                                        // The account goes to DemoCache for the running app and,
                                        // through saveLoginInfo, to Preferences for later
                                        // launches.
                                        DemoCache.setAccount(registerBean.getResults().getAxCode());
                                        saveLoginInfo(registerBean.getResults().getAxCode(), registerBean.getResults().getImToken());
                                        initNotificationConfig();
                                        Intent intent = new Intent(RegisterActivity.this, RegisterBasicInfoActivity.class);
                                        startActivity(intent);
                                        // finish removes this screen, so going back from the
                                        // basic-info screen does not return to registration.
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        onLoginDone();
                                        // 302 and 404 get the login_failed string resource. Any
                                        // other code is shown as its number after the prefix.
                                        if (code == 302 || code == 404) {
                                            ToastHelper.showToast(RegisterActivity.this, R.string.login_failed);
                                        } else {
                                            ToastHelper.showToast(RegisterActivity.this, "登录失败: " + code);
                                        }

                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        ToastHelper.showToast(RegisterActivity.this, R.string.login_exception);
                                        onLoginDone();
                                    }
                                });
                    } else {
                        // The dialog is closed and the server's text shown on the main thread.
                        onLoginDone();
                        Gson gson = new Gson();
                        RegisterBean bean = gson.fromJson(result, RegisterBean.class);
                        runOnUiThread(() -> ToastUtil.showToast(RegisterActivity.this, bean.getErrorStr().toString()));
                    }
                } catch (JSONException e) {
                    // A body that fastjson cannot parse ends here: the pending login is cleared,
                    // the dialog closed and the login exception message shown on the main thread.
                    e.printStackTrace();
                    onLoginDone();
                    runOnUiThread(() -> ToastHelper.showToast(RegisterActivity.this, R.string.login_exception));
                }

            }

            @Override
            public void failed(IOException e) {
                // A network failure clears the pending login and closes the dialog, so the user
                // can tap register again.
                onLoginDone();
                runOnUiThread(() -> ToastHelper.showToast(RegisterActivity.this, R.string.network_error));
            }
        });
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the default handling.
        return false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removing both message types stops the countdown from touching the button after the
        // activity is gone.
        mReckonHandler.removeMessages(1);
        mReckonHandler.removeMessages(2);
    }

    private void onLoginDone() {
        // Called on every ending of register, success or failure, so the dialog does not stay up
        // after a result arrives.
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {
        // The stored account and token are what a later launch can read back from Preferences.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status bar config, the default from DemoCache is used and saved, so later
        // calls find a stored one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }
    private void getAccountIndex(String acccess_token) {
        // A request with no params that hands the token from the register response to
        // getWithHeader.
        HttpClient.getInstance(RegisterActivity.this).getWithHeader(APIModel.ACCOUNT_INDEX, null,acccess_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                Log.d("钱包账户", result);
                Gson gson = new Gson();
                AccountIndexBean indexBean = gson.fromJson(result, AccountIndexBean.class);
                // isSetPayPsw becomes true only when the call returns errorCode 0 and the results
                // report a pay password. Any other error code, and any network failure, stores
                // false.
                if (indexBean.getErrorCode() == 0) {
                    boolean setPayPassword = indexBean.getResults().isSetPayPassword();
                    SharedPreferencesUtil.getInstance(RegisterActivity.this).putBoolean("isSetPayPsw",setPayPassword);
                }else{
                    SharedPreferencesUtil.getInstance(RegisterActivity.this).putBoolean("isSetPayPsw",false);
                }
            }

            @Override
            public void failed(IOException e) {
                SharedPreferencesUtil.getInstance(RegisterActivity.this).putBoolean("isSetPayPsw",false);
            }
        });
    }

}
