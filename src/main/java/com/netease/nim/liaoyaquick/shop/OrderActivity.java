/*
 * Shows the user's order list. On creation it attaches an OrderAdapter holding an empty list to
 * order_list, then requests the order list with the stored access token. The response is parsed
 * with Gson: on error code 0 the results replace the adapter's data, on 1100902 a login-expired
 * dialog forces a logout, and any other code shows the server's error text in a toast. Each UI
 * change from the callback is posted on order_list with a 100 ms delay.
 */
package com.netease.nim.liaoyaquick.shop;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.MyOrderListInfo;
import com.netease.nim.liaoyaquick.bean.OrderInfoBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class OrderActivity extends UI {
    private List<MyOrderListInfo> data = new ArrayList<>();
    private String access_token;
    private DefaultTitleDialog defaultTitleDialog;
    /**
     * Starts empty so the adapter has a list before the response arrives; the success path then
     * replaces it with the server's results.
     */
    private List<OrderInfoBean.ResultsDTO> results = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_order);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }


    private void initView() {
        // order_list and orderAdapter are locals captured by the callback below. The adapter is
        // set up before the request, so the screen shows an empty list until data comes back.
        RecyclerView order_list = findViewById(R.id.order_list);
        order_list.setLayoutManager(new LinearLayoutManager(this));
        OrderAdapter orderAdapter = new OrderAdapter(results, this);
        order_list.setAdapter(orderAdapter);
        // The token is read just before the request and passed as a header; no query parameters
        // are sent.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        HttpClient.getInstance(this).getWithHeader(APIModel.ORDER_LIST, null, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String s = response.body().string();
                OrderInfoBean orderInfoBean = new Gson().fromJson(s, OrderInfoBean.class);
                if (orderInfoBean.getErrorCode() == 0) {
                    // The field is reassigned here and read inside the posted runnable, so the
                    // adapter receives the parsed list itself.
                    results = orderInfoBean.getResults();
                    // The adapter update is posted on the RecyclerView with a 100 ms delay rather
                    // than done in the callback directly.
                    order_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderAdapter.setNewData(results);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                } else if (orderInfoBean.getErrorCode() == 1100902) {
                    order_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons log out of the app and the NIM SDK, clear all stored
                            // preferences and finish every activity; only confirm then opens the
                            // login screen.
                            defaultTitleDialog = new DefaultTitleDialog(OrderActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(OrderActivity.this, false);
                                    OrderActivity.this.finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(OrderActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(OrderActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(OrderActivity.this, false);
                                    OrderActivity.this.finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(OrderActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                            p.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度设置为全屏
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应内容
                            p.gravity = Gravity.CENTER;
                            window.setAttributes(p);     //设置生效
                        }
                    }, 100);
                } else {
                    // Any other error code shows the server's error text, captured from
                    // orderInfoBean, as a toast.
                    order_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(OrderActivity.this, orderInfoBean.getErrorStr());
                        }
                    }, 100);
                }
            }

            // On a network failure the list keeps its empty contents and no message is shown.
            @Override
            public void failed(IOException e) {

            }
        });

    }
}
