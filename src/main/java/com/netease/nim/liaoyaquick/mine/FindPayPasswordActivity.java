/*
 * Second step of resetting a payment password: the user types a six-digit new password twice plus
 * an SMS code, and the screen posts them to the server with the stored access token. The ID card
 * number comes from the launching intent and is used only when asking for another code. A
 * countdown on the send-code button starts as soon as the views are built and again after each
 * successful resend. One Handler drives that countdown, and also shows error toasts and the
 * expired-login dialog. Network callbacks route toasts and countdown changes through messages to
 * that handler or through runnables posted on a view.
 */
package com.netease.nim.liaoyaquick.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FindPayPasswordActivity extends UI {
    private EditText editNewPsw;
    private EditText editNewPswSure;
    private EditText editSmsCode;
    private TextView sendCodeBtn;
    private TextView changeBtn;

    /**
     * Seconds left on the resend countdown. The handler shows the value, then decrements it, and
     * sets it back to 60 once it drops below zero.
     */
    private int count = 60;
    /**
     * Read once in onCreate and sent as the auth header on both requests. When the server rejects
     * it, it answers with error code 1100902.
     */
    private String access_token;
    /**
     * Sent only as the idCard parameter of sendCode, never with the password change. It is null if
     * the launching intent has no "idCardNo" extra.
     */
    private String idCardNo;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;
    private LinearLayout pswShow;
    private LinearLayout surePswShow;
    private ImageView imgShowPsw;
    private ImageView imgShowPswSure;
    /**
     * Both input types keep the numeric class and differ only in variation, so toggling visibility
     * never swaps the keyboard. This variation shows the digits.
     */
    private static final int VISIBLE_TYPE = (InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_VARIATION_NORMAL);

    /**
     * The password variation masks the digits. Both password fields are given this type in
     * initView, which matches the false flags below.
     */
    private static final int INVISIBLE_TYPE = (InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

    /**
     * Both flags start false while the fields start as INVISIBLE_TYPE. Each tap flips the flag and
     * sets the type and icon that match its new value.
     */
    private boolean isShowPsw=false;
    private boolean isShowSurePsw=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_find_pay_password);

        access_token = SharedPreferencesUtil.getInstance(FindPayPasswordActivity.this).getSP("access_token");
        idCardNo = getIntent().getStringExtra("idCardNo");

        initActionBar();
        initView();
    }

    private void initView() {
        editNewPsw = findViewById(R.id.id_mew_psw_edit);
        editNewPswSure = findViewById(R.id.id_mew_psw_sure_edit);
        editSmsCode = findViewById(R.id.id_sms_code_edit);
        sendCodeBtn = findViewById(R.id.getSmsCode);
        changeBtn = findViewById(R.id.next_btn);
        pswShow = findViewById(R.id.pswShow);
        surePswShow = findViewById(R.id.surePswShow);
        imgShowPsw = findViewById(R.id.imgShowPsw);
        imgShowPswSure = findViewById(R.id.imgShowPswSure);

        // The three watchers share one rule: the submit button is enabled only while all three
        // fields hold at least one character. Each watcher therefore rechecks all three fields,
        // not just its own text.
        editNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editNewPsw.getText().toString().length()>0&&editNewPswSure.getText().toString().length()>0&&editSmsCode.getText().toString().length()>0) {
                    changeBtn.setEnabled(true);
                }else {
                    changeBtn.setEnabled(false);
                }
            }
        });
        // Same all-three check as above, run when the confirmation field changes.
        editNewPswSure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editNewPsw.getText().toString().length()>0&&editNewPswSure.getText().toString().length()>0&&editSmsCode.getText().toString().length()>0) {
                    changeBtn.setEnabled(true);
                }else {
                    changeBtn.setEnabled(false);
                }
            }
        });
        // Same check again, run when the SMS code field changes, so clearing the code disables
        // submit.
        editSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editNewPsw.getText().toString().length()>0&&editNewPswSure.getText().toString().length()>0&&editSmsCode.getText().toString().length()>0) {
                    changeBtn.setEnabled(true);
                }else {
                    changeBtn.setEnabled(false);
                }
            }
        });

        editNewPsw.setInputType(INVISIBLE_TYPE);
        editNewPswSure.setInputType(INVISIBLE_TYPE);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked here, and it must be exactly 6. Digits come from the
                // number input type. For example, "12345" or "1234567" shows the length toast and
                // sends nothing.
                if (editNewPsw.getText().toString().length() != 6) {
                    ToastHelper.showToast(FindPayPasswordActivity.this, "密码长度不符，请重新输入");
                    return;
                }
                // The confirmation must match character for character, so "123456" against
                // "123465" stops here.
                if (!editNewPsw.getText().toString().equals(editNewPswSure.getText().toString())) {
                    ToastHelper.showToast(FindPayPasswordActivity.this, "两次密码输入不一致，请检查后再试");
                    return;
                }
                // The SMS code is only required to be non-empty, and that is enforced through the
                // enabled state of the button.
                findPassword();
            }
        });
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown keeps this button disabled, so a new code can be requested only
                // after message 1 re-enables it.
                sendCode();
            }
        });

        pswShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowPsw) {
                    isShowPsw=true;
                    editNewPsw.setInputType(VISIBLE_TYPE);
                    imgShowPsw.setImageResource(R.mipmap.kejian);
                }else {
                    isShowPsw=false;
                    editNewPsw.setInputType(INVISIBLE_TYPE);
                    imgShowPsw.setImageResource(R.mipmap.bukejian);
                }
            }
        });

        surePswShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowSurePsw) {
                    isShowSurePsw=true;
                    editNewPswSure.setInputType(VISIBLE_TYPE);
                    imgShowPswSure.setImageResource(R.mipmap.kejian);
                }else {
                    isShowSurePsw=false;
                    editNewPswSure.setInputType(INVISIBLE_TYPE);
                    imgShowPswSure.setImageResource(R.mipmap.bukejian);
                }
            }
        });

        // Starts the countdown right away, because the previous screen has just had a code sent.
        // Without this, another code could be requested at once.
        handler.sendEmptyMessage(0);
    }


    /**
     * Built in a field initializer, so it is bound to the main thread's looper. Messages: 0 is a
     * countdown tick, 1 ends the countdown, 2 means a resend succeeded, 3 is an error toast with a
     * String in obj, and 4 means the login expired.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick reapplies the disabled state and hint color, so a countdown
                    // restarted by message 2 looks right even though message 1 had re-enabled the
                    // button.
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setTextColor(getResources().getColor(R.color.login_hint_color));
                    sendCodeBtn.setText(count + " s");
                    // Trace: with count at 60 the button shows "60 s", count becomes 59 and the
                    // next tick is queued 1000 ms later. After "0 s" count becomes -1, so message
                    // 1 fires at once. The wait is therefore about 61 seconds.
                    count--;
                    if (count <0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessageDelayed(0,1000);
                    }
                    break;
                case 1:
                    sendCodeBtn.setText("重新获取");
                    sendCodeBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                    sendCodeBtn.setEnabled(true);
                    // Reset here so the next message 0, from a successful resend, counts down from
                    // 60 again.
                    count = 60;
                    break;
                case 2:
                    ToastHelper.showToast(FindPayPasswordActivity.this, "验证码发送成功");
                    // A successful resend restarts the countdown from the value left by message 1.
                    handler.sendEmptyMessage(0);
                    break;
                case 3:
                    // obj holds the server's error text from sendCode.
                    ToastHelper.showToast(FindPayPasswordActivity.this,(String) msg.obj);
                    break;
                case 4:
                    // Both buttons log out locally and from the IM SDK, clear every stored
                    // preference including the access token, and finish all tracked activities.
                    // Only confirm then opens the login screen.
                    defaultTitleDialog = new DefaultTitleDialog(FindPayPasswordActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(FindPayPasswordActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(FindPayPasswordActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(FindPayPasswordActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(FindPayPasswordActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(FindPayPasswordActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    Window dialogWindow = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // 可设置dialog的位置
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    lp.gravity = Gravity.CENTER; // 居中
                    dialogWindow.setAttributes(lp);
                    break;
                default:
                    break;
            }
        }
    };


    private void sendCode() {
        HashMap<String, String> params = new HashMap<>();
        // cid is always sent empty. deviceToken comes from DeviceIdUtil on every call.
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("idCard",idCardNo);
        params.put("operatingSystem", "Android");

        // setCanceledOnTouchOutside(false) stops taps outside the spinner from closing it while
        // the request runs.
        DialogMaker.showProgressDialog(FindPayPasswordActivity.this, null, "稍等片刻...", true,
                dialog -> {}).setCanceledOnTouchOutside(false);

        // A GET with the token as header. The same endpoint and parameter shape are used by
        // FindPayPswActivity for the first code.
        HttpClient.getInstance(FindPayPasswordActivity.this).getWithHeader(APIModel.FIND_PAY_PASSWORD_SEND_SMS,
                params, access_token, new HttpClient.MyCallback() {
                    @Override
                    public void success(Response response) throws IOException {
                        // An OkHttp body can be read only once, so it is kept as a string for both
                        // the log and the parse.
                        String string = response.body().string();
                        Log.d("忘记支付密码获取验证码",string);
                        DialogMaker.dismissProgressDialog();

                        InitPayPasswordBean initPayPasswordBean = new Gson().fromJson(string,
                                InitPayPasswordBean.class);
                        // Error code 0 means the code was sent, 1100902 means the login expired,
                        // and any other code shows the server's errorStr.
                        if (initPayPasswordBean.getErrorCode()==0) {
                            handler.sendEmptyMessage(2);
                        } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                            handler.sendEmptyMessage(4);
                        } else {
                            Message message = new Message();
                            message.obj = initPayPasswordBean.getErrorStr();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void failed(IOException e) {
                        // The toast is posted on a view so it runs on the UI thread.
                        DialogMaker.dismissProgressDialog();
                        editNewPsw.post(() -> ToastHelper.showToast(FindPayPasswordActivity.this, R.string.network_error));
                    }
                });
    }


    private void findPassword() {
        // Values are Objects here, but all four that matter are strings. The ID card number is not
        // part of this request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("newPassword", editNewPsw.getText().toString());
        params.put("operatingSystem", "Android");
        params.put("smsCode", editSmsCode.getText().toString());

        DialogMaker.showProgressDialog(FindPayPasswordActivity.this, null, "稍等片刻...", true,
                dialog -> {}).setCanceledOnTouchOutside(false);

        HttpClient.getInstance(FindPayPasswordActivity.this).postWithHeader(APIModel.FIND_PAY_PASSWORD, params,
                access_token, new HttpClient.MyCallback() {
                    @Override
                    public void success(Response response) throws IOException {
                        // Body read once, as in sendCode.
                        final String string = response.body().string();
                        DialogMaker.dismissProgressDialog();

                        final InitPayPasswordBean initPayPasswordBean = new Gson().fromJson(string, InitPayPasswordBean.class);
                        // On success the toast and finish run 100 ms later on the UI thread,
                        // closing this screen.
                        if (initPayPasswordBean.getErrorCode() == 0) {
                            editNewPsw.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(FindPayPasswordActivity.this, "设置成功");
                                    finish();
                                }
                            }, 100);
                        } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                            handler.sendEmptyMessage(4);
                        } else {
                            // Any other error also closes the screen after showing the server's
                            // text. A retry then starts over from whatever screen lies beneath.
                            editNewPsw.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(FindPayPasswordActivity.this, initPayPasswordBean.getErrorStr());
                                    finish();
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void failed(IOException e) {
                        // Same network-failure handling as sendCode.
                        DialogMaker.dismissProgressDialog();
                        editNewPsw.post(() -> ToastHelper.showToast(FindPayPasswordActivity.this, R.string.network_error));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message, including the next countdown tick, which would otherwise
        // keep requeuing itself.
        handler.removeCallbacksAndMessages(null);
    }

    private void initActionBar() {
        // The back arrow only finishes this screen and leaves the rest of the stack as it is.
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
