/*
 * Shows the user's saved bank cards, lets them add or unbind a card, and, when opened for a
 * top-up, takes a chosen card through three recharge stages: payment password, SMS code, then
 * status polling. Each HTTP callback parses the JSON with Gson and posts a numbered Message to the
 * single Handler, which runs most of the UI work (toasts, dialogs, list refresh) on the main
 * thread. Shared fields tie the stages together: bizNo from the first request becomes the orderId
 * for the confirmation and for every poll, paySureCount limits how many polls follow, and
 * access_token goes as the auth header on every request. Any response carrying the expired-login
 * error code is routed to message 10, which offers a logout.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddBankCardBean;
import com.netease.nim.liaoyaquick.bean.ApplyRechargeBean;
import com.netease.nim.liaoyaquick.bean.BankCardListBean;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.mine.adapter.BankCradsAdapter;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.SoftInputUtils;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.liaoyaquick.weight.InputSmsCodeDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.wynsbin.vciv.DensityUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class BankCardsActivity extends UI {
    private RecyclerView rvBankCard;
    private BankCradsAdapter bankCradsAdapter;
    /**
     * Starts empty and is handed to the adapter at construction; getBankCardList replaces this
     * reference with the server's list, and message 0 gives the new list to the adapter with
     * setNewData.
     */
    private List<BankCardListBean.ResultsDTO> bankCardList = new ArrayList<>();
    /**
     * Read once in onCreate from shared preferences and passed as the header on all four endpoints
     * used here.
     */
    private String access_token;
    private PopupWindow popupWindow;
    /**
     * Delete button inside the popup; its click listener is replaced on every row child click, so
     * it always deletes the card tapped last.
     */
    private TextView delete_card;

    /**
     * Built anew for each card tap in rechargeMoney; message 3 reopens the last instance, so a
     * retry keeps the card captured by that instance's callback.
     */
    private InputPayPasswordDialog inputPayPasswordDialog;
    private InputSmsCodeDialog inputSmsCodeDialog;

    /**
     * Only when this is true does tapping a row start a top-up; otherwise rows only offer
     * unbinding through the popup.
     */
    private boolean recharge;
    /**
     * Amount text from the intent; rechargeMoney strips the "元" suffix and parses it, e.g.
     * "100.5元" becomes "100.5" and is shown as "100.50".
     */
    private String money;
    /**
     * 充值ID
     */
    private String bizNo;
    /**
     * Copied from the raw intent "money" value in onCreate, so it keeps any suffix even after
     * rechargeMoney reassigns money; sent as businessType in the first recharge request and passed
     * as the "money" extra to RechargeOkActivity.
     */
    private String businessType;
    private DefaultTitleDialog defaultTitleDialog;

    /**
     * Created on the main thread as a field, so every message below is handled there. Codes: 0
     * list loaded, 1 and 5 error toasts, 2 unbind done, 3 password stage rejected, 4 SMS sent, 6
     * to 9 recharge outcomes, 10 expired login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //获取银行卡列表
                    bankCradsAdapter.setNewData(bankCardList);
                    bankCradsAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    String errorStr = (String) msg.obj;
                    ToastHelper.showToast(BankCardsActivity.this, errorStr);
                    break;
                case 2:
                    ToastHelper.showToast(BankCardsActivity.this, "解绑成功");
                    // Reloads from the server so the unbound card leaves the list.
                    getBankCardList();
                    break;
                case 3:
                    String msg3 = (String) msg.obj;
                    ToastHelper.showToast(BankCardsActivity.this, msg3);
                    // Clears the typed digits and reopens the same password dialog, so the user
                    // can retry with the card chosen before.
                    inputPayPasswordDialog.passwordInputView.clearCode();
                    inputPayPasswordDialog.show();
                    // The 300 ms delay gives the dialog that was just shown time to take focus
                    // before the keyboard is requested; every code-entry dialog here opens the
                    // same way.
                    rvBankCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtils.showSoftInput(BankCardsActivity.this);
                        }
                    }, 300);
                    // Window attributes are set after show() and stretch the dialog to full width,
                    // centred vertically.
                    Window window = inputPayPasswordDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    window.setAttributes(layoutParams);
                    break;
                case 4:
                    ToastHelper.showToast(BankCardsActivity.this, "验证码发送成功");
                    //充值ID
                    bizNo = (String) msg.obj;
                    // Clears the password dialog's input; the SMS dialog clears its own code in
                    // its callback.
                    inputPayPasswordDialog.passwordInputView.clearCode();
                    inputSmsCodeDialog.show();
                    rvBankCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtils.showSoftInput(BankCardsActivity.this);
                        }
                    }, 300);
                    Window window2 = inputSmsCodeDialog.getWindow();
                    WindowManager.LayoutParams layoutParams2 = window2.getAttributes();
                    layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams2.gravity = Gravity.CENTER;
                    window2.setAttributes(layoutParams2);
                    break;
                case 5:
                    String msg1 = (String) msg.obj;
                    ToastHelper.showToast(BankCardsActivity.this, msg1);
                    break;
                case 6:
                    // A poll returned SUCCESS; the progress dialog left open since rechargeOk is
                    // closed here.
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(BankCardsActivity.this, "充值成功");
                    Intent intent = new Intent(BankCardsActivity.this, RechargeOkActivity.class);
                    intent.putExtra("money", businessType);
                    startActivity(intent);
                    // Finishing the recharge screen and this one returns the user past both once
                    // the result screen opens.
                    RechargeActivity.instance.finish();
                    finish();
                    break;
                case 7:
                    // Each PAYING reply with polls still left sends this, so the next status
                    // request starts as soon as the previous response is handled.
                    getRechargeOk();
                    break;
                case 8:
                    // Polls used up while still PAYING; the user is sent to the bill page message
                    // and both recharge screens close.
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(BankCardsActivity.this, "请前往账单页面查看充值详情");
                    RechargeActivity.instance.finish();
                    finish();
                    break;
                case 9:
                    // A poll returned FAIL; the screen stays open so another card or attempt can
                    // be tried.
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(BankCardsActivity.this, "充值失败");
                    break;
                case 10:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    //错误码 登录失效
                    defaultTitleDialog = new DefaultTitleDialog(BankCardsActivity.this, "登录失效",
                            "当前帐号登录已失效，是否重新登录？",
                            "确认", "取消",new DefaultTitleDialog.ConfirmClick(){
                        @Override
                        public void confirmClick(){
                            // Both buttons run the same logout steps: app logout, SDK logout,
                            // clearing stored preferences and closing all tracked activities; only
                            // confirm then opens the login screen.
                            MainActivity.logout(BankCardsActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(BankCardsActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(BankCardsActivity.this);
                        }
                    },new DefaultTitleDialog.CancelClick(){
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(BankCardsActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(BankCardsActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    Window window1 = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams layoutParams1 = window1.getAttributes();
                    layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams1.gravity = Gravity.CENTER;
                    window1.setAttributes(layoutParams1);
                    break;

            }
        }
    };
    /**
     * Poll budget; getRechargeOk decrements it on every successful response, and a PAYING result
     * polls again only while it is above zero. Example: the 90th response brings it to 0, so a
     * PAYING answer then sends message 8 instead of 7.
     */
    private int paySureCount = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colour is set before the layout is inflated.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_bank_cards);
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");

        Intent intent = getIntent();
        // Defaults to false, so a plain launch only lists cards.
        recharge = intent.getBooleanExtra("recharge", false);

        money = intent.getStringExtra("money");
        businessType = money;

        // initView must come before getBankCardList, because the list callback uses the adapter
        // and rvBankCard; the SMS dialog must exist before message 4 can arrive.
        initView();
        getBankCardList();
        initDeletePopupWindow();
        initSmsCodeDialog();
    }

    /**
     * Built once and reused for every recharge; when the code is complete it starts the second
     * stage with it, then clears and closes itself.
     */
    private void initSmsCodeDialog() {
        inputSmsCodeDialog = new InputSmsCodeDialog(this, "请输入验证码",
                "零钱充值需进行短信验证", new InputSmsCodeDialog.InputFinish() {
            @Override
            public void inputFinish(String code) {
                rechargeOk(code);
                inputSmsCodeDialog.passwordInputView.clearCode();
                inputSmsCodeDialog.dismiss();
            }
        });
    }

    /**
     * Built once; only the delete button's listener changes later, set per row in initView.
     */
    private void initDeletePopupWindow() {
        View popupLayout = LayoutInflater.from(this).inflate(R.layout.delete_popupwindow, null);
        popupWindow = new PopupWindow(popupLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击其他部分退出popupWindow
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        delete_card = popupLayout.findViewById(R.id.delete_card);
        popupLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Restoring full alpha here covers every way the popup closes: cancel, delete, or a tap
        // outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 获取银行卡列表
     */
    private void getBankCardList() {
        // The progress dialog blocks outside taps until the callback dismisses it, on success or
        // on network failure.
        DialogMaker.showProgressDialog(BankCardsActivity.this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.getWithHeader(APIModel.GET_BANK_CARD, null, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body is read once as a string; it is both logged and parsed from this copy.
                String string = response.body().string();
                Log.d("银行卡列表", string);
                Gson gson = new Gson();
                DialogMaker.dismissProgressDialog();
                BankCardListBean bankCardListBean = gson.fromJson(string, BankCardListBean.class);
                // Routes by errorCode: 0 stores the results and sends 0, the expired-login code
                // sends 10, anything else sends 1 carrying the server's error text.
                if (bankCardListBean.getErrorCode() == 0) {
                    // Assigned on the callback thread and read by message 0, which the handler
                    // runs on the main thread.
                    bankCardList = bankCardListBean.getResults();
                    handler.sendEmptyMessage(0);
                } else if (bankCardListBean.getErrorCode() == 1100902) {
                    //错误码 登录失效
                    handler.sendEmptyMessage(10);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bankCardListBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                // The toast is posted through rvBankCard so it runs on the main thread.
                rvBankCard.post(() -> ToastHelper.showToast(BankCardsActivity.this, R.string.network_error));
            }
        });
    }

    private void initView() {
        rvBankCard = findViewById(R.id.rv_bank_card);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Adapter is created over the initial empty list; later data comes through setNewData.
        bankCradsAdapter = new BankCradsAdapter(bankCardList);
        rvBankCard.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent, so its layout params are set explicitly, with 15 dp margins
        // on every side converted to pixels.
        View inflate = LayoutInflater.from(this).inflate(R.layout.bank_card_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dp2px(this, 15),
                DensityUtils.dp2px(this, 15), DensityUtils.dp2px(this, 15),
                DensityUtils.dp2px(this, 15));
        inflate.setLayoutParams(params);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加银行卡
                Intent intent = new Intent(BankCardsActivity.this, AddBankCardActivity.class);
                // Request code 1000 is matched in onActivityResult, which reloads the list
                // whatever the result code.
                startActivityForResult(intent, 1000);
            }
        });
        // Added as a footer, so the add-card entry sits after the card rows.
        bankCradsAdapter.addFooterView(inflate);
        rvBankCard.setAdapter(bankCradsAdapter);

        bankCradsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BankCardListBean.ResultsDTO> data = bankCradsAdapter.getData();
                // Outside recharge mode a row tap does nothing.
                if (recharge) {
                    //充值
                    rechargeMoney(data.get(position));
                }

            }
        });

        bankCradsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<BankCardListBean.ResultsDTO> data = bankCradsAdapter.getData();
                // A tap on a child view inside a row opens the delete popup at the bottom and dims
                // the screen to 0.7 alpha.
                popupWindow.showAtLocation(rvBankCard, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.7f);
                // The listener captures this row's data list and position, replacing whatever an
                // earlier row set.
                delete_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除
                        delete(data.get(position));
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Strips "元", parses the amount and formats it with grouping and two decimals, e.g. "1234.5"
     * becomes "1,234.50"; a value that does not parse as a number makes Double.valueOf throw. It
     * then opens a fresh password dialog whose completed password starts the first stage for this
     * card.
     */
    private void rechargeMoney(BankCardListBean.ResultsDTO item) {
        money = money.replaceAll("元","");
        Double amount = Double.valueOf(money);
        DecimalFormat df = new DecimalFormat("#,##0.00");
        inputPayPasswordDialog = new InputPayPasswordDialog(BankCardsActivity.this, "请输入支付密码",
                "充值到零钱", df.format(amount), false, new InputPayPasswordDialog.InputFinish() {
            @Override
            public void inputFinish(String pwd) {
                rechargeMoney2(item, pwd);
                inputPayPasswordDialog.dismiss();

            }
        });
        inputPayPasswordDialog.show();
        rvBankCard.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput(BankCardsActivity.this);
            }
        }, 300);
        Window window = inputPayPasswordDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * 充值第一步
     */
    private void rechargeMoney2(BankCardListBean.ResultsDTO item, String pwd) {
        // First-stage request: the card's bind agreement number, the entered password, the device
        // id and fixed channel and system values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("businessType", businessType);
        map.put("cardAgrNo", item.getBindCardAgrNo());
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        map.put("operatingSystem", "Android");
        map.put("password", pwd);
        map.put("payChannel", "XZT");
        // This progress dialog is dismissed as soon as the response arrives, before the result is
        // routed.
        DialogMaker.showProgressDialog(BankCardsActivity.this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.postWithHeader(APIModel.RECHARGE, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                DialogMaker.dismissProgressDialog();
                ApplyRechargeBean applyRechargeBean = gson.fromJson(string, ApplyRechargeBean.class);
                // Success passes the returned bizNo to message 4, which opens the SMS dialog; any
                // other error sends 3, which re-prompts for the password.
                if (applyRechargeBean.getErrorCode() == 0) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = applyRechargeBean.getResults().getBizNo();

                    handler.sendMessage(message);
                } else if (applyRechargeBean.getErrorCode() == 1100902) {
                    //错误码 登录失效
                    handler.sendEmptyMessage(10);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = applyRechargeBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                rvBankCard.post(() -> ToastHelper.showToast(BankCardsActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * 充值第二步，比验证码
     */
    private void rechargeOk(String smsCode) {
        // Builds a deviceInfo value made only of six "|" separators.
        StringBuffer sbPost = new StringBuffer();
        sbPost.append("|").append("|").append("|").append("|").append("|").append("|").append("");
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(BankCardsActivity.this));
        map.put("deviceInfo", sbPost.toString());
        map.put("operatingSystem", "Android");
        map.put("orderId", bizNo);
        map.put("smsCode", smsCode);
        // On success this progress dialog stays open through all the polling and is closed only by
        // messages 6, 8 or 9, an error reply, or a network failure.
        DialogMaker.showProgressDialog(BankCardsActivity.this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.postWithHeader(APIModel.RECHARGE_OK, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String string = response.body().string();
                Log.d("充值确认", string);
                Gson gson = new Gson();
                InitPayPasswordBean initPayPasswordBean = gson.fromJson(string, InitPayPasswordBean.class);
                if (initPayPasswordBean.getErrorCode() == 0) {
                    // Success starts polling straight from the callback thread; getRechargeOk
                    // issues the next request itself.
                    getRechargeOk();
                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                    //错误码 登录失效
                    handler.sendEmptyMessage(10);
                } else {
                    // A rejected SMS code closes the progress dialog and sends 5 with the server's
                    // text; the user must pick a card again to restart.
                    DialogMaker.dismissProgressDialog();
                    Message message = new Message();
                    message.what = 5;
                    message.obj = initPayPasswordBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                rvBankCard.post(() -> ToastHelper.showToast(BankCardsActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Status poll with no progress dialog of its own; it relies on the one opened in rechargeOk. A
     * SUCCESS result sends 6, PAYING sends 7 or 8 depending on paySureCount, FAIL sends 9, and any
     * other result value sends no message.
     */
    private void getRechargeOk() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", bizNo);
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.getWithHeader(APIModel.GET_RECHARGE_OK, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Decremented before parsing, so every response counts against the budget, error
                // replies included.
                paySureCount--;
                String string = response.body().string();
                Log.d("充值确认", string);
                Gson gson = new Gson();
                AddBankCardBean addBankCardBean = gson.fromJson(string, AddBankCardBean.class);
                if (addBankCardBean.getErrorCode() == 0) {
                    if (addBankCardBean.getResults().equals("SUCCESS")) {
                        handler.sendEmptyMessage(6);
                    } else if (addBankCardBean.getResults().equals("PAYING")) {
                        if (paySureCount > 0) {
                            handler.sendEmptyMessage(7);
                        } else {
                            handler.sendEmptyMessage(8);
                        }
                    } else if (addBankCardBean.getResults().equals("FAIL")) {
                        handler.sendEmptyMessage(9);
                    }
                } else if (addBankCardBean.getErrorCode() == 1100902) {
                    //错误码 登录失效
                    handler.sendEmptyMessage(10);
                } else {
                    // A server error during polling closes the progress dialog and shows the error
                    // text through message 1.
                    DialogMaker.dismissProgressDialog();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = addBankCardBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                rvBankCard.post(() -> ToastHelper.showToast(BankCardsActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * 删除银行卡
     */
    private void delete(BankCardListBean.ResultsDTO item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(item.getId()));
        DialogMaker.showProgressDialog(BankCardsActivity.this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient httpClient = HttpClient.getInstance(this);
        httpClient.getWithHeader(APIModel.DELETE_BANK_CARD, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String string = response.body().string();
                DialogMaker.dismissProgressDialog();

                Gson gson = new Gson();
                InitPayPasswordBean initPayPasswordBean = gson.fromJson(string, InitPayPasswordBean.class);
                if (initPayPasswordBean.getErrorCode() == 0) {
                    // Message 2 toasts success and reloads the list.
                    handler.sendEmptyMessage(2);
                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                    //错误码 登录失效
                    handler.sendEmptyMessage(10);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = initPayPasswordBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                rvBankCard.post(() -> ToastHelper.showToast(BankCardsActivity.this, R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add-card screen reloads the list, even if the user backed out
        // without adding a card.
        if (requestCode == 1000) {
            getBankCardList();
        }
    }

    //设置屏幕背景透明度 ( 0.0f - 1.0f )
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
