/*
 * Shows how many members of one team are on a black list, and opens screens that add to it or
 * remove from it. loadDatas first queries the team's members through the NIM SDK. Inside that
 * callback it requests BLACK_LIST for the room with the stored access_token. On error code 0 it
 * collects each result's AxCode into blackMembers, shows "listed/members" and enables both
 * buttons. Code 1100902 opens a login-expired dialog that signs the user out. Any other code shows
 * the server's error text. onResume reloads the data whenever the page is shown again, so changes
 * made on the add and remove screens appear.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RedPacketBlackBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class BlackListManagerActivity extends UI {

    private RelativeLayout addMember;
    private RelativeLayout removeMember;
    private String teamId;
    private TextView blackListSize;
    private List<RedPacketBlackBean.ResultsDTO> results = new ArrayList<>();
    /**
     * Read once in onCreate and sent with every black-list request.
     */
    private String access_token;
    private DefaultTitleDialog defaultTitleDialog;
    private List<String> blackMembers = new ArrayList<>();
    /**
     * Lets onResume skip its first call, since onResume also runs right after onCreate.
     */
    private boolean firstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_black_list_manage);
        teamId = getIntent().getStringExtra("teamId");

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        access_token = SharedPreferencesUtil.getInstance(BlackListManagerActivity.this).getSP("access_token");
        // Must run before loadDatas, which disables the buttons and later writes to blackListSize.
        initView();
        loadDatas();
    }

    /**
     * 加载黑名单列表
     */
    private void loadDatas() {
        // A fresh list per load keeps reloads from appending the same codes twice. Until the
        // list has arrived, the add and remove buttons are off, so those screens are never handed
        // an empty or partial list.
        blackMembers = new ArrayList<>();
        addMember.setEnabled(false);
        removeMember.setEnabled(false);
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int i, List<TeamMember> teamMembers, Throwable throwable) {
                // A failed query (an unknown team, a network error) brings no members to count.
                if (teamMembers == null) {
                    return;
                }
                // The black-list request is made only once the member list is known, because the
                // displayed count needs the member total.
                HashMap<String,String> param = new HashMap<>();
                param.put("roomId",teamId);
                HttpClient.getInstance(BlackListManagerActivity.this).getWithHeader(APIModel.BLACK_LIST, param, access_token, new HttpClient.MyCallback() {
                    @Override
                    public void success(Response response) throws IOException {
                        // The response body can be read only once, so the whole string is read
                        // here and then logged and parsed.
                        String string = response.body().string();
                        Log.d("黑名单列表",string);
                        RedPacketBlackBean blackBean = new Gson().fromJson(string,RedPacketBlackBean.class);
                        if (blackBean.getErrorCode() == 0){
                            // Posting to a view runs the Runnable on the UI thread, 100 ms later,
                            // so the view changes happen there.
                            blackListSize.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    results = blackBean.getResults();
                                    if (results == null){
                                        results = new ArrayList<>();
                                    }
                                    for (int j=0; j<results.size(); j++){
                                        // These AxCode values are what the add and remove screens
                                        // get as "hadInMember".
                                        blackMembers.add(results.get(j).getAxCode());
                                    }
                                    // Example: 3 entries on the list and 20 members in the team
                                    // show "3/20". A missing results field counts as 0.
                                    blackListSize.setText(results.size()+"/"+teamMembers.size());
                                    addMember.setEnabled(true);
                                    removeMember.setEnabled(true);
                                }
                            }, 100);
                        }else if (blackBean.getErrorCode() == 1100902){
                            // Code 1100902 opens a dialog saying the login has expired. Both
                            // buttons log out and clear local data; only confirm then opens the
                            // login screen.
                            blackListSize.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    defaultTitleDialog = new DefaultTitleDialog(BlackListManagerActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                        @Override
                                        public void confirmClick() {
                                            // Order of steps: the app's own logout, close this
                                            // page, SDK logout, clear every stored preference (the
                                            // access token too), dismiss the dialog, close every
                                            // collected activity, and only then start the login
                                            // screen.
                                            MainActivity.logout(BlackListManagerActivity.this,false);
                                            finish();
                                            //注销账号
                                            NIMClient.getService(AuthService.class).logout();
                                            //清空本地数据并关闭所有页面
                                            SharedPreferencesUtil.getInstance(BlackListManagerActivity.this).clear();
                                            defaultTitleDialog.dismiss();
                                            ActivityCollectorUtil.finishAllActivity();

                                            NewLoginActivity.start(BlackListManagerActivity.this);
                                        }
                                    }, new DefaultTitleDialog.CancelClick() {
                                        @Override
                                        public void onCancelClick() {
                                            MainActivity.logout(BlackListManagerActivity.this,false);
                                            finish();
                                            //注销账号
                                            NIMClient.getService(AuthService.class).logout();
                                            //清空本地数据并关闭所有页面
                                            SharedPreferencesUtil.getInstance(BlackListManagerActivity.this).clear();
                                            defaultTitleDialog.dismiss();
                                            ActivityCollectorUtil.finishAllActivity();
                                        }
                                    });
                                    defaultTitleDialog.show();
                                    // The layout parameters are set after show, stretching the
                                    // dialog to full width, wrapping its height and centring it.
                                    Window window = defaultTitleDialog.getWindow();
                                    WindowManager.LayoutParams params = window.getAttributes();
                                    params.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    params.gravity = Gravity.CENTER;
                                    window.setAttributes(params);
                                }
                            }, 100);

                        }else {
                            // Any other error code shows the server's error text.
                            blackListSize.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(BlackListManagerActivity.this,blackBean.getErrorStr());
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void failed(IOException e) {
                        // A network failure only shows a toast, and the buttons stay disabled.
                        blackListSize.post(() -> ToastHelper.showToast(BlackListManagerActivity.this, R.string.network_error));
                    }
                });
            }
        });

    }

    private void initView(){
        addMember = findViewById(R.id.add_member);
        removeMember = findViewById(R.id.remove_member);
        blackListSize = findViewById(R.id.black_list_size);
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackListManagerActivity.this,AddRedPacketBlackActivity.class);
                intent.putExtra("teamId",teamId);
                // Passes the listed codes as a JSON array of strings, such as ["a","b"], for the
                // add screen to parse.
                intent.putExtra("hadInMember",new Gson().toJson(blackMembers));
                startActivity(intent);
            }
        });

        removeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackListManagerActivity.this,RemoveRedPacketBlackActivity.class);
                intent.putExtra("teamId",teamId);
                // The remove screen gets the same JSON list of codes.
                intent.putExtra("hadInMember",new Gson().toJson(blackMembers));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already loads once; reload only when returning to this page
        if (firstIn) {
            firstIn = false;
        } else {
            loadDatas();
        }
    }
}
