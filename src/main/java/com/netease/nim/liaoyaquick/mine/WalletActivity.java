/*
 * Shows the user's wallet balance and sends recharge and withdrawal taps either to their own
 * screens or to the pay-password setup screen. getAccountIndex sends a GET to the account-index
 * endpoint with the stored access token. Its callback parses the JSON with Gson, records whether a
 * pay password is set, and passes the result to the Handler as message 1 to update the balance, or
 * as message 4 when the login has expired. setPayPassword stays false until the first successful
 * response, so an early tap opens password setup. onCreate fetches the balance once, and onResume
 * fetches it again each time the user returns.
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

/**
 * 钱包
 */
public class WalletActivity extends UI {

    /**
     * Makes the first onResume skip its refresh, because onCreate has already started a request;
     * without it the first display would fetch twice.
     */
    private boolean firstIn = true;
    private TextView myblance;
    private String access_token;
    /**
     * Read when a recharge or withdrawal button is clicked, not when the listeners are registered,
     * so a response that arrives later still changes where a tap goes.
     */
    private boolean setPayPassword;
    private DefaultTitleDialog defaultTitleDialog;

    /**
     * Built without a Looper argument, so it binds to the thread constructing the activity (the
     * main thread); results from the HTTP callback are routed here so views are touched on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    AccountIndexBean.ResultsDTO resultsDTO = (AccountIndexBean.ResultsDTO) msg.obj;
                    // AmountUtil.changeF2Y turns the raw long into the display string; if it
                    // throws, the previous balance text stays on screen.
                    long balanceAmount = resultsDTO.getBalanceAmount();
                    try {
                        String moeny = AmountUtil.changeF2Y(balanceAmount);
                        myblance.setText(moeny);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent when the server returns error code 1100902.
                case 4:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    // Both buttons log out of MainActivity and the IM service, clear every shared
                    // preference (including the access token) and finish all activities; only
                    // confirm then opens the login screen.
                    defaultTitleDialog = new DefaultTitleDialog(WalletActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？",
                            "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            //点击确定后返回登录界面
                            MainActivity.logout(WalletActivity.this,false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(WalletActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(WalletActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(WalletActivity.this,false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(WalletActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    // The window attributes are applied after show(), stretching the dialog to
                    // full width and content height, centred.
                    Window window = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.width =  WindowManager.LayoutParams.MATCH_PARENT;
                    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    wl.gravity = Gravity.CENTER;
                    window.setAttributes(wl);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        myblance = findViewById(R.id.myblance);
        // Read only once, so a token saved later is not used by the refreshes in onResume.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.zhangdan_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletActivity.this,BillActivity.class));
            }
        });

        getAccountIndex();

        //充值
        findViewById(R.id.chongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a successful response arrives this is false, so an early tap opens
                // PayPasswordSetActivity.
                if (setPayPassword) {
                    startActivity(new Intent(WalletActivity.this,RechargeActivity.class));
                } else {
                    startActivity(new Intent(WalletActivity.this,PayPasswordSetActivity.class));
                }
            }
        });

        //取现
        findViewById(R.id.quxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (setPayPassword) {
                    startActivity(new Intent(WalletActivity.this,WithdrawalActivity.class));
                } else {
                    startActivity(new Intent(WalletActivity.this,PayPasswordSetActivity.class));
                }
            }
        });
    }

    /**
     * 账户信息
     */
    private void getAccountIndex(){
        HttpClient.getInstance(this).getWithHeader(APIModel.ACCOUNT_INDEX, null, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // string() consumes the body, so it can be read only once; the text is reused for
                // both logging and parsing.
                String string = response.body().string();
                Log.d("钱包账户",string);
                Gson gson = new Gson();
                AccountIndexBean accountIndexBean = gson.fromJson(string, AccountIndexBean.class);
                // Code 0 is success, 1100902 triggers the re-login dialog, and any other code
                // shows the server's error string as a toast.
                if (accountIndexBean.getErrorCode() == 0){
                    AccountIndexBean.ResultsDTO resultsDTO = accountIndexBean.getResults();
                    setPayPassword = resultsDTO.isSetPayPassword();
                    // Also persists the flag under the key "isSetPayPsw".
                    SharedPreferencesUtil.getInstance(WalletActivity.this).putBoolean("isSetPayPsw",setPayPassword);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = resultsDTO;
                    handler.sendMessage(message);
                } else if (accountIndexBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(4);
                } else {
                    // Posted through the balance view so the toast runs on its UI thread, 100 ms
                    // later.
                    myblance.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(WalletActivity.this, accountIndexBean.getErrorStr());
                        }
                    }, 100);
                }
            }

            @Override
            public void failed(IOException e) {
                // Network failures only show a toast; the balance and flag keep their previous
                // values.
                myblance.post(() -> ToastHelper.showToast(WalletActivity.this, R.string.network_error));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstIn) {
            firstIn = false;
        } else {
            // Refreshes the balance and flag after returning from recharge, withdrawal, bill or
            // password screens.
            getAccountIndex();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the status bar back to white, undoing the colour set in onCreate.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));

    }
}
