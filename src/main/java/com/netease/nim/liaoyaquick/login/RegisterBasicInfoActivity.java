/*
 * Asks for a nickname and saves it as the Name field of the logged-in user's IM profile through
 * UserService. Only a successful save moves on to MainActivity; a failure leaves the screen open
 * and shows the error code.
 */
package com.netease.nim.liaoyaquick.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * After registering: the nickname goes into the user's IM profile, then the main screen opens.
 */
public class RegisterBasicInfoActivity extends UI {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_basic_info);
        EditText nickname = findViewById(R.id.nickname_edit);
        findViewById(R.id.sure_btn).setOnClickListener(v -> {
            // Trimmed first, so a name made only of spaces counts as empty and is rejected.
            String name = nickname.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastHelper.showToast(this, "请输入昵称");
                return;
            }
            Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
            // Name is the only entry in the map sent to updateUserInfo.
            fields.put(UserInfoFieldEnum.Name, name);
            NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    if (code == ResponseCode.RES_SUCCESS) {
                        // No extras are passed; finish() removes this screen so that back does not
                        // return to it.
                        MainActivity.start(RegisterBasicInfoActivity.this, null);
                        finish();
                    } else {
                        ToastHelper.showToast(RegisterBasicInfoActivity.this, "保存失败: " + code);
                    }
                }
            });
        });
    }
}
