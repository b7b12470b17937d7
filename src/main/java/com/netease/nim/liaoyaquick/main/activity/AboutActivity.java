/*
 * Shows an about screen with four tappable rows (invite friends, website, version check, privacy
 * policy) and a fixed version label. onCreate reads the stored access token, then findViews titles
 * each row and wires its click, and initViewData fills the label. checkVersion sends the token as
 * a request header, parses the reply with Gson and then shows a toast. If the reply carries the
 * expired-login code, it instead shows a dialog whose confirm and cancel paths both log out of the
 * app and the NIM SDK, clear saved preferences and finish every collected activity; only the
 * confirm path then opens the login screen.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddBankCardBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.mine.YinSiActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class AboutActivity extends UI {

    private TextView version;
    /**
     * Read once in onCreate and sent as the header of the version request; it is not reloaded
     * while the activity lives.
     */
    private String access_token;
    private LinearLayout inviteFriendLayout;
    private LinearLayout yinSiLayout;
    private LinearLayout checkVersionLayout;
    private LinearLayout fccNetLayout;
    /**
     * Kept as a field because the dialog's own confirm and cancel callbacks dismiss it through
     * this reference.
     */
    private DefaultTitleDialog defaultTitleDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loaded before findViews wires the rows, so the token is in place by the time the version
        // row can be tapped.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        findViews();
        initViewData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        version = findViewById(R.id.version_detail);
        inviteFriendLayout = findViewById(R.id.invite_friend_layout);
        // Each row layout holds its own item_title TextView, so the title is looked up inside that
        // row rather than from the activity root.
        TextView invite_friend_tv = inviteFriendLayout.findViewById(R.id.item_title);
        invite_friend_tv.setText("邀请好友");
        inviteFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds an implicit ACTION_SEND text share; createChooser makes the system show
                // an app picker with the given title.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "嗨，我正在使用聊吖极速版。快来和我一起试试吧，下载地址：http://www.chatapp.example");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "分享到"));
            }
        });
        fccNetLayout = findViewById(R.id.fcc_net);
        TextView netPage_tv = fccNetLayout.findViewById(R.id.item_title);
        netPage_tv.setText("聊吖官网");
        fccNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses YinSiActivity, passing the site address as the url extra; the privacy row
                // below opens the same activity with no extra.
                Intent intent = new Intent(AboutActivity.this, YinSiActivity.class);
                intent.putExtra("url", "http://www.chatapp.example");
                startActivity(intent);
            }
        });
        checkVersionLayout = findViewById(R.id.check_version);
        TextView check_version = checkVersionLayout.findViewById(R.id.item_title);
        check_version.setText("检测更新");
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVersion();
            }
        });
        yinSiLayout = findViewById(R.id.yinsi);
        TextView yinsi_tv = yinSiLayout.findViewById(R.id.item_title);
        yinsi_tv.setText("隐私政策");
        yinSiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutActivity.this, YinSiActivity.class));
            }
        });
    }

    private void checkVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The type parameter asks the server for the Android release.
        params.put("type", "ANDROID");
        HttpClient.getInstance(this).getWithHeader(APIModel.CHECK_VERSION, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body can be read only once, so the string is kept for both parsing and the
                // log line at the end.
                String ans = response.body().string();
                Gson gson = new Gson();
                // The reply is parsed into AddBankCardBean, whose getResults holds the version
                // text when the error code is 0.
                AddBankCardBean bean = gson.fromJson(ans, AddBankCardBean.class);
                if (bean.getErrorCode() == 0) {
                    // Versions are compared as integers after stripping the dots
                    String now_version_string = bean.getResults().replaceAll("\\.", "");
                    // For example, a server reply of "1.0.1" becomes 101 and the local "1.0.0"
                    // becomes 100; since 100 < 101, the new-version toast is shown.
                    String old_version_string = "1.0.0".replaceAll("\\.", "");

                    if (Integer.parseInt(old_version_string) < Integer.parseInt(now_version_string)) {
                        // View.postDelayed queues the toast on the UI thread's message queue to
                        // run after 100 ms.
                        version.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(AboutActivity.this, "检测到新版本");
                            }
                        }, 100);
                    } else {
                        ToastHelper.showToast(AboutActivity.this, "当前已是最新版本");
                    }
                } else if (bean.getErrorCode() == 1100902) {
                    // Login has expired: ask the user to log in again
                    version.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons finish this activity, log out of AuthService, clear all
                            // SharedPreferences including the access token, dismiss the dialog and
                            // finish every collected activity; only confirm then starts
                            // NewLoginActivity.
                            defaultTitleDialog = new DefaultTitleDialog(AboutActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消",
                                    new DefaultTitleDialog.ConfirmClick() {
                                        @Override
                                        public void confirmClick() {
                                            MainActivity.logout(AboutActivity.this, false);
                                            finish();
                                            NIMClient.getService(AuthService.class).logout();
                                            SharedPreferencesUtil.getInstance(AboutActivity.this).clear();
                                            defaultTitleDialog.dismiss();
                                            ActivityCollectorUtil.finishAllActivity();
                                            NewLoginActivity.start(AboutActivity.this);
                                        }
                                    },
                                    new DefaultTitleDialog.CancelClick() {
                                        @Override
                                        public void onCancelClick() {
                                            MainActivity.logout(AboutActivity.this, false);
                                            finish();
                                            NIMClient.getService(AuthService.class).logout();
                                            SharedPreferencesUtil.getInstance(AboutActivity.this).clear();
                                            defaultTitleDialog.dismiss();
                                            ActivityCollectorUtil.finishAllActivity();
                                        }
                                    });
                            defaultTitleDialog.show();
                            // The window attributes are set after show(), making the dialog span
                            // the full width, wrap its height and sit centred.
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams params = window.getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            window.setAttributes(params);
                        }
                    }, 100);
                } else {
                    version.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For any other error code, the server's own error text is shown.
                            ToastHelper.showToast(AboutActivity.this, bean.getErrorStr());
                        }
                    }, 100);
                }
                // The raw reply is logged after whichever branch ran.
                Log.d("版本检测", ans);
            }

            @Override
            public void failed(IOException e) {
                // On a network failure, the network_error string resource is posted to the UI
                // thread with no delay.
                version.post(() -> ToastHelper.showToast(AboutActivity.this, R.string.network_error));
            }
        });
    }

    private void initViewData() {
        // The shown version is a fixed string, separate from the "1.0.0" used in checkVersion, so
        // both must change together when the version is bumped.
        version.setText("V1.0.0");
    }
}
