/*
 * Collects a bank card number and the phone number tied to it, validates them, and posts them with
 * the saved access token to the add-card endpoint. The account holder's stored real name is shown
 * masked above the form. Two text watchers keep the confirm button enabled only while both fields
 * hold text. The click handler checks emptiness, formats and the agreement checkbox before
 * sending. The network result reaches a main-thread Handler as a message code: 0 opens the
 * confirmation screen with the returned order id, card and phone, and 1 shows the server's error
 * text.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddBankCardBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.utils.Validator;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class AddBankCardActivity extends UI {
    private Button sureBtn;
    private EditText etBankCard;
    private EditText etBankCardPhone;
    private String access_token;
    private TextView name;
    /**
     * Static reference set to the latest instance in onCreate, so the screen can be reached from
     * outside this class.
     */
    public static AddBankCardActivity instance;
    private CheckBox cbFuWu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));//设置状态栏颜色
        setContentView(R.layout.activity_add_bank_card);
        // Read before the views are looked up; it is used only to build the masked name further
        // down.
        String realName = SharedPreferencesUtil.getInstance(this).getSP("realName");
        instance = this;
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cbFuWu = findViewById(R.id.cb_fuwu);
        etBankCard = (EditText) findViewById(R.id.band_card_account_et);
        etBankCardPhone = (EditText) findViewById(R.id.band_card_phone_et);
        sureBtn = (Button) findViewById(R.id.sure_band_btn);
        etBankCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only when both fields are non-empty. The phone field's
                // watcher runs the same check, so typing in either field re-evaluates both.
                if (etBankCard.getText().toString().length() > 0 && etBankCardPhone.getText().toString().length() > 0) {
                    sureBtn.setEnabled(true);

                } else {
                    sureBtn.setEnabled(false);
                }
            }
        });
        etBankCardPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etBankCard.getText().toString().length() > 0 && etBankCardPhone.getText().toString().length() > 0) {
                    sureBtn.setEnabled(true);

                } else {
                    sureBtn.setEnabled(false);
                }
            }
        });
        access_token= SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // Masking keeps only the last character for names of 2 to 6 characters: "ABCD" (length 4)
        // becomes "***D". Masking does not change the length, so at most one branch below matches.
        // A 1-character name, or one longer than 6, matches no branch and is shown unchanged.
        StringBuffer nameju = new StringBuffer(realName);

        if (nameju.toString().length() == 2) {
            nameju.setCharAt(0, '*');
        }
        if (nameju.toString().length() == 3) {
            nameju.setCharAt(0, '*');
            nameju.setCharAt(1, '*');
        }
        if (nameju.toString().length() == 4) {
            nameju.setCharAt(0, '*');
            nameju.setCharAt(1, '*');
            nameju.setCharAt(2, '*');
        }
        if (nameju.toString().length() == 5) {
            nameju.setCharAt(0, '*');
            nameju.setCharAt(1, '*');
            nameju.setCharAt(2, '*');
            nameju.setCharAt(3, '*');
        }
        if (nameju.toString().length() == 6) {
            nameju.setCharAt(0, '*');
            nameju.setCharAt(1, '*');
            nameju.setCharAt(2, '*');
            nameju.setCharAt(3, '*');
            nameju.setCharAt(4, '*');
        }

        name = (TextView) findViewById(R.id.name);
        name.setText(nameju.toString());
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, and each stops at the first problem with its own
                // toast: empty card, empty phone, card format, phone format, then the agreement
                // checkbox. A request is sent only when all of them pass.
                if (TextUtils.isEmpty(etBankCard.getText().toString())) {
                    ToastHelper.showToast(AddBankCardActivity.this, "请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(etBankCardPhone.getText().toString())) {
                    ToastHelper.showToast(AddBankCardActivity.this, "请输入银行卡预留手机号");
                    return;
                }

                if (!Validator.checkBankCard(etBankCard.getText().toString())){
                    ToastHelper.showToast(AddBankCardActivity.this, "银行卡号格式不正确，请检查后在试");
                    return;
                }
                if (!Validator.isMobile(etBankCardPhone.getText().toString())){
                    ToastHelper.showToast(AddBankCardActivity.this, "手机号格式不正确，请检查后在试");
                    return;
                }
                if(!cbFuWu.isChecked()){
                    ToastHelper.showToast(AddBankCardActivity.this, "请先同意《用户协议和隐私政策》");
                    return;
                }
                if (!TextUtils.isEmpty(etBankCard.getText().toString())) {
                    // Taps outside cannot close the dialog; both network callbacks close it with
                    // dismissProgressDialog.
                    DialogMaker.showProgressDialog(AddBankCardActivity.this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).setCanceledOnTouchOutside(false);

                    // Both values are read again from the fields and put in this map. The success
                    // path later copies them from the map into the message, not from the fields.
                    HashMap<String, Object> params=new HashMap<>();
                    params.put("bankCardNo",etBankCard.getText().toString());
                    params.put("cid","");
                    params.put("deviceToken", DeviceIdUtil.getDeviceId(AddBankCardActivity.this));
                    params.put("mobile",etBankCardPhone.getText().toString());
                    params.put("operatingSystem","Android");
                    HttpClient.getInstance(AddBankCardActivity.this).postWithHeader(APIModel.ADD_BANK_CARD, params, access_token, new HttpClient.MyCallback() {
                        @Override
                        public void success(Response response) throws IOException {
                            DialogMaker.dismissProgressDialog();
                            // The body is read once into a string, since an OkHttp body can be
                            // consumed only once, and then parsed with Gson into AddBankCardBean.
                            String respnse=response.body().string();
                            Log.d("绑定银行卡",respnse);
                            Gson gson=new Gson();
                            AddBankCardBean addBankCardBean=gson.fromJson(respnse,AddBankCardBean.class);

                            // An error code of 0 means success; any other value sends the server's
                            // error string instead. Both outcomes go through the handler rather
                            // than touching views from this callback.
                            if(addBankCardBean.getErrorCode()==0){
                                Message message=new Message();
                                message.what=0;
                                message.obj=addBankCardBean.getResults();
                                // getData() creates the message's Bundle on demand. Its two
                                // entries become intent extras under the keys bankCardNum and
                                // phoneNum.
                                message.getData().putString("bankCardNum", (String) params.get("bankCardNo"));
                                message.getData().putString("phoneNum", (String) params.get("mobile"));
                                handler.sendMessage(message);
                            }else{
                                Message message=new Message();
                                message.what=1;
                                message.obj=addBankCardBean.getErrorStr();
                                handler.sendMessage(message);
                            }



                        }

                        @Override
                        public void failed(IOException e) {
                            // A network failure closes the dialog and says so; the button stays
                            // enabled.
                            DialogMaker.dismissProgressDialog();
                            runOnUiThread(() -> ToastHelper.showToast(AddBankCardActivity.this, R.string.network_error));
                        }
                    });
                }
            }
        });
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, which is the main thread. Its messages are therefore handled on
     * the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastHelper.showToast(AddBankCardActivity.this,"验证码发送成功");
                    // For code 0 the message object is the result string from the server,
                    // forwarded as the "ncountOrderId" extra.
                    String encOrderId= (String) msg.obj;
                    Intent intent=new Intent(AddBankCardActivity.this,ConfirmAddBankCardActivity.class);
                    intent.putExtra("ncountOrderId",encOrderId);
                    // The card and phone are the ones sent with the request, so edits made while
                    // waiting are not passed on.
                    intent.putExtras(msg.getData());
                    startActivity(intent);
                    break;
                case 1:
                    // For code 1 the object is the server's error text, shown as-is; the form
                    // stays filled for another try.
                    ToastHelper.showToast(AddBankCardActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
