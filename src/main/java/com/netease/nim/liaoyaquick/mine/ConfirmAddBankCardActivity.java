/*
 * Runs the second step of adding a bank card, where the user enters the SMS code. The card number,
 * phone number and first order id arrive in the intent, and a 60-second countdown keeps resending
 * disabled. Both network calls, resend and confirm, send their results to one handler as numbered
 * messages, and only the handler changes views. The order id is shared: each successful resend
 * replaces it and confirm sends the latest one. Error code 1100902 from either call opens a dialog
 * that logs the user out.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddBankCardBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class ConfirmAddBankCardActivity extends UI implements View.OnClickListener{
    /**
     * Starts as the intent's value, is replaced by the result of each successful resend (handler
     * case 2), and is sent with the confirm request.
     */
    private String ncountOrderId;
    private String bankCardNum;
    private String phoneNum1;
    private TextView sendCodeBtn;
    private Button confirmBtn;
    private EditText editCode;
    /**
     * Seconds shown on the resend button. Case 0 shows the value before it counts down, so 60
     * through 1 each show for a second; "0 s" is replaced at once because count then drops to -1.
     */
    private int count = 60;
    private TextView phoneNum;
    /**
     * Read once in onCreate and sent as the header token of both requests.
     */
    private String access_token;
    /**
     * Kept in a field so the dialog's own click callbacks can dismiss it.
     */
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(ConfirmAddBankCardActivity.this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_confirm_add_bank_card);
        Intent intent = getIntent();
        // These extra keys must match the ones the starting screen puts into the intent.
        ncountOrderId = intent.getStringExtra("ncountOrderId");
        bankCardNum = intent.getStringExtra("bankCardNum");
        phoneNum1 = intent.getStringExtra("phoneNum");
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneNum = (TextView) findViewById(R.id.phone_num);
        editCode = (EditText) findViewById(R.id.auth_code_edit);
        sendCodeBtn = (TextView) findViewById(R.id.send_again_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // Masks the 4th to 7th characters, so 13812345678 shows as 138****5678. The number must
        // have at least 7 characters, or setCharAt throws StringIndexOutOfBoundsException.
        StringBuffer phoneStr = new StringBuffer(phoneNum1);
        phoneStr.setCharAt(3, '*');
        phoneStr.setCharAt(4, '*');
        phoneStr.setCharAt(5, '*');
        phoneStr.setCharAt(6, '*');
        phoneNum.setText(phoneStr.toString());

        sendCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Starts the countdown on entry, so resending stays disabled for the first minute on this
        // screen.
        handler.sendEmptyMessage(0);

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is on only while the field holds a code.
                String code = editCode.getText().toString();
                if (code.length() > 0) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Message codes: 0 is one countdown tick, 1 ends the countdown, 2 is a successful resend, 3
     * shows a server error text, 4 is a successful bind and 5 is the login-expired dialog. The
     * no-argument Handler uses the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick disables the button, shows the current count, then either schedules
                // the next tick a second later or ends the countdown at once.
                case 0:
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setTextColor(getResources().getColor(R.color.login_hint_color));
                    sendCodeBtn.setText(count + " s");
                    count--;
                    // Negative count means the tick just shown was "0 s", so the countdown stops
                    // here instead of scheduling another tick.
                    if (count < 0) {
                       handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    sendCodeBtn.setText("重新获取");
                    sendCodeBtn.setTextColor(getResources().getColor(R.color.app_main_color));
                    sendCodeBtn.setEnabled(true);
                    // Resets the counter to 60 for the countdown that a successful resend starts.
                    count = 60;
                    break;
                case 2:
                    ToastHelper.showToast(ConfirmAddBankCardActivity.this, "验证码发送成功");
                    // The button can only be clicked after case 1 has reset count to 60, so the
                    // restarted countdown again runs the full minute.
                    ncountOrderId = (String) msg.obj;
                    handler.sendEmptyMessage(0);
                    break;
                case 3:
                    ToastHelper.showToast(ConfirmAddBankCardActivity.this, (String) msg.obj);
                    break;
                case 4:
                    ToastHelper.showToast(ConfirmAddBankCardActivity.this, "绑卡成功");
                    // Closes the card-entry screen through its static instance as well as this
                    // one, so the user goes back past both steps.
                    AddBankCardActivity.instance.finish();
                    finish();
                    break;
                case 5:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    // Both buttons log out of the app and of NIMClient, clear stored preferences
                    // and finish every activity; only confirm then opens the login screen.
                    defaultTitleDialog = new DefaultTitleDialog(ConfirmAddBankCardActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(ConfirmAddBankCardActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(ConfirmAddBankCardActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(ConfirmAddBankCardActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(ConfirmAddBankCardActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(ConfirmAddBankCardActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();

                    // The size is changed after show() so the dialog fills the screen width and is
                    // centered.
                    Window window = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes(); //得到Dialog的窗体属性
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Confirm sends whatever code is typed; the text watcher keeps this button disabled while
        // the field is empty.
        switch (v.getId()) {
            case R.id.confirm_btn:
                confirmAddBankCard(editCode.getText().toString());
                break;
            case R.id.send_again_btn:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send a new code for the same card and phone. A progress dialog is shown
     * until the callback dismisses it on either path.
     */
    private void sendCode() {
        DialogMaker.showProgressDialog(ConfirmAddBankCardActivity.this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("bankCardNo", bankCardNum);
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("mobile", phoneNum1);
        params.put("operatingSystem", "Android");

        // Both callback paths only post messages or use runOnUiThread, so views are touched only
        // on the UI thread.
        HttpClient.getInstance(this).postWithHeader(APIModel.ADD_BANK_CARD, params, access_token, new HttpClient.MyCallback() {

            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                // The response body can be read only once, so the whole text is taken here before
                // parsing.
                String resJson = response.body().string();

                Gson gson = new Gson();
                AddBankCardBean addBankCardBean = gson.fromJson(resJson, AddBankCardBean.class);
                // Error code 0 passes the results, used as the new order id, to case 2. Code
                // 1100902 opens the login-expired dialog, and any other code shows the server's
                // error string via case 3.
                if (addBankCardBean.getErrorCode() == 0){
                    Message message = new Message();
                    message.what = 2;
                    message.obj = addBankCardBean.getResults();
                    handler.sendMessage(message);
                } else if (addBankCardBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(5);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = addBankCardBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                // A network failure closes the progress dialog and says so.
                DialogMaker.dismissProgressDialog();
                runOnUiThread(() -> ToastHelper.showToast(ConfirmAddBankCardActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Posts the card number, the latest order id and the typed code. A 0 result closes both card
     * screens through case 4, while other results route the same way as in sendCode.
     */
    private void confirmAddBankCard(String smsCode) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("bankCardNo", bankCardNum);
        params.put("cid", "");
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        // Holds the id from the most recent successful resend, or the intent's id if no resend
        // succeeded.
        params.put("ncountOrderId", ncountOrderId);
        params.put("smsCode", smsCode);
        params.put("operatingSystem", "Android");

        HttpClient.getInstance(this).postWithHeader(APIModel.SUBMIT_ADD_BANK_CARD, params, access_token, new HttpClient.MyCallback() {

            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String resJson = response.body().string();

                Gson gson = new Gson();
                AddBankCardBean addBankCardBean = gson.fromJson(resJson, AddBankCardBean.class);
                // Only 0 counts as success; 1100902 asks for a new login, and any other code only
                // shows a message, so the user can fix the code and confirm again.
                if (addBankCardBean.getErrorCode() == 0){
                    handler.sendEmptyMessage(4);
                } else if (addBankCardBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(5);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = addBankCardBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                runOnUiThread(() -> ToastHelper.showToast(ConfirmAddBankCardActivity.this, R.string.network_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it no longer updates the views of a closed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
