/*
 * Takes a six-digit pay password from a code input and sends it to the server, either as a first
 * password or, when the starting Intent has changePayPsw true, as a change from the oldPassword
 * extra. onComplete shows a progress dialog and picks the request. Each callback dismisses that
 * dialog, parses the body as InitPayPasswordBean and signals handler with a message code, so
 * toasts, clearing and finishing happen there. Error 1100902 instead opens a relogin dialog posted
 * on the input view, and a network failure clears the input and shows a toast.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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

public class PayPasswordSetActivity extends UI {

    /**
     * Cleared by clearCode() after a server error or a network failure, so the user can type the
     * code again.
     */
    private VerificationCodeInputView passwordInputView;

    /**
     * Read once in onCreate and sent as the header of both requests.
     */
    private String access_token;
    /**
     * Taken from the Intent; when the extra is absent it is false, so callers that pass nothing
     * get the first-password path.
     */
    private boolean changePayPsw;
    /**
     * Used only by changePayPassword; null when the extra is absent.
     */
    private String oldPassword;
    /**
     * Held in a field so its own confirm and cancel handlers can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_pay_password_set);
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        Intent intent = getIntent();
        changePayPsw = intent.getBooleanExtra("changePayPsw", false);
        oldPassword = intent.getStringExtra("oldPassword");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        passwordInputView = findViewById(R.id.passwordInputView);
        passwordInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {


            }

            @Override
            public void onComplete(String code) {
                // Only a completed code of exactly six characters sends a request; any other
                // length does nothing.
                if (code.length() == 6) {
                    // The progress dialog ignores touches outside it. Both callbacks of either
                    // request dismiss it, so it stays up until the server or the network answers.
                    DialogMaker.showProgressDialog(PayPasswordSetActivity.this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).setCanceledOnTouchOutside(false);
                    if (!changePayPsw) {
                        initPayPassword(code);
                    } else {
                        changePayPassword(code);
                    }
                }
            }
        });
    }

    /**
     * 修改支付密码
     */
    private void changePayPassword(String code) {
        // Sends the new and old password together with the device id from DeviceIdUtil and an
        // empty cid. Code 0 sends message 2 (toast, then finish), 1100902 opens the relogin
        // dialog, and any other code sends message 1 with the bean for its error text.
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(PayPasswordSetActivity.this));
        map.put("newPassword", code);
        map.put("oldPassword", oldPassword);
        map.put("operatingSystem", "Android");
        HttpClient.getInstance(PayPasswordSetActivity.this).postWithHeader(APIModel.CHANGE_PAY_PASSWORD, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                // The body is read once; the same string is parsed here and logged after the
                // branch.
                String string = response.body().string();
                Gson gson = new Gson();
                InitPayPasswordBean paswordBean = gson.fromJson(string, InitPayPasswordBean.class);
                if (paswordBean.getErrorCode() == 0) {
                    handler.sendEmptyMessage(2);
                } else if (paswordBean.getErrorCode() == 1100902) {
                    // View.postDelayed runs this Runnable on the main thread 100 ms later, so the
                    // dialog is built where views may be touched, even though this path skips
                    // handler.
                    passwordInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            defaultTitleDialog = new DefaultTitleDialog(PayPasswordSetActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    // Both buttons log out of the app and the NIM SDK, clear the
                                    // stored preferences and close every tracked activity; only
                                    // confirm opens the login screen afterwards.
                                    MainActivity.logout(PayPasswordSetActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(PayPasswordSetActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(PayPasswordSetActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(PayPasswordSetActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(PayPasswordSetActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // The layout is changed after show(), so the dialog fills the screen
                            // width, centred, with its height fitted to the content.
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            attributes.gravity = Gravity.CENTER;
                            window.setAttributes(attributes);
                        }
                    }, 100L);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = paswordBean;
                    handler.sendMessage(message);
                }
                Log.d("设置支付密码", string);
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                // post moves the clearing and the toast onto the main thread, leaving an empty
                // input ready for another try.
                passwordInputView.post(() -> {
                    passwordInputView.clearCode();
                    ToastHelper.showToast(PayPasswordSetActivity.this, R.string.network_error);
                });
            }
        });
    }

    /**
     * 初始化支付密码
     */
    private void initPayPassword(String code) {
        // Built like changePayPassword but sends a single password field and no old one. Success
        // sends message 0, which also stores the pay-password flag.
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(PayPasswordSetActivity.this));
        map.put("password", code);
        map.put("operatingSystem", "Android");
        HttpClient.getInstance(PayPasswordSetActivity.this).postWithHeader(APIModel.INIT_PAY_PASSWORD, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String string = response.body().string();
                Gson gson = new Gson();
                InitPayPasswordBean paswordBean = gson.fromJson(string, InitPayPasswordBean.class);
                if (paswordBean.getErrorCode() == 0) {
                    handler.sendEmptyMessage(0);
                } else if (paswordBean.getErrorCode() == 1100902) {
                    // The same relogin dialog as in changePayPassword, posted on the input view
                    // with the same 100 ms delay.
                    passwordInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            defaultTitleDialog = new DefaultTitleDialog(PayPasswordSetActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(PayPasswordSetActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(PayPasswordSetActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(PayPasswordSetActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(PayPasswordSetActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(PayPasswordSetActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            attributes.gravity = Gravity.CENTER;
                            window.setAttributes(attributes);
                        }
                    }, 100L);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = paswordBean;
                    handler.sendMessage(message);
                }
                Log.d("设置支付密码", string);
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                passwordInputView.post(() -> {
                    passwordInputView.clearCode();
                    ToastHelper.showToast(PayPasswordSetActivity.this, R.string.network_error);
                });
            }
        });
    }

    /**
     * Created with the activity on the main thread, so its cases may touch views. Case 0 means a
     * first password was set, case 2 means a password was changed, and case 1 is a server error
     * carrying the parsed bean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The pay menus read this flag when they come back to the front.
                    SharedPreferencesUtil.getInstance(PayPasswordSetActivity.this).putBoolean("isSetPayPsw", true);
                    ToastUtil.showToast(PayPasswordSetActivity.this, "设置成功");
                    // When PayManageActivity or PswSetActivity opened this screen, its onResume
                    // reads the flag just stored, so its set row now leads to verification.
                    finish();
                    break;
                case 2:
                    ToastUtil.showToast(PayPasswordSetActivity.this, "修改成功");
                    // No preference is written for a change; only the toast and finish.
                    finish();
                    break;
                case 1:
                    passwordInputView.clearCode();//清空
                    // The bean comes from the failing response, and the toast shows the error text
                    // it carries.
                    InitPayPasswordBean obj = (InitPayPasswordBean) msg.obj;
                    ToastUtil.showToast(PayPasswordSetActivity.this, obj.getErrorStr());
                    break;
                default:
                    break;
            }
        }
    };
}
