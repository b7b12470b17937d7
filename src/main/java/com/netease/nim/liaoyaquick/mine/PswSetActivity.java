/*
 * A second pay password menu, with the same routing as PayManageActivity but no real-name row. The
 * isSetPayPsw flag, read in onResume, decides both rows. The set row goes to verification or to
 * first-time setup, and the forgot row goes to recovery or shows a toast.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;

public class PswSetActivity  extends UI {

    /**
     * Refreshed in every onResume, so the click handlers see the value stored by PayCenterActivity
     * or PayPasswordSetActivity.
     */
    private boolean isSetPayPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_set2);
        // The toolbar shows the pay center title string through the NIM toolbar options.
        ToolBarOptions options = new NimToolBarOptions();
        options.titleId = R.string.pay_center;
        setToolBar(R.id.toolbar, options);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read each time the screen comes to the front, from the value PayCenterActivity stored or
        // PayPasswordSetActivity set after a first password.
        isSetPayPsw = SharedPreferencesUtil.getInstance(this).getBoolean("isSetPayPsw");
    }

    private void initView() {
        findViewById(R.id.set_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting PayPasswordSetActivity without extras gives its first-password path.
                if (isSetPayPsw) {
                    startActivity(new Intent(PswSetActivity.this, VerifyPayPasswordActivity.class));
                } else {
                    startActivity(new Intent(PswSetActivity.this, PayPasswordSetActivity.class));
                }
            }
        });
        findViewById(R.id.forget_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovery is offered only once a password is stored; otherwise a toast asks the
                // user to set one first.
                if (isSetPayPsw) {
                    startActivity(new Intent(PswSetActivity.this, FindPayPswActivity.class));
                } else {
                    ToastUtil.showToast(PswSetActivity.this, "请先设置支付密码");
                }
            }
        });
    }
}
