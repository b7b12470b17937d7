/*
 * A pay management menu that shows whether the account is real-name verified and routes the set
 * and forgot password rows by the stored pay-password flag. Both flags come from
 * SharedPreferencesUtil. isRealName is read once at creation and isSetPayPsw on every onResume, so
 * the click handlers act on the latest stored value when the user returns from another screen.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;

public class PayManageActivity extends UI {

    private boolean isRealName;
    private boolean isSetPayPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_pay_manager);
        // isRealName is read only here, in onCreate. A change while this screen stays open shows
        // up only when the screen is created again.
        isRealName = SharedPreferencesUtil.getInstance(this).getBoolean("isRealName");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "isSetPayPsw" is the value PayCenterActivity stores from the account response, and
        // PayPasswordSetActivity once a first password is set. If it is absent, the getter's
        // default is used.
        isSetPayPsw = SharedPreferencesUtil.getInstance(this).getBoolean("isSetPayPsw");
    }

    /**
     * Must run after isRealName is read in onCreate, because the realname label is filled once
     * here from it.
     */
    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The verification row opens AttestationActivity whatever the current state is.
        findViewById(R.id.renzheng_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayManageActivity.this, AttestationActivity.class));
            }
        });
        TextView realname = findViewById(R.id.realname);
        if (isRealName) {
            realname.setText("已认证");
        } else {
            realname.setText("未认证");
        }
        // With a pay password stored, the row goes to verifying it first. Without one it goes
        // straight to PayPasswordSetActivity, which takes its first-password path because no
        // changePayPsw extra is passed.
        findViewById(R.id.set_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetPayPsw) {
                    startActivity(new Intent(PayManageActivity.this, VerifyPayPasswordActivity.class));
                } else {
                    startActivity(new Intent(PayManageActivity.this, PayPasswordSetActivity.class));
                }
            }
        });
        // Recovery needs an existing password; otherwise the user only gets a toast asking to set
        // one first.
        findViewById(R.id.forget_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetPayPsw) {
                    startActivity(new Intent(PayManageActivity.this, FindPayPswActivity.class));
                } else {
                    ToastUtil.showToast(PayManageActivity.this, "请先设置支付密码");
                }
            }
        });
    }
}
