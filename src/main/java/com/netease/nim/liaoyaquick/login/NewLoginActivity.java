/*
 * Drives a phone-number login screen with two modes, password and SMS verification code, switched
 * by tapping two tab layouts. Text watchers enable the send-code and login buttons from what the
 * fields hold. The login button posts the form to the app's HTTP server; a reply with errorCode 0
 * starts the NIM SDK login with the returned account and IM token, while a wallet lookup runs
 * alongside. On IM success, the token and profile fields are stored, notification settings are
 * applied and MainActivity replaces this screen. mReckonHandler runs the resend countdown and
 * shows server error text, sharing the count field with the send-code click guard.
 */
package com.netease.nim.liaoyaquick.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AccountIndexBean;
import com.netease.nim.liaoyaquick.bean.LoginBean;
import com.netease.nim.liaoyaquick.config.preference.Preferences;
import com.netease.nim.liaoyaquick.config.preference.UserPreferences;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class NewLoginActivity extends UI implements View.OnClickListener {
    private LinearLayout pswType,codeType;
    private TextView loginTvPsw,  loginTvCode;
    private View linePsw,lineCode;
    private EditText editCode,editPsw;
    private EditText editPhone;
    private LinearLayout deletePhone,codeArea, showPsw,pswArea;
    private ImageView showPswImg;
    private TextView sendCode,forgetPsw,loginBtn;
    /**
     * 1 selects password login and 2 selects code login; onClick picks pswLogin or codeLogin from
     * it, and changeType keeps the tab styling and visible fields in step with it.
     */
    private int loginType = 1;
    private LinearLayout registerLayout;

    /**
     * Intent extra keys written by start and read back in onParseIntent to decide whether to show
     * the kicked-out dialog.
     */
    private static final String KICK_OUT = "KICK_OUT";
    private static final String KICK_OUT_DESC = "KICK_OUT_DESC";
    /**
     * Pending IM login. It is set only after the HTTP login succeeds, aborted by the progress
     * dialog's cancel listener, and cleared by onLoginDone.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    public static void start(Context context) {
        // Plain entry point: no kick-out flag, so onParseIntent returns at once.
        start(context, false, "");
    }

    public static void start(Context context, boolean kickOut, String kickOutDesc) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes any activities above an existing instance of this
        // screen instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        intent.putExtra(KICK_OUT_DESC, kickOutDesc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // The kick-out notice is raised while the activity is being created, before the views are
        // looked up.
        onParseIntent();
        initView();
    }
    private void initView(){
        pswType = (LinearLayout) findViewById(R.id.psw_type);
        codeType = (LinearLayout) findViewById(R.id.code_type);

        loginTvPsw = (TextView) findViewById(R.id.login_tv_psw);
        loginTvPsw.getPaint().setFakeBoldText(true);  //字体加粗
        linePsw = findViewById(R.id.line_psw);

        loginTvCode = (TextView) findViewById(R.id.login_tv_code);
        lineCode = findViewById(R.id.line_code);
        editPhone = (EditText) findViewById(R.id.phone_numer_edit);
        deletePhone = (LinearLayout) findViewById(R.id.delete_phone);
        codeArea = (LinearLayout) findViewById(R.id.code_area);
        pswArea = (LinearLayout) findViewById(R.id.psw_area);

        editCode = (EditText) findViewById(R.id.auth_code_edit);
        sendCode = (TextView) findViewById(R.id.send_code);
        editPsw = (EditText) findViewById(R.id.password_edit);
        showPsw = (LinearLayout) findViewById(R.id.show_psw);
        showPswImg = (ImageView) findViewById(R.id.show_psw_img);
        forgetPsw = (TextView) findViewById(R.id.forget_psw);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        registerLayout = (LinearLayout) findViewById(R.id.register_layout);
        // Every clickable control routes to the single onClick switch below, keyed by view id.
        pswType.setOnClickListener(this);
        codeType.setOnClickListener(this);

        deletePhone.setOnClickListener(this);
        showPsw.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        forgetPsw.setOnClickListener(this);

        // editPhone starts with defaultWatcher because loginType starts at 1; changeType later
        // swaps it for codeWatcher. editPsw and editCode keep their own watcher for the life of
        // the screen.
        editPhone.addTextChangedListener(defaultWatcher);
        editPsw.addTextChangedListener(defaultWatcher);
        editCode.addTextChangedListener(codeWatcher);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.psw_type://密码登录
                changeType(1);
                break;
            case R.id.code_type://验证码登录
                changeType(2);
                break;
            case R.id.delete_phone:
                editPhone.setText("");
                break;
            case R.id.show_psw:
                // Each tap flips isShowPsw and alternates the password field between the two
                // input-type constants, swapping the icon with it.
                if(isShowPsw){
                    isShowPsw = false;
                    editPsw.setInputType(VISIBLE_TYPE);
                    showPswImg.setImageResource(R.mipmap.kejian);
                }else {
                    isShowPsw = true;
                    editPsw.setInputType(INVISIBLE_TYPE);
                    showPswImg.setImageResource(R.mipmap.bukejian);
                }
                break;
            case R.id.send_code:
                // count stays above zero while a countdown runs, so taps during it do nothing.
                // Handler message 1 puts it back to 0, which re-arms this branch.
                if(count==0){
                    //获取验证码
                    if (TextUtils.isEmpty(editPhone.getText().toString())) {
                        ToastHelper.showToast(NewLoginActivity.this, "手机号不能为空");
                        return;
                    }

                    if (!Validator.isMobile(editPhone.getText().toString())) {
                        ToastHelper.showToast(NewLoginActivity.this, "手机输入错误");
                        return;
                    }
                    sendCode();
                }

                break;
            case R.id.login_btn:
                // No empty-field check is made here; the watchers enable the button only once the
                // phone field and the active second field are both non-empty.
                String phone = editPhone.getText().toString();

                if(loginType==1){
                    pswLogin(phone,editPsw.getText().toString());
                }else{
                    codeLogin(phone,editCode.getText().toString());
                }
                break;
            case R.id.register_layout:
                // The typed number is handed to the next screen under the extra key "phone"; the
                // forget-password branch below does the same.
                Intent intent = new Intent(this,RegisterActivity.class);
                intent.putExtra("phone",editPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.forget_psw:
                Intent intent1 = new Intent(this,ForgetPswActivity.class);
                intent1.putExtra("phone",editPhone.getText().toString());
                startActivity(intent1);
                break;
            default:

                break;
        }
    }
    /**
     * Toggled by the show_psw click; the two constants below are passed straight to setInputType.
     */
    private boolean isShowPsw = false;
    private static final int INVISIBLE_TYPE = 129;
    private static final int VISIBLE_TYPE = 145;
    /**
     * Re-selecting the current mode returns early, so the initial changeType(1) call from a tap on
     * the already active tab changes nothing.
     */
    private void changeType(int type){
        if(loginType==type){
            return;
        }
        loginType = type;
        switch (loginType){
            case 1://密码登录
                loginTvPsw.setTextColor(getResources().getColor(R.color.app_main_color));
                loginTvPsw.getPaint().setFakeBoldText(true);  //字体加粗
                linePsw.setVisibility(View.VISIBLE);

                loginTvCode.setTextColor(getResources().getColor(R.color.login_font_color));
                loginTvCode.getPaint().setFakeBoldText(false);  //字体不加粗
                lineCode.setVisibility(View.GONE);

                pswArea.setVisibility(View.VISIBLE);
                codeArea.setVisibility(View.GONE);

                forgetPsw.setVisibility(View.VISIBLE);

                // Only one of the two watchers is attached to editPhone at a time, so phone edits
                // re-check whichever second field the current mode shows.
                editPhone.removeTextChangedListener(codeWatcher);
                editPhone.addTextChangedListener(defaultWatcher);
                break;
            case 2://验证码登录
                loginTvCode.setTextColor(getResources().getColor(R.color.app_main_color));
                loginTvCode.getPaint().setFakeBoldText(true);  //字体加粗
                lineCode.setVisibility(View.VISIBLE);

                loginTvPsw.setTextColor(getResources().getColor(R.color.login_font_color));
                loginTvPsw.getPaint().setFakeBoldText(false);  //字体不加粗
                linePsw.setVisibility(View.GONE);

                pswArea.setVisibility(View.GONE);
                codeArea.setVisibility(View.VISIBLE);

                forgetPsw.setVisibility(View.INVISIBLE);

                editPhone.removeTextChangedListener(defaultWatcher);
                editPhone.addTextChangedListener(codeWatcher);

                // codeWatcher only fires on later edits, so a number that already has 11
                // characters when the user switches modes must enable the send-code button here.
                if(editPhone.getText().toString().length()==11){
                    sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                    sendCode.setEnabled(true);
                }
                break;
        }
    }
    /**
     * Seconds left in the resend countdown; 0 means no countdown is running.
     */
    private int count = 0;
    private String appChannel;
    /**
     * versionName and appChannel are refreshed from the package manager at the start of each
     * request method.
     */
    private String versionName;
    //发送验证码
    private void sendCode(){
        // The cancel listener is empty, so cancelling the dialog only hides it; the request still
        // completes and its callback still runs.
        DialogMaker.showProgressDialog(this, null, "发送中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);
        try {
            // If the package lookup fails, versionName keeps its previous value, which is null
            // before the first successful lookup.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // appChannel becomes null when the manifest metadata has no channelName entry.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return;
            appChannel = appInfo.metaData.getString("channelName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //请求参数
        HashMap<String, String> parameter = new HashMap<>();
        // The app version is sent only with the send-code request, not with either login request.
        parameter.put("appVersion", versionName);
        parameter.put("cid", "");
        parameter.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        parameter.put("mobile", editPhone.getEditableText().toString());
        parameter.put("operatingSystem", "Android");

        HttpClient.getInstance(this).post(APIModel.LOGIN_SEND_CODE, parameter, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String result = response.body().string();
                Log.d("发送验证码",result);
                Gson gson = new Gson();
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                // errorCode 0 starts the countdown: count is set to 60 and message 0 is handled at
                // once, showing "60 s" and scheduling the next tick one second later.
                if(loginBean.getErrorCode()==0){
                    count = 60;
                    mReckonHandler.sendEmptyMessage(0);
                }else{
                    // Server errors go through handler message 2, so the toast is shown on the
                    // thread that owns mReckonHandler.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = loginBean.getErrorStr().toString();
                    mReckonHandler.sendMessage(message);
                }
            }
            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                // The toast is posted with runOnUiThread because the callback does not itself
                // switch to the UI thread.
                runOnUiThread(() -> ToastHelper.showToast(NewLoginActivity.this, R.string.network_error));
            }
        });
    }
    //验证码登录
    private void codeLogin(String phone,String code){
        // Only code login checks the number format before contacting the server; pswLogin sends
        // whatever was typed.
        if(!Validator.isMobile(phone)){
            ToastHelper.showToast(NewLoginActivity.this, "请输入正确的手机号");
            return;
        }
        // Cancelling aborts only once the IM login has started; during the HTTP phase loginRequest
        // is still null and nothing happens.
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
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return;
            appChannel = appInfo.metaData.getString("channelName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //请求参数
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("cid", "");
        parameter.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        parameter.put("mobile", phone);
        parameter.put("operatingSystem", "Android");
        parameter.put("verifyCode", code);

        HttpClient.getInstance(this).post(APIModel.VERIFY_CODE_LOGIN, parameter, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                Log.d("登录信息","response received");
                Gson gson = new Gson();
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                if(loginBean.getErrorCode()==0){
                    // The wallet lookup runs alongside the IM login and writes isSetPayPsw on its
                    // own, whether or not the IM login succeeds.
                    getAccountIndex(loginBean.getToken());
                    // The server's axCode becomes the IM account and imToken its credential; the
                    // returned future is kept so the dialog can abort it.
                    loginRequest = NimUIKit.login(new LoginInfo(loginBean.getResults().getAxCode(), loginBean.getResults().getImToken(), null, 0), new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // The real-name flag is always stored, while the name and ID number
                            // are stored only when the flag is true.
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putBoolean("isRealName",loginBean.getResults().isRealName());
                            if(loginBean.getResults().isRealName()){
                                SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("realName",loginBean.getResults().getRealname());
                                SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("idCardNo",loginBean.getResults().getIdCardNo());
                            }
                            // The dialog is dismissed and loginRequest cleared before navigation,
                            // so a later cancel cannot abort a finished login.
                            onLoginDone();
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("access_token",loginBean.getToken());
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("mobile",loginBean.getResults().getMobile());
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("txNo",loginBean.getResults().getTxNo());
                            DemoCache.setAccount(loginBean.getResults().getAxCode());
                            // The account and IM token also go into Preferences, a separate store
                            // from the SharedPreferencesUtil keys above.
                            saveLoginInfo(loginBean.getResults().getAxCode(), loginBean.getResults().getImToken());
                            // 初始化消息提醒
                            initNotificationConfig();
                            // finish() removes this screen after MainActivity is started, so back
                            // does not return to the login form.
                            MainActivity.start(NewLoginActivity.this, null);
                            finish();
                        }

                        @Override
                        public void onFailed(int i) {
                            onLoginDone();
                            // Codes 302 and 404 show the generic failure string; any other code is
                            // shown as a number after the failure text.
                            if (i == 302 || i == 404) {
                                ToastHelper.showToast(NewLoginActivity.this, R.string.login_failed);
                            } else {
                                ToastHelper.showToast(NewLoginActivity.this, "登录失败: " + i);
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ToastHelper.showToast(NewLoginActivity.this, R.string.login_exception);
                            onLoginDone();
                        }
                    });
                }else{
                    // A rejected login shows the server's errorStr through the handler and closes
                    // the dialog; no IM login is attempted.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = loginBean.getErrorStr().toString();
                    mReckonHandler.sendMessage(message);
                    onLoginDone();
                }
            }
            @Override
            public void failed(IOException e) {
                onLoginDone();
                runOnUiThread(() -> ToastHelper.showToast(NewLoginActivity.this, R.string.network_error));
            }
        });

    }
    //获取钱包账户信息
    private void getAccountIndex(String assessToken){
        // The access token from the login reply is passed as the header value, with no request
        // parameters.
        HttpClient.getInstance(this).getWithHeader(APIModel.ACCOUNT_INDEX, null,assessToken,new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                Log.d("钱包账户",result);
                Gson gson = new Gson();
                AccountIndexBean indexBean = gson.fromJson(result, AccountIndexBean.class);
                // isSetPayPsw takes the server's value on errorCode 0 and is false on an error
                // code or a network failure.
                if(indexBean.getErrorCode()==0){
                    boolean setPayPassword = indexBean.getResults().isSetPayPassword();
                    SharedPreferencesUtil.getInstance(NewLoginActivity.this).putBoolean("isSetPayPsw",setPayPassword);
                }else{
                    SharedPreferencesUtil.getInstance(NewLoginActivity.this).putBoolean("isSetPayPsw",false);
                }
            }
            @Override
            public void failed(IOException e) {
                SharedPreferencesUtil.getInstance(NewLoginActivity.this).putBoolean("isSetPayPsw",false);
            }
        });
    }
    //密码登录
    private void pswLogin(String phone,String pwd){
        // Same flow as codeLogin except for the password parameter and the missing number-format
        // check.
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
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) return;
            appChannel = appInfo.metaData.getString("channelName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //请求参数
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("cid", "");
        parameter.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        parameter.put("mobile", phone);
        parameter.put("operatingSystem", "Android");
        parameter.put("password", pwd);

        HttpClient.getInstance(this).post(APIModel.PASSWORD_LOGIN, parameter, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String result = response.body().string();
                Log.d("登录信息","response received");
                Gson gson = new Gson();
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                if(loginBean.getErrorCode()==0){
                    // Same success sequence as codeLogin, apart from the extra log line; the
                    // stored keys and navigation match.
                    getAccountIndex(loginBean.getToken());
                    loginRequest = NimUIKit.login(new LoginInfo(loginBean.getResults().getAxCode(), loginBean.getResults().getImToken(), null, 0), new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            LogUtil.i("登录成功", "login success");
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putBoolean("isRealName",loginBean.getResults().isRealName());
                            if(loginBean.getResults().isRealName()){
                                SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("realName",loginBean.getResults().getRealname());
                                SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("idCardNo",loginBean.getResults().getIdCardNo());
                            }
                            onLoginDone();
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("access_token",loginBean.getToken());
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("mobile",loginBean.getResults().getMobile());
                            SharedPreferencesUtil.getInstance(NewLoginActivity.this).putSP("txNo",loginBean.getResults().getTxNo());
                            DemoCache.setAccount(loginBean.getResults().getAxCode());
                            saveLoginInfo(loginBean.getResults().getAxCode(), loginBean.getResults().getImToken());
                            // 初始化消息提醒
                            initNotificationConfig();
                            MainActivity.start(NewLoginActivity.this, null);
                            finish();
                        }

                        @Override
                        public void onFailed(int i) {
                            onLoginDone();
                            if (i == 302 || i == 404) {
                                ToastHelper.showToast(NewLoginActivity.this, R.string.login_failed);
                            } else {
                                ToastHelper.showToast(NewLoginActivity.this, "登录失败: " + i);
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ToastHelper.showToast(NewLoginActivity.this, R.string.login_exception);
                            onLoginDone();
                        }
                    });
                }else{
                    Message message = new Message();
                    message.what = 2;
                    message.obj = loginBean.getErrorStr().toString();
                    mReckonHandler.sendMessage(message);
                    onLoginDone();
                }
            }
            @Override
            public void failed(IOException e) {
                // The network-failure path closes the dialog and clears loginRequest before
                // showing the toast.
                DialogMaker.dismissProgressDialog();
                onLoginDone();
                runOnUiThread(() -> ToastHelper.showToast(NewLoginActivity.this, R.string.network_error));
            }
        });
    }

    // 0: 倒计时, 1: 倒计时结束, 2: 显示错误提示
    private Handler mReckonHandler;
    {
        // Created in an instance initializer, so the Handler is bound to the looper of the thread
        // that constructs the activity.
        mReckonHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Each tick keeps the button disabled and shows the current count before
                        // decrementing it.
                        sendCode.setEnabled(false);
                        sendCode.setTextColor(getResources().getColor(R.color.login_hint_color));
                        sendCode.setText(count+" s");
                        count--;
                        // Example: from 60, ticks show "60 s" down to "0 s", 61 displays about a
                        // second apart; after "0 s" count is -1, so message 1 ends the countdown
                        // at once.
                        if(count<0){
                            mReckonHandler.sendEmptyMessage(1);
                        }else{
                            mReckonHandler.sendEmptyMessageDelayed(0,1000);
                        }
                        break;
                    case 1:
                        sendCode.setText("重新获取");
                        sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                        sendCode.setEnabled(true);
                        // Resetting to 0 re-arms the send_code click guard in onClick.
                        count = 0;
                        break;
                    case 2:
                        // obj holds the server's errorStr, set by the sender.
                        String str = (String) msg.obj;
                        ToastUtil.showToast(NewLoginActivity.this,str);
                        break;
                }
            }
        };
    }
    /**
     * Used in password mode: shows the delete-phone control when the phone field is non-empty and
     * enables login once phone and password both have text.
     */
    TextWatcher defaultWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editPhone.getText().toString().length()>0){
                deletePhone.setVisibility(View.VISIBLE);
            }else{
                deletePhone.setVisibility(View.GONE);
            }
            if(editPhone.getText().toString().length()>0&&editPsw.getText().toString().length()>0){
                loginBtn.setEnabled(true);
            }else{
                loginBtn.setEnabled(false);
            }
        }
    };
    /**
     * Used in code mode: also enables send-code at exactly 11 characters in the phone field and
     * requires a non-empty code for login.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editPhone.getText().toString().length()>0){
                deletePhone.setVisibility(View.VISIBLE);
            }else{
                deletePhone.setVisibility(View.GONE);
            }
            // This can re-enable the text during a countdown, but the next tick disables it again,
            // and onClick's count check still blocks sending.
            if(editPhone.getText().toString().length()==11){
                sendCode.setTextColor(getResources().getColor(R.color.app_main_color));
                sendCode.setEnabled(true);
            }else{
                sendCode.setTextColor(getResources().getColor(R.color.login_hint_color2));
                sendCode.setEnabled(false);
            }
            if(editPhone.getText().toString().length()>0&&editCode.getText().toString().length()>0){
                loginBtn.setEnabled(true);
            }else{
                loginBtn.setEnabled(false);
            }
        }
    };
    /**
     * Shared end of every login attempt: success, failure, exception, cancel and network error all
     * clear loginRequest and close the progress dialog.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }
    // 记录登录信息
    private void saveLoginInfo(final String account, final String token) {
        // Stores the IM account and token through Preferences.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
    // 初始化消息提醒配置
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, DemoCache's config is used and saved, so later logins
        // read it from UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新状态栏通知配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks and error toasts are removed so the handler does not touch this
        // activity's views after it is destroyed.
        mReckonHandler.removeMessages(0);
        mReckonHandler.removeMessages(1);
        mReckonHandler.removeMessages(2);
    }

    private void onParseIntent() {
        // Only a start with the kick-out flag shows the notice; the plain start overload sets it
        // to false.
        boolean kickOut = getIntent().getBooleanExtra(KICK_OUT, false);
        if (!kickOut) {
            return;
        }

        String kickedOutDesc = getIntent().getStringExtra(KICK_OUT_DESC);

        // The kicked client type picks the label inserted into the message: web, Windows or Mac,
        // REST, or the default label for any other type.
        int type = NIMClient.getService(AuthService.class).getKickedClientType();
        int customClient = NIMClient.getService(AuthService.class).getKickedCustomClientType();
        String client = "移动端";
        switch (type) {
            case ClientType.Web:
                client = "网页端";
                break;
            case ClientType.Windows:
            case ClientType.MAC:
                client = "电脑端";
                break;
            case ClientType.REST:
                client = "服务端";
                break;
            default:
                break;
        }

        // The label fills the placeholder in kickout_content; kickedOutDesc is read above but not
        // passed to the dialog.
        EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify),
                String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
    }
}
