/*
 * Shows the wallet balance and links to the wallet, bank card and pay management screens. onCreate
 * wires the views and then calls initData. initData fetches the account index with the stored
 * access token and parses the response with Gson. It hands the result to handler as a Message, so
 * the balance text, error toasts and the relogin dialog are built in handler and not in the HTTP
 * callback. The fetch also stores the "isSetPayPsw" flag that the pay menus read, and onResume
 * repeats the fetch on every return after the first, guarded by firstIn.
 */
package com.netease.nim.liaoyaquick.mine;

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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AccountIndexBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.AmountUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;

import okhttp3.Response;

public class PayCenterActivity extends UI {

    /**
     * Balance label; its text is set only in handler case 1.
     */
    private TextView myChange;
    private String access_token;
    /**
     * True until the first onResume, which comes right after onCreate has already fetched, so that
     * first resume skips a second identical request.
     */
    private boolean firstIn = true;
    /**
     * Last pay-password flag from the server, kept here and also written to preferences for the
     * pay menus.
     */
    private boolean setPayPassword;
    /**
     * Kept in a field so the dialog's own confirm and cancel handlers can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;
    private boolean isRealName;
    /**
     * A Handler built without a looper uses the looper of the thread that builds the activity, the
     * main thread, so every case here may touch views. Case 1 carries a ResultsDTO to show, case 2
     * carries an error string to toast, and case 4 opens the relogin dialog. Any other value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AccountIndexBean.ResultsDTO resultsDTO = (AccountIndexBean.ResultsDTO) msg.obj;
                    long balanceAmount = resultsDTO.getBalanceAmount();
                    try {
                        // If the conversion throws, the stack trace is printed and the balance
                        // keeps whatever text it had before.
                        String s = AmountUtil.changeF2Y(balanceAmount);
                        myChange.setText("￥" + s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastHelper.showToast(PayCenterActivity.this, (String) msg.obj);
                    break;
                case 4:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    defaultTitleDialog = new DefaultTitleDialog(PayCenterActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            // Confirm and cancel both log out of the app and the NIM SDK, clear
                            // every stored preference (the access token included) and close all
                            // tracked activities; only confirm then opens the login screen.
                            MainActivity.logout(PayCenterActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(PayCenterActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(PayCenterActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(PayCenterActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(PayCenterActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    // The layout is changed after show(), making the dialog span the full screen
                    // width, centred, with its height fitted to the content.
                    Window window = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER;
                    window.setAttributes(attributes);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_pay_center);
        initActionBar();
        initView();
        initData();
    }


    /**
     * Reads access_token afresh on each call, so a token stored since the last fetch is used.
     * Error code 0 shows the balance, 1100902 goes to case 4 of handler, and any other code toasts
     * getErrorStr().
     */
    private void initData() {
        access_token = SharedPreferencesUtil.getInstance(PayCenterActivity.this).getSP("access_token");
        HttpClient.getInstance(this).getWithHeader(APIModel.ACCOUNT_INDEX, null, access_token, new HttpClient.MyCallback() {

            @Override
            public void success(Response response) throws IOException {
                // The body is read once into a string, which is both logged and parsed.
                String string = response.body().string();
                Log.d("钱包账户", string);
                Gson gson = new Gson();
                AccountIndexBean accountIndexBean = gson.fromJson(string, AccountIndexBean.class);
                if (accountIndexBean.getErrorCode() == 0) {
                    AccountIndexBean.ResultsDTO resultsDTO = accountIndexBean.getResults();
                    // Stored as "isSetPayPsw". PayManageActivity and PswSetActivity read it in
                    // onResume to pick between verifying and setting the pay password.
                    setPayPassword = resultsDTO.isSetPayPassword();
                    SharedPreferencesUtil.getInstance(PayCenterActivity.this).putBoolean("isSetPayPsw", setPayPassword);
                    // The DTO travels in msg.obj, and handler casts it back in case 1.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = resultsDTO;
                    handler.sendMessage(message);
                } else if (accountIndexBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(4);
                } else {
                    // A non-zero code other than 1100902 sends the server's error text for handler
                    // case 2 to toast.
                    Message message = new Message();
                    message.obj = accountIndexBean.getErrorStr();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            // On failure the balance keeps its last text and the user is told the network failed.
            @Override
            public void failed(IOException e) {
                runOnUiThread(() -> ToastHelper.showToast(PayCenterActivity.this, R.string.network_error));
            }
        });
    }


    private void initActionBar() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayCenterActivity.this, PayManageActivity.class));
            }
        });
    }

    private void initView() {
        myChange = findViewById(R.id.myChange);
        findViewById(R.id.change_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayCenterActivity.this, WalletActivity.class));
            }
        });
        findViewById(R.id.bank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayCenterActivity.this, BankCardsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: creating the screen fetches once, and the first resume only clears firstIn.
        // After a return from WalletActivity, resume fetches again, so the balance follows any
        // change made there.
        if (firstIn) {
            firstIn = false;
        } else {
            initData();
        }
    }

}
