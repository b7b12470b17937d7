/*
 * The button shows a confirm dialog, and cancel only closes it. Confirm closes the dialog and
 * posts an empty-params request with the saved token to DELETE_ACCOUNT while a progress dialog
 * covers the screen. The HTTP callback hides the progress dialog, parses the body into BaseBean
 * and reports the outcome to handler as a message code. The toast, the relogin dialog and ending
 * the session therefore run on the handler's looper. A network failure only hides the progress
 * dialog and leaves the user on this screen.
 */
package com.netease.nim.liaoyaquick.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BaseBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

/**
 * Deletes the account (注销): after a confirmation the server deletes it, the session is cleared
 * and the login screen opens.
 */
public class LogoutActivity extends UI {
    /**
     * Read once in onCreate; a token saved later is not seen by this screen.
     */
    private String access_token;
    private DefaultTitleDialog defaultTitleDialog;

    /**
     * what 0 = deleted, 1 = server error text in obj, 4 = session expired.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Handler() with no looper binds to the thread that builds the activity, the main
            // thread, so these cases may touch the UI; codes other than 0, 1 and 4 are ignored.
            switch (msg.what) {
                case 0:
                    ToastHelper.showToast(LogoutActivity.this, "帐号已注销");
                    DefaultTitleDialog.endSession(LogoutActivity.this, true);
                    break;
                case 1:
                    ToastHelper.showToast(LogoutActivity.this, (String) msg.obj);
                    break;
                case 4:
                    DefaultTitleDialog.showRelogin(LogoutActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_logout);
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because its own click callbacks need it in order to dismiss it.
                defaultTitleDialog = new DefaultTitleDialog(LogoutActivity.this, "注销帐号", "注销后帐号及其所有信息将被删除且无法恢复，确定注销？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                    @Override
                    public void confirmClick() {
                        // Dismissed before the request starts, so only the progress dialog is
                        // showing while it runs.
                        defaultTitleDialog.dismiss();
                        deleteAccount();
                    }
                }, new DefaultTitleDialog.CancelClick() {
                    @Override
                    public void onCancelClick() {
                        defaultTitleDialog.dismiss();
                    }
                });
                defaultTitleDialog.showFullWidth();
            }
        });
    }

    private void deleteAccount() {
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).postWithHeader(APIModel.DELETE_ACCOUNT, new HashMap<String, Object>(), access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String responseBody = response.body().string();
                Log.d("注销帐号", responseBody);
                BaseBean bean = new Gson().fromJson(responseBody, BaseBean.class);
                if (bean.getErrorCode() == 0) {
                    handler.sendEmptyMessage(0);
                } else if (bean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(4);
                } else {
                    // The server's error text travels in obj for case 1.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bean.getErrorStr();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
