/*
 * Builds the privacy and security settings screen from repeated rows that share one item layout.
 * For each row it sets the title text and hides the divider, and for the four toggle rows it also
 * looks up the CheckBox. The blacklist row opens BlackListActivity, and the account-deletion row
 * opens LogoutActivity.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.contact.activity.BlackListActivity;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;

public class SafeActivity extends UI {

    /**
     * Each LinearLayout field is one row container. The CheckBox fields are the switches found
     * inside the toggle rows.
     */
    private LinearLayout allowAddMe;
    private CheckBox addMeSwitch;
    private LinearLayout needRenZheng;
    private CheckBox needRenZhengSwitch;
    private LinearLayout allowPhoneSearch;
    private CheckBox allowPhoneSearchSwitch;
    private LinearLayout allowAccountSearch;
    private LinearLayout changePsw;
    private LinearLayout changePhone;
    private LinearLayout blackListView;
    private LinearLayout zhuXiao;
    private CheckBox allowAccountSearchSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        // Every row includes the same item layout, so item_title, sb_top_chat and divider occur
        // once per row. Looking them up on the row container rather than the activity returns that
        // row's own child views.
        allowAddMe=findViewById(R.id.allow_add_me);
        ((TextView)allowAddMe.findViewById(R.id.item_title)).setText("允许他人加我为好友");
        // The switch id sb_top_chat is shared by all toggle rows, so each CheckBox field is found
        // through its own row.
        addMeSwitch = allowAddMe.findViewById(R.id.sb_top_chat);
        allowAddMe.findViewById(R.id.divider).setVisibility(View.GONE);

        needRenZheng = findViewById(R.id.need_renzheng);
        ((TextView)needRenZheng.findViewById(R.id.item_title)).setText("需要好友认证");
        needRenZhengSwitch = needRenZheng.findViewById(R.id.sb_top_chat);
        needRenZheng.findViewById(R.id.divider).setVisibility(View.GONE);

        allowPhoneSearch=findViewById(R.id.allow_phone_search);
        ((TextView) allowPhoneSearch.findViewById(R.id.item_title)).setText("允许通过手机号搜索我");
        allowPhoneSearchSwitch = allowPhoneSearch.findViewById(R.id.sb_top_chat);
        allowPhoneSearch.findViewById(R.id.divider).setVisibility(View.GONE);

        allowAccountSearch=findViewById(R.id.allow_account_search);
        ((TextView) allowAccountSearch.findViewById(R.id.item_title)).setText("允许通过聊吖号搜索我");
        allowAccountSearchSwitch = allowAccountSearch.findViewById(R.id.sb_top_chat);
        allowAccountSearch.findViewById(R.id.divider).setVisibility(View.GONE);

        // The password and phone rows use the item layout only for the title and divider, and no
        // switch is looked up for them.
        changePsw=findViewById(R.id.change_psw);
        ((TextView) changePsw.findViewById(R.id.item_title)).setText("修改密码");
        changePsw.findViewById(R.id.divider).setVisibility(View.GONE);

        changePhone=findViewById(R.id.change_phone);
        ((TextView) changePhone.findViewById(R.id.item_title)).setText("修改手机号");
        changePhone.findViewById(R.id.divider).setVisibility(View.GONE);

        // Each row's id must match the layout exactly, including this one's "_a" suffix.
        blackListView = findViewById(R.id.black_list_view_a);
        ((TextView) blackListView.findViewById(R.id.item_title)).setText("黑名单");
        blackListView.findViewById(R.id.divider).setVisibility(View.GONE);
        blackListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start helper builds and launches the blacklist screen from this context.
                BlackListActivity.start(SafeActivity.this);
            }
        });

        zhuXiao=findViewById(R.id.zhuxiao);
        ((TextView) zhuXiao.findViewById(R.id.item_title)).setText("注销帐号");
        zhuXiao.findViewById(R.id.divider).setVisibility(View.GONE);
        zhuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account-deletion flow on top of this screen, which stays on the back
                // stack.
                startActivity(new Intent(SafeActivity.this, LogoutActivity.class));
            }
        });



    }
}
