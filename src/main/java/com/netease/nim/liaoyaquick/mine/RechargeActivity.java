/*
 * Runs a top-up from a bank card into the account balance. It loads the preset amounts and the
 * user's bank cards and lets the user pick one of each, then asks for the pay password and an SMS
 * code before querying the order status. Network callbacks mostly hand UI work to the main thread,
 * either by posting Runnables to gridView or by sending numbered messages to the handler, which
 * does the dialog and screen changes. The steps run in a fixed order: rechargeMoney shows the
 * password dialog, and rechargeMoney2 applies and yields bizNo through message 4. The SMS dialog
 * then passes the code to rechargeOk, which starts getRechargeOk; that re-queries through message
 * 7 until it reaches a final state. Selection state is shared through selectBankType, businessType
 * and businessTypeReal, and the recharge button checks these before starting the chain.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.netease.nim.liaoyaquick.bean.RechargeListBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.mine.adapter.SelectBankCardAdapter;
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

public class RechargeActivity extends UI implements View.OnClickListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created screen of this type.
     */
    public static RechargeActivity instance;
    private String access_token;
    private TextView addBankCard, selectBankName;
    private LinearLayout addNewBank, bankCardLayout;
    private TextView withdrawal_money;
    private RelativeLayout select_bank_card;
    private GridView gridView;
    private DefaultTitleDialog defaultTitleDialog;
    /**
     * Replaced wholesale by the list from the amount request; GridAdapter holds its own reference,
     * which setNewData swaps to the new list.
     */
    private List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> rechargeAmountList = new ArrayList<>();
    /**
     * Starts empty, so until the first bank-card response arrives the selector tap goes to adding
     * a card; message 0 then replaces it with the server list, which may be null.
     */
    private List<BankCardListBean.ResultsDTO> bankCardList = new ArrayList<>();
    private GridAdapter gridAdapter;
    private PopupWindow selectBankPopupWindow;
    private TextView cancelBtn, sureBtn, recharge;
    private RecyclerView rvBankCard;
    private SelectBankCardAdapter selectBankCardAdapter;
    /**
     * Set when the selector is tapped with cards present and cleared only in onActivityResult;
     * while true, each bank-card response opens the popup instead of restoring the saved card.
     */
    private boolean isPress = false;
    /**
     * The card the recharge will use. It is set from the saved id on load, from the popup's
     * confirm button, or after adding a card, and the recharge button requires it.
     */
    BankCardListBean.ResultsDTO selectBankType;
    /**
     * After a grid tap this holds the amount text with "元" removed, e.g. "100元" becomes "100", so
     * Double.valueOf can parse it; businessTypeReal keeps the unstripped text for the server.
     */
    private String businessType;
    private InputPayPasswordDialog inputPayPasswordDialog;
    private double serviceCharge, rate;
    private String businessTypeReal;
    /**
     * Set only on return from the add-card screen, so the next bank-card response compares just
     * the first card in the list with the saved id.
     */
    private boolean isResult;
    /**
     * Card id read from preferences under "bankIdRecharge" in onCreate; it is compared as a string
     * with String.valueOf of each card id.
     */
    private String rechargeBankCard;
    /**
     * Order number from the apply request, delivered through message 4; rechargeOk and
     * getRechargeOk send it as orderId, so both depend on a successful apply first.
     */
    private String bizNo;
    private InputSmsCodeDialog inputSmsCodeDialog;

    /**
     * Created with the activity on the main thread, so messages sent from network callbacks are
     * handled here on the UI thread. Codes: 0 bank-card list, 3 apply error, 4 SMS sent, 5 plain
     * error text, 6 to 9 status outcomes, 10 expired login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    BankCardListBean bankCardListBean = (BankCardListBean) msg.obj;
                    // The parsed response brings new card objects with no selection flags, so any
                    // earlier ticks are gone from this list.
                    bankCardList = bankCardListBean.getResults();
                    if (bankCardList == null || bankCardList.size() == 0) {
                        addBankCard.setText("添加新卡提现");
                    } else {
                        addBankCard.setText("选择银行卡提现");
                    }
                    // Popup path: the card whose id matches selectBankType is ticked before the
                    // popup opens, so pressing confirm without tapping keeps the same card.
                    if (isPress) {
                        if (selectBankType != null && bankCardList != null) {
                            //遍历改变他的选中状态
                            for (int i = 0; i < bankCardList.size(); i++) {
                                if (bankCardList.get(i).getId() == selectBankType.getId()) {
                                    bankCardList.get(i).setSelect(true);
                                }
                            }
                        }
                        selectBankCardAdapter.setNewData(bankCardList);
                        selectBankCardAdapter.notifyDataSetChanged();
                        // The screen is dimmed for as long as the popup shows; the popup's dismiss
                        // listener sets alpha back to 1.
                        selectBankPopupWindow.showAtLocation(select_bank_card, Gravity.BOTTOM, 0, 0);
                        darkenBackground(0.7f);
                    } else {
                        // Restore path, taken on the initial load or after adding a card; with no
                        // cards there is nothing to match and the views keep their current
                        // visibility.
                        if (bankCardList == null || bankCardList.size() == 0) {
                            return;
                        }
                        // After adding a card only index 0 is compared, so the selection changes
                        // only when the first card returned has the saved id; e.g. saved "12" with
                        // first id 12 selects it, first id 7 leaves the selection alone.
                        if (isResult) {
                            if (String.valueOf(bankCardList.get(0).getId()).equals(rechargeBankCard)) {
                                selectBankName.setText(bankCardList.get(0).getBankName() +
                                        "(" + bankCardList.get(0).getShortCardNo() + ")");
                                bankCardLayout.setVisibility(View.VISIBLE);
                                selectBankType =  bankCardList.get(0);
                                addNewBank.setVisibility(View.GONE);
                            }
                        } else {
                            // Initial load scans every card; e.g. saved "12" with ids 5 and 12
                            // selects the second and shows its bank name followed by the short
                            // card number in parentheses. If no id matches, selectBankType keeps
                            // its prior value.
                            for (int i = 0; i < bankCardList.size(); i++) {
                                if (String.valueOf(bankCardList.get(i).getId()).equals(rechargeBankCard)) {
                                    selectBankName.setText(bankCardList.get(i).getBankName() +
                                            "(" + bankCardList.get(i).getShortCardNo() + ")");
                                    bankCardLayout.setVisibility(View.VISIBLE);
                                    selectBankType = bankCardList.get(i);
                                    addNewBank.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                // The apply request was rejected with a message. The toast shows it, and the same
                // password dialog, still bound to the chosen card, is shown again with its input
                // cleared for another try.
                case 3:
                    ToastHelper.showToast(RechargeActivity.this, (String) msg.obj);
                    inputPayPasswordDialog.passwordInputView.clearCode();
                    inputPayPasswordDialog.show();
                    select_bank_card.postDelayed(new Runnable() {
                        public void run() {
                            SoftInputUtils.showSoftInput(RechargeActivity.this);
                        }
                    }, 300);//显示输入框
                    // Width, height and gravity are applied to the dialog window after show(),
                    // making it full width and centred.
                    Window dialogWindow3 = inputPayPasswordDialog.getWindow();
                    WindowManager.LayoutParams lp3 = dialogWindow3.getAttributes();
                    lp3.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp3.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp3.gravity = Gravity.CENTER;
                    dialogWindow3.setAttributes(lp3);
                    break;
                // Apply succeeded: the order number is kept for the SMS and status requests, and
                // the SMS dialog opens; its callback passes the typed code to rechargeOk.
                case 4:
                    ToastHelper.showToast(RechargeActivity.this, "验证码发送成功");
                    bizNo = (String) msg.obj;
                    inputPayPasswordDialog.passwordInputView.clearCode();
                    inputSmsCodeDialog.show();
                    select_bank_card.postDelayed(new Runnable() {
                        public void run() {
                            SoftInputUtils.showSoftInput(RechargeActivity.this);
                        }
                    }, 300);//显示输入框
                    Window dialogWindow2 = inputSmsCodeDialog.getWindow();
                    WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                    lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp2.gravity = Gravity.CENTER;
                    dialogWindow2.setAttributes(lp2);
                    break;
                // Shared by several requests for server error text; it only shows the message and
                // leaves the screen as it is.
                case 5:
                    ToastHelper.showToast(RechargeActivity.this, (String) msg.obj);
                    break;
                // Final success: opens RechargeOkActivity with the stripped amount text under
                // "money", then closes this screen.
                case 6:
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(RechargeActivity.this, "充值成功");
                    Intent intent = new Intent(RechargeActivity.this, RechargeOkActivity.class);
                    intent.putExtra("money", businessType);
                    startActivity(intent);
                    finish();
                    break;
                // The order is still paying: it is queried again at once with no delay, and
                // paySureCount bounds how often this can repeat.
                case 7:
                    getRechargeOk();
                    break;
                // The order was still paying when the count ran out: the progress dialog closes,
                // the user is pointed to the bill page, and the screen closes without a final
                // result.
                case 8:
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(RechargeActivity.this, "请前往账单页面查看充值详情");
                    finish();
                    break;
                // Final failure: only the progress dialog closes, so the user stays on this screen
                // and can start again.
                case 9:
                    DialogMaker.dismissProgressDialog();
                    ToastHelper.showToast(RechargeActivity.this, "充值失败");
                    break;
                case 10:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    // Both buttons call MainActivity.logout, log out of NIM, clear all shared
                    // preferences and finish every collected activity; only confirm then opens
                    // NewLoginActivity.
                    defaultTitleDialog = new DefaultTitleDialog(RechargeActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(RechargeActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(RechargeActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(RechargeActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(RechargeActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(RechargeActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    Window dialogWindow = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                    break;
            }
        }
    };
    /**
     * Limits status polling. Each status response lowers it by one, and once it reaches 0 a PAYING
     * answer ends in message 8; as it is only ever decremented, at most 90 responses are read per
     * screen instance.
     */
    private int paySureCount = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_recharge);
        instance = this;
        // The token and saved card id are read first. initView uses the saved id to pick which
        // card row is visible, and the requests started in initData send the token.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        rechargeBankCard = SharedPreferencesUtil.getInstance(this).getSP("bankIdRecharge");
        // initView runs before initData because the request callbacks post to gridView and fill
        // gridAdapter; the handler uses the popup built next only after a tap has set isPress.
        initView();
        initData();
        initSelectPopupWindow();
        initSmsCodeDialog();
    }

    /**
     * Built once and reused for every recharge; a completed code goes to rechargeOk, then the
     * input is cleared and the dialog closed.
     */
    private void initSmsCodeDialog() {
        inputSmsCodeDialog = new InputSmsCodeDialog(this
                , "请输入验证码", "零钱充值需进行短信验证", new InputSmsCodeDialog.InputFinish() {
            @Override
            public void inputFinish(String data) {
                rechargeOk(data);
                inputSmsCodeDialog.passwordInputView.clearCode();
                inputSmsCodeDialog.dismiss();
            }
        });
    }

    /**
     * Builds the card-picker popup once, with a list of the user's cards, an add-card footer and
     * cancel and confirm buttons; message 0 opens it.
     */
    private void initSelectPopupWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popupwindow_select_bank_card, null);
        cancelBtn = popupWindowView.findViewById(R.id.cancelBtn);
        sureBtn = popupWindowView.findViewById(R.id.sureBtn);
        rvBankCard = popupWindowView.findViewById(R.id.rv_bank_card);
        selectBankPopupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , true);
        selectBankPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        selectBankPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBankPopupWindow.dismiss();
            }
        });
        rvBankCard.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the current bankCardList reference; message 0 hands it each new
        // list through setNewData.
        selectBankCardAdapter = new SelectBankCardAdapter(bankCardList);
        View view = LayoutInflater.from(this).inflate(R.layout.select_bank_card_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, //宽度设置为填充父容器
                LinearLayout.LayoutParams.WRAP_CONTENT  //高度设置为包裹内容
        );
        params.setMargins(0, DensityUtils.dp2px(this, 16), 0, 0);
        view.setLayoutParams(params);
        // The footer opens the add-card screen with request code 1001, handled in
        // onActivityResult; the popup is not dismissed here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
        selectBankCardAdapter.addFooterView(view);
        rvBankCard.setAdapter(selectBankCardAdapter);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card ticked in the popup becomes selectBankType only here, so cancelling
                // keeps the earlier card. Confirm does nothing until a card has been tapped or
                // matched.
                for (BankCardListBean.ResultsDTO datum : selectBankCardAdapter.getData()) {
                    if (datum.isSelect()) {
                        selectBankType = datum;
                    }
                }
                if (selectBankType == null) {
                    return;
                }
                // Same label format as message 0: bank name, then the short card number in
                // parentheses.
                selectBankName.setText(selectBankType.getBankName() +
                        "(" + selectBankType.getShortCardNo() + ")");
                bankCardLayout.setVisibility(View.VISIBLE);
                addNewBank.setVisibility(View.GONE);
                // Saving the id lets the next visit restore this card during the initial bank-card
                // load.
                SharedPreferencesUtil.getInstance(RechargeActivity.this).
                        putSP("bankIdRecharge", String.valueOf(selectBankType.getId()));
                selectBankPopupWindow.dismiss();
            }
        });
        selectBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item is cleared first, so the tapped card always ends up ticked; confirm
                // then takes it as selectBankType.
                List<BankCardListBean.ResultsDTO> data = selectBankCardAdapter.getData();
                //遍历取消全部选中
                for (BankCardListBean.ResultsDTO datum : data) {
                    datum.setSelect(false);
                }
                if (data.get(position).isSelect()) {
                    data.get(position).setSelect(false);
                } else {
                    data.get(position).setSelect(true);
                }
                // The same list is passed back only to redraw the tick marks.
                selectBankCardAdapter.setNewData(data);
                selectBankCardAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts two requests: the preset amount list here, and the bank-card list right after without
     * waiting for the first to finish.
     */
    private void initData() {
        HttpClient.getInstance(this).getWithHeader(APIModel.RECHARGE_INDEX, null, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String res = response.body().string();
                RechargeListBean rechargeListBean = new Gson().fromJson(res, RechargeListBean.class);
                // Error code 0 is success, 1100902 sends message 10 for the expired-login dialog,
                // and any other code shows the server's error text.
                if (rechargeListBean.getErrorCode() == 0) {
                    rechargeAmountList = rechargeListBean.getResults().getRechargeAmountList();
                    // Runs on the UI thread 100 ms later; the adapter switches to the new list and
                    // redraws, and the grid click handler later reads it back via getData.
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridAdapter.setNewData(rechargeAmountList);
                        }
                    }, 100);
                } else if (rechargeListBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(10);
                } else {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(RechargeActivity.this, rechargeListBean.getErrorStr());
                        }
                    });
                }
                Log.d("充值列表", res);
            }

            @Override
            public void failed(IOException e) {
                gridView.post(() -> ToastHelper.showToast(RechargeActivity.this, R.string.network_error));
            }
        });
        getBankCardList();
    }


    /**
     * Binds the views and listeners; the grid starts empty and fills when the amount request
     * returns.
     */
    private void initView() {
        gridView = findViewById(R.id.gridview);
        withdrawal_money = findViewById(R.id.withdrawal_money);
        addBankCard = findViewById(R.id.add_bank_card);
        addNewBank = findViewById(R.id.add_new_bank);
        bankCardLayout = findViewById(R.id.bank_card_ll);
        selectBankName = findViewById(R.id.bank_card_name);
        recharge = findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
        // With a saved card id the card row is shown at once, and its name is filled later when
        // the bank-card list arrives; without one the add-card row is shown.
        if (TextUtils.isEmpty(rechargeBankCard)) {
            addNewBank.setVisibility(View.VISIBLE);
            bankCardLayout.setVisibility(View.GONE);
        } else {
            bankCardLayout.setVisibility(View.VISIBLE);
            addNewBank.setVisibility(View.GONE);
        }
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        select_bank_card = findViewById(R.id.select_bank_card);
        select_bank_card.setOnClickListener(this);
        gridAdapter = new GridAdapter(this, rechargeAmountList);
        gridView.setAdapter(gridAdapter);
        // Single-choice grid: every item is unchecked. With distinct amount labels, only the
        // tapped item is then checked and its amount taken, e.g. "1000元" gives businessType "1000"
        // and the label "1,000.00" via the #,##0.00 pattern.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> data = gridAdapter.getData();
                for (int j = 0; j < data.size(); j++) {
                    //遍历取消全部选中
                    data.get(j).setChecked(false);
                    if (data.get(i).getBusinessType().equals(data.get(j).getBusinessType())) {
                        if (data.get(i).isChecked()) {
                            data.get(i).setChecked(false);
                        } else {
                            data.get(i).setChecked(true);
                            businessType = data.get(i).getBusinessType();
                            long amount = data.get(i).getAmount();
                            serviceCharge = amount * data.get(i).getRate() + 100.0;
                            rate = data.get(i).getRate();
                            businessTypeReal = data.get(i).getBusinessType();
                            businessType = businessType.replaceAll("元", "");
                            Double showMoney = Double.valueOf(businessType);
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String show = decimalFormat.format(showMoney);
                            withdrawal_money.setText(show);
                        }
                    }
                }
                // The same list is passed back only to redraw the checked states.
                gridAdapter.setNewData(data);
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With no cards loaded, including before the first bank-card response, the tap goes
            // straight to adding a card; otherwise the list is fetched again and message 0 opens
            // the popup.
            case R.id.select_bank_card:
                if (bankCardList == null || bankCardList.size() == 0) {
                    Intent intent = new Intent(RechargeActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intent, 1001);
                } else {
                    isPress = true;
                    getBankCardList();
                }
                break;
            // A card and an amount must both be chosen before the password step; businessTypeReal
            // stays empty until a grid item is tapped.
            case R.id.recharge:
                if (selectBankType == null) {
                    ToastHelper.showToast(RechargeActivity.this, "请选择到账银行卡");
                    return;
                }
                if (TextUtils.isEmpty(businessTypeReal)) {
                    ToastHelper.showToast(RechargeActivity.this, "请选择提现金额");
                    return;
                }
                rechargeMoney(selectBankType);
                break;
        }
    }

    /**
     * Shows the pay-password dialog for the chosen amount. A new dialog is built on each tap and
     * kept in inputPayPasswordDialog, so message 3 can reopen it after an apply error.
     */
    private void rechargeMoney(BankCardListBean.ResultsDTO selectBankType) {
        // businessType was already stripped of "元" by the grid click, so it parses as a number;
        // e.g. "50" shows as "50.00".
        Double showMoney = Double.valueOf(businessType);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        inputPayPasswordDialog = new InputPayPasswordDialog(this, "请输入支付密码", "充值到零钱", decimalFormat.format(showMoney), false, new InputPayPasswordDialog.InputFinish() {
            @Override
            public void inputFinish(String s) {
                rechargeMoney2(selectBankType, s);
                inputPayPasswordDialog.dismiss();
            }
        });
        inputPayPasswordDialog.show();
        // The keyboard is raised 300 ms later, once the dialog is on screen.
        select_bank_card.postDelayed(new Runnable() {
            public void run() {
                SoftInputUtils.showSoftInput(RechargeActivity.this);
            }
        }, 300);//显示输入框
        Window dialogWindow3 = inputPayPasswordDialog.getWindow();
        WindowManager.LayoutParams lp3 = dialogWindow3.getAttributes();
        lp3.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp3.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp3.gravity = Gravity.CENTER;
        dialogWindow3.setAttributes(lp3);
    }

    /**
     * Sends the apply request with the password. The result comes back as message 4 with the order
     * number, message 3 with an error text for a retry, or message 10.
     */
    private void rechargeMoney2(BankCardListBean.ResultsDTO bankCardBaen, String password) {
        HashMap<String, Object> map = new HashMap<>();
        // The server gets the amount label as it came from the amount list, not the stripped
        // number.
        map.put("businessType", businessTypeReal);
        map.put("cardAgrNo", bankCardBaen.getBindCardAgrNo());
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        map.put("operatingSystem", "Android");
        map.put("password", password);
        map.put("payChannel", "XZT");
        // Both callbacks close this progress dialog before handling the response.
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).postWithHeader(APIModel.RECHARGE, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String res = response.body().string();
                Gson gson = new Gson();
                DialogMaker.dismissProgressDialog();
                ApplyRechargeBean applyRechargeBean = gson.fromJson(res, ApplyRechargeBean.class);
                if (applyRechargeBean.getErrorCode() == 0) {
                    Message message = new Message();
                    message.what = 4;
                    message.obj = applyRechargeBean.getResults().getBizNo();
                    handler.sendMessage(message);
                } else if (applyRechargeBean.getErrorCode() == 1100902) {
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
                gridView.post(() -> ToastHelper.showToast(RechargeActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Fetches the user's cards behind a progress dialog that both callbacks close. What happens
     * with the list depends on isPress and isResult, which message 0 reads.
     */
    private void getBankCardList() {
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).getWithHeader(APIModel.GET_BANK_CARD, null, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String res = response.body().string();
                Log.d("银行卡列表", res);
                Gson gson = new Gson();
                DialogMaker.dismissProgressDialog();
                BankCardListBean bankCardListBean = gson.fromJson(res, BankCardListBean.class);
                if (bankCardListBean.getErrorCode() == 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = bankCardListBean;
                    handler.sendMessage(message);
                } else if (bankCardListBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(10);
                } else {
                    Message message = new Message();
                    message.what = 5;
                    message.obj = bankCardListBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                gridView.post(() -> ToastHelper.showToast(RechargeActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Confirms the order with the SMS code and needs bizNo from message 4. On success the progress
     * dialog stays up while getRechargeOk polls, and messages 6, 8 or 9 close it.
     */
    private void rechargeOk(String data) {
        //设备信息各字段留空，仅保留分隔符
        StringBuffer sourceAppIdPara = new StringBuffer();
        sourceAppIdPara.append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|");

        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", "");
        map.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        map.put("deviceInfo", sourceAppIdPara.toString());
        map.put("operatingSystem", "Android");
        map.put("orderId", bizNo);
        map.put("smsCode", data);
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, dialog -> {
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).postWithHeader(APIModel.RECHARGE_OK, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String res = response.body().string();
                Log.d("充值确认", res);
                InitPayPasswordBean commonBean = new Gson().fromJson(res, InitPayPasswordBean.class);
                // Code 0 moves straight to the status query; any other code except 1100902 closes
                // the progress dialog and shows the server text through message 5.
                if (commonBean.getErrorCode() == 0) {
                    getRechargeOk();
                } else if (commonBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(10);
                } else {
                    DialogMaker.dismissProgressDialog();
                    Message message = new Message();
                    message.what = 5;
                    message.obj = commonBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                gridView.post(() -> ToastHelper.showToast(RechargeActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Queries the order status for bizNo. SUCCESS sends message 6, FAIL sends 9, and PAYING sends
     * 7 to ask again or 8 once paySureCount is used up.
     */
    private void getRechargeOk() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", bizNo);
        HttpClient.getInstance(this).getWithHeader(APIModel.GET_RECHARGE_OK, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Every response counts toward the limit, whatever it contains; e.g. with the
                // count at 1, the next PAYING answer brings it to 0 and ends in message 8.
                paySureCount--;
                String res = response.body().string();
                Log.d("充值确认", res);
                AddBankCardBean addBankCardBean = new Gson().fromJson(res, AddBankCardBean.class);
                if (addBankCardBean.getErrorCode() == 0) {
                    if (addBankCardBean.getResults().equals("SUCCESS")) {
                        //支付成功
                        handler.sendEmptyMessage(6);
                    } else if (addBankCardBean.getResults().equals("PAYING")) {
                        //正在支付
                        if (paySureCount > 0) {
                            handler.sendEmptyMessage(7);
                        } else {
                            handler.sendEmptyMessage(8);
                        }
                    } else if (addBankCardBean.getResults().equals("FAIL")) {
                        //充值失败
                        handler.sendEmptyMessage(9);
                    }
                } else if (addBankCardBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(10);
                } else {
                    DialogMaker.dismissProgressDialog();
                    Message message = new Message();
                    message.what = 5;
                    message.obj = addBankCardBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                gridView.post(() -> ToastHelper.showToast(RechargeActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Grid adapter over the amount list. It keeps a reference to the list it was given, so checked
     * flags the click handler sets on those items show on the next redraw.
     */
    private class GridAdapter extends BaseAdapter {
        private List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> rechargeAmountList;
        private Context mContext;

        public GridAdapter(Context context, List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> rechargeAmountList) {
            mContext = context;
            this.rechargeAmountList = rechargeAmountList;
        }

        @Override
        public int getCount() {
            return rechargeAmountList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position; the click handler reads items through getData
            // instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int pos, View arg1, ViewGroup arg2) {
            // Recycled rows are reused through the ViewHolder tag, so the layout is inflated and
            // the CheckedTextView looked up only for new rows.
            ViewHolder holder = null;
            if (arg1 == null) {
                arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_money, arg2, false);
                holder = new ViewHolder();
                holder.textView = (CheckedTextView) arg1.findViewById(R.id.tvRechargeMoney);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            // Each row shows the amount label as received, e.g. "100元", together with its checked
            // flag.
            holder.textView.setText(rechargeAmountList.get(pos).getBusinessType());
            holder.textView.setChecked(rechargeAmountList.get(pos).isChecked());
            return arg1;
        }

        class ViewHolder {
            CheckedTextView textView;
        }

        public void setNewData(List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> rechargeAmountList) {
            this.rechargeAmountList = rechargeAmountList;
            notifyDataSetChanged();
        }

        public List<RechargeListBean.ResultsDTO.RechargeAmountListDTO> getData() {
            return rechargeAmountList;
        }
    }

    /**
     * Sets the activity window alpha: 0.7f dims the screen while the card popup is open, and 1f
     * restores it on dismiss.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the add-card screen whatever its result code. isPress is cleared so
        // the reloaded list restores a card instead of opening the popup, and isResult limits the
        // match to the first card.
        if (requestCode == 1001) {
            //从添加新卡跳转回来的代码
            isPress = false;
            isResult = true;
            getBankCardList();
        }
    }
}
