/*
 * Fetches one red packet by the redPacketId extra with the saved token. On the UI thread it then
 * fills the header, summary and takers list from redpackInfoResp, opens relogin on 1100902, or
 * toasts the error text. show sums the takers' amounts itself for the summary and formats every
 * amount with the shared df. A failed request leaves the screen unfilled.
 */
package com.netease.nim.liaoyaquick.redpacket;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RedPacketDetailBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * One red packet: the sender, the greeting, the total, and each taker with the amount taken.
 */
public class RedPacketDetailActivity extends UI {
    /**
     * Grouped, with exactly two decimals: 1234.5 formats as "1,234.50" and 0.5 as "0.50".
     */
    private final DecimalFormat df = new DecimalFormat("#,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_red_packet_detail);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        HashMap<String, String> map = new HashMap<>();
        map.put("redPacketId", getIntent().getStringExtra("redPacketId"));
        String token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        HttpClient.getInstance(this).getWithHeader(APIModel.RED_PACKET_DETAIL, map, token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                RedPacketDetailBean bean = new Gson().fromJson(response.body().string(), RedPacketDetailBean.class);
                // The views are touched only after switching to the UI thread.
                runOnUiThread(() -> {
                    if (bean.getErrorCode() == 0) {
                        show(bean.getResults().getRedpackInfoResp());
                    } else if (bean.getErrorCode() == 1100902) {
                        DefaultTitleDialog.showRelogin(RedPacketDetailActivity.this);
                    } else {
                        ToastHelper.showToast(RedPacketDetailActivity.this, bean.getErrorStr());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
            }
        });
    }

    private void show(RedPacketDetailBean.RedpackInfoResp info) {
        ((HeadImageView) findViewById(R.id.head_image)).loadBuddyAvatar(info.getFromAxCode());
        ((TextView) findViewById(R.id.from_name)).setText(info.getFromName() + "的红包");
        ((TextView) findViewById(R.id.greetings)).setText(info.getGreetings());
        ((TextView) findViewById(R.id.money)).setText(df.format(info.getMoney()) + "元");
        // Example: takes of 1.00, 2.50 and 0.50 with count 5 and money 10 show
        // 已领取3/5个，共4.00/10.00元.
        List<RedPacketDetailBean.TakeDTO> takes = info.getTakes();
        // Summed as a double from each take, so the shown total is rounded only when df formats
        // it.
        double taken = 0;
        for (RedPacketDetailBean.TakeDTO take : takes) {
            taken += take.getMoney();
        }
        ((TextView) findViewById(R.id.summary)).setText("已领取" + takes.size() + "/" + info.getCount() + "个，共"
                + df.format(taken) + "/" + df.format(info.getMoney()) + "元");
        RecyclerView list = findViewById(R.id.rv_takes);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reuses df, so each taker's amount matches the header's format.
        list.setAdapter(new BaseQuickAdapter<RedPacketDetailBean.TakeDTO, BaseViewHolder>(R.layout.red_packet_detail_item, takes) {
            @Override
            protected void convert(BaseViewHolder helper, RedPacketDetailBean.TakeDTO item) {
                ((HeadImageView) helper.getView(R.id.head_image)).loadBuddyAvatar(item.getAxCode());
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.time, item.getTime());
                helper.setText(R.id.money, df.format(item.getMoney()) + "元");
            }
        });
    }
}
