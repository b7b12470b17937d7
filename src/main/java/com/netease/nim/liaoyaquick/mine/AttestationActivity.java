/*
 * Shows the user's real-name verification status and, when the user is not yet verified, submits a
 * name and ID number to the real-name endpoint. onCreate loads the verified flag, stored name and
 * ID number from shared preferences. initView then either locks the form and fills it with masked
 * values or leaves it editable. A tap on the button trims and checks both fields and calls
 * startRealname, whose callback posts all UI work through name_edit. Success writes the flag, name
 * and ID number back to preferences and closes the screen, so the next visit shows the locked
 * view. Error code 1100902 offers logging in again, and any other code shows the server's message.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RealNameResultBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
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

public class AttestationActivity extends UI implements View.OnClickListener {
    private EditText name_edit;
    private EditText id_numer_edit;
    private Button login_btn;
    private String name;
    private String user_Id;
    private DefaultTitleDialog defaultTitleDialog;
    private String realName, certNo;
    private String nCountUserId;
    /**
     * Read once at creation; it decides in initView which form is shown and is not refreshed while
     * the screen stays open.
     */
    private boolean isRealName;
    private String myRealName;
    private String myIdCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        isRealName = SharedPreferencesUtil.getInstance(this).getBoolean("isRealName");
        myRealName = SharedPreferencesUtil.getInstance(this).getSP("realName");
        myIdCardNo = SharedPreferencesUtil.getInstance(this).getSP("idCardNo");
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));//设置状态栏颜色
        initView();

    }

    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name_edit = (EditText) findViewById(R.id.name_edit);
        id_numer_edit = (EditText) findViewById(R.id.id_numer_edit);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        // In the verified state the button is hidden and both fields are disabled, so onClick can
        // no longer send a request.
        if (isRealName) {//已实名认证
            login_btn.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.tv);
            tv.setText("已完成实名认证");
            name_edit.setEnabled(false);
            id_numer_edit.setEnabled(false);

            // Same masking as the bank-card screen: names of 2 to 6 characters keep only their
            // last character, e.g. "ABC" becomes "**C". Other lengths are left unchanged.
            StringBuffer nameju = new StringBuffer(myRealName);
            if (nameju.toString().length() == 2) {
                nameju.setCharAt(0, '*');
            }
            if (nameju.toString().length() == 3) {
                nameju.setCharAt(0, '*');
                nameju.setCharAt(1, '*');
            }
            if (nameju.toString().length() == 4) {
                nameju.setCharAt(0, '*');
                nameju.setCharAt(1, '*');
                nameju.setCharAt(2, '*');
            }
            if (nameju.toString().length() == 5) {
                nameju.setCharAt(0, '*');
                nameju.setCharAt(1, '*');
                nameju.setCharAt(2, '*');
                nameju.setCharAt(3, '*');
            }
            if (nameju.toString().length() == 6) {
                nameju.setCharAt(0, '*');
                nameju.setCharAt(1, '*');
                nameju.setCharAt(2, '*');
                nameju.setCharAt(3, '*');
                nameju.setCharAt(4, '*');
            }

            // Replaces indexes 1 through 16, keeping the first character and anything from index
            // 17 on. An 18-character number therefore shows its first and last characters with 16
            // stars between them.
            StringBuffer idCardNoJu = new StringBuffer(myIdCardNo);
            idCardNoJu.setCharAt(1, '*');
            idCardNoJu.setCharAt(2, '*');
            idCardNoJu.setCharAt(3, '*');
            idCardNoJu.setCharAt(4, '*');
            idCardNoJu.setCharAt(5, '*');
            idCardNoJu.setCharAt(6, '*');
            idCardNoJu.setCharAt(7, '*');
            idCardNoJu.setCharAt(8, '*');
            idCardNoJu.setCharAt(9, '*');
            idCardNoJu.setCharAt(10, '*');
            idCardNoJu.setCharAt(11, '*');
            idCardNoJu.setCharAt(12, '*');
            idCardNoJu.setCharAt(13, '*');
            idCardNoJu.setCharAt(14, '*');
            idCardNoJu.setCharAt(15, '*');
            idCardNoJu.setCharAt(16, '*');

            name_edit.setText(nameju.toString());
            id_numer_edit.setText(idCardNoJu.toString());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected before any request.
                name = name_edit.getText().toString().trim();
                user_Id = id_numer_edit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, "请先填写您的姓名！");
                    return;
                }

                if (TextUtils.isEmpty(user_Id)) {
                    ToastUtil.showToast(this, "请填写身份证号！");
                    return;
                }
                // The trimmed values are passed on and become the certNo and userName request
                // parameters.
                startRealname(name, user_Id);
                break;
            default:
                break;
        }
    }

    private void startRealname(String name, String user_Id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certNo", user_Id);
        params.put("userName", name);
        // The token is read from preferences for each request rather than kept in a field.
        String access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // Taps outside cannot close the dialog; both callbacks dismiss it before doing anything
        // else.
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).postWithHeader(APIModel.REAL_NAME, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String pesponse = response.body().string();

                Gson gson = new Gson();
                RealNameResultBean realNameResultBean = gson.fromJson(pesponse, RealNameResultBean.class);
                if (realNameResultBean.getErrorCode() == 0) {
                    // Posting through name_edit runs the work on the UI thread after 100 ms. The
                    // flag, name and ID number saved here are the values just sent, and onCreate
                    // reads them on the next launch to show the locked, masked form.
                    name_edit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(AttestationActivity.this, "认证成功");
                            SharedPreferencesUtil.getInstance(AttestationActivity.this).putBoolean("isRealName", true);
                            SharedPreferencesUtil.getInstance(AttestationActivity.this).putSP("realName", name);
                            SharedPreferencesUtil.getInstance(AttestationActivity.this).putSP("idCardNo", user_Id);
                            finish();
                        }
                    }, 100);

                } else if (realNameResultBean.getErrorCode() == 1100902) {
                    name_edit.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Error code 1100902 is handled as an expired login. Both buttons log
                            // out through MainActivity and the NIM SDK, clear the preferences
                            // helper and finish every collected activity. Only the confirm button
                            // then opens the login screen.
                            defaultTitleDialog = new DefaultTitleDialog(AttestationActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(AttestationActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(AttestationActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    // The login screen is started last, after preferences are
                                    // cleared and the other activities have been finished.
                                    NewLoginActivity.start(AttestationActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(AttestationActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(AttestationActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window dialogWindow = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
                            //对话框默认的width有一定的边距，设置为充满全屏
                            lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            //将dialog置于屏幕中央
                            lp1.gravity = Gravity.CENTER;
                            dialogWindow.setAttributes(lp1);
                        }
                    }, 100);


                } else {
                    // Any other error code shows the server's error string on the UI thread.
                    // Nothing is saved, and the form stays editable for another try.
                    name_edit.post(() -> ToastHelper.showToast(AttestationActivity.this, realNameResultBean.getErrorStr()));
                }

            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                // A network failure only shows a toast; nothing is saved and the screen stays
                // open.
                name_edit.post(() -> ToastHelper.showToast(AttestationActivity.this, R.string.network_error));
            }
        });
    }

}
