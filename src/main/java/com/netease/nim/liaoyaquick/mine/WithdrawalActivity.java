/*
 * Runs the withdrawal screen. It loads the withdrawal amount options, the balance and the user's
 * bank cards using the stored access token. The user picks an amount in a grid and a card in a
 * bottom popup, then enters a pay password and the withdrawal is posted. Network callbacks reach
 * the UI through gridView.post or the handler field: message 0 applies a bank card list and
 * message 4 shows a re-login dialog. The flags isPress and isResult decide what message 0 does:
 * open the popup, match only the first card after returning from the add-card screen, or match the
 * saved card id across the whole list. Submission needs both selectBankType and businessTypeReal
 * to be set first.
 */
package com.netease.nim.liaoyaquick.mine;

import android.content.Context;
import android.content.DialogInterface;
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
import com.netease.nim.liaoyaquick.bean.BankCardListBean;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.bean.WithdrawalListBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.mine.adapter.SelectBankCardAdapter;
import com.netease.nim.liaoyaquick.utils.AmountUtil;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.SoftInputUtils;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.liaoyaquick.weight.WithdrawalPayPasswordDialog;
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

/**
 * Serves as the click listener for the card row and the withdraw button; every other view uses an
 * anonymous listener.
 */
public class WithdrawalActivity extends UI implements View.OnClickListener {

    private GridView gridView;
    private GridAdapter mAdapter;
    /**
     * Amount options. The list starts empty and is handed to GridAdapter in initView, then
     * replaced by the server list in getWithdrawalList, which passes the new list to the adapter.
     */
    private List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> withdrawalList = new ArrayList<>();
    /**
     * Latest bank cards, replaced on each message 0. onClick checks its size to choose between
     * refreshing for the popup and opening the add-card screen.
     */
    private List<BankCardListBean.ResultsDTO> bankCardList = new ArrayList<>();
    private PopupWindow popupWindow;
    private TextView cancelBtn;
    private TextView sureBtn;
    private RecyclerView rvBankCard;
    private TextView withdrawalMoney;
    private TextView balance;
    private RelativeLayout relativeLayout;
    private SelectBankCardAdapter selectBankCardAdapter;
    /**
     * The card used for submission. Only the popup's confirm button takes the tapped card, so
     * cancelling the popup keeps the card shown in the row.
     */
    private BankCardListBean.ResultsDTO selectBankType;
    private TextView addBankCard;
    private LinearLayout addNewBank;
    private String access_token;
    private LinearLayout bankCardLayout;
    private TextView selectBankName;
    //提现银行卡id
    private String withdrawalBank;
    private RelativeLayout withdrawalBtn;
    /**
     * Label of the tapped amount with "元" removed, parsed as a double for display; e.g. "1000元"
     * becomes "1000".
     */
    private String businessType;
    /**
     * amount * rate + 100 for the tapped option, computed on tap; e.g. amount 20000 with rate
     * 0.001 gives 20 + 100 = 120.0.
     */
    private double serviceCharge;
    /**
     * Raw label as received, still holding any "元". It stays empty until an amount is tapped,
     * which blocks submission.
     */
    private String businessTypeReal; //筛选后的额度，用于提交参数
    private double rate;
    private WithdrawalPayPasswordDialog withdrawalPayPasswordDialog;
    private DefaultTitleDialog defaultTitleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_withdrawal);
        // Read before any request; all three HTTP calls send it as a header.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        withdrawalBank = SharedPreferencesUtil.getInstance(this).getSP("bankId");

        // initView runs first because the callbacks post through gridView and fill the views it
        // finds. Message 0 needs the popup and its adapter only when isPress is set, which is
        // false at start.
        initView();
        initData();
        initSelectPopupWindow();

    }


    private void initSelectPopupWindow() {
        //创建popup
        View popView = LayoutInflater.from(WithdrawalActivity.this).inflate(R.layout.popupwindow_select_bank_card
                , null);
        //获取控件
        cancelBtn = popView.findViewById(R.id.cancelBtn);
        sureBtn = popView.findViewById(R.id.sureBtn);
        rvBankCard = popView.findViewById(R.id.rv_bank_card);

        //设置popup宽高
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // However the popup closes, this restores the full window alpha that
        // darkenBackground(0.7f) lowered when it opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rvBankCard.setLayoutManager(new LinearLayoutManager(this));

        // Starts on the bankCardList object present now, which is empty; message 0 later gives the
        // adapter the fetched list through setNewData.
        selectBankCardAdapter = new SelectBankCardAdapter(bankCardList);

        // Footer row below the cards. It opens the add-card screen with request code 1001, the
        // same code onActivityResult refreshes on.
        View add_bank = LayoutInflater.from(this).inflate(R.layout.select_bank_card_item, null);
        //通过LayoutParams设置宽高为MATCH_PARENT和WRAP_CONTENT
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Adds a 16dp top margin, converted to pixels by DensityUtils.dp2px.
        relativeLayoutParams.setMargins(0, DensityUtils.dp2px(this, 16f), 0, 0); // 可根据需要更改
        add_bank.setLayoutParams(relativeLayoutParams);

        add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, 1001);
            }
        });

        selectBankCardAdapter.addFooterView(add_bank);
        rvBankCard.setAdapter(selectBankCardAdapter);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the last card marked selected. If none is marked, selectBankType keeps its
                // earlier value, so the toast shows only when no card was ever confirmed.
                for (BankCardListBean.ResultsDTO bankCardListDTO : selectBankCardAdapter.getData()) {
                    if (bankCardListDTO.isSelect()) {
                        selectBankType = bankCardListDTO;
                    }
                }
                if (selectBankType == null) {
                    ToastHelper.showToast(WithdrawalActivity.this, "请选择到账银行卡");
                    return;
                }
                selectBankName.setText(selectBankType.getBankName() + "(" + selectBankType.getShortCardNo() + ")");
                bankCardLayout.setVisibility(View.VISIBLE);
                addNewBank.setVisibility(View.GONE);
                // Saves the card id for the next visit; withdrawalBank itself is not updated here.
                SharedPreferencesUtil.getInstance(WithdrawalActivity.this).putSP("bankId", String.valueOf(selectBankType.getId()));
                popupWindow.dismiss();
            }
        });
        //设置item点击监听
        selectBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BankCardListBean.ResultsDTO> data = selectBankCardAdapter.getData();
                //把其他全部checked==false
                for (BankCardListBean.ResultsDTO bankCardListDTO : data) {
                    bankCardListDTO.setSelect(false);
                }
                // Every card was just cleared, so this test is always false. The tapped card
                // always ends up the only one selected, and tapping it again does not unselect it.
                if (data.get(position).isSelect()) {
                    data.get(position).setSelect(false);
                } else {
                    data.get(position).setSelect(true);
                }
                selectBankCardAdapter.setNewData(data);
                selectBankCardAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = findViewById(R.id.gridview);

        // The adapter keeps the current withdrawalList object; getWithdrawalList later swaps in
        // the server list through setNewData.
        mAdapter = new GridAdapter(this, withdrawalList);
        gridView.setAdapter(mAdapter);

        withdrawalMoney = findViewById(R.id.withdrawal_money);
        balance = findViewById(R.id.balance);
        addBankCard = findViewById(R.id.add_bank_card);
        addNewBank = findViewById(R.id.add_new_bank);
        bankCardLayout = findViewById(R.id.bank_card_ll);
        relativeLayout = findViewById(R.id.select_bank_card);
        selectBankName = findViewById(R.id.bank_card_name);
        withdrawalBtn = findViewById(R.id.tixian_bank);

        withdrawalBtn.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);

        // Shows the saved-card area when an id is stored. Its name text is only filled once
        // message 0 finds the matching card.
        if (TextUtils.isEmpty(withdrawalBank)) {
            addNewBank.setVisibility(View.VISIBLE);
            bankCardLayout.setVisibility(View.GONE);
        } else {
            bankCardLayout.setVisibility(View.VISIBLE);
            addNewBank.setVisibility(View.GONE);
        }


        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                //在这里实现Grid的点击事件监听
                List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> data = mAdapter.getData();
                // Each entry is unchecked as the loop reaches it. The tapped entry is checked when
                // the loop meets an entry with the same businessType, itself included, and at that
                // point its values are stored for the dialog and the request.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setChecked(false);
                    if (data.get(position).getBusinessType().equals(data.get(i).getBusinessType())) {
                        if (data.get(position).isChecked()) {
                            data.get(position).setChecked(false);
                        } else {
                            data.get(position).setChecked(true);
                            businessType = data.get(position).getBusinessType();
                            long amount = data.get(position).getAmount();
                            serviceCharge = amount * data.get(position).getRate() + 100;
                            rate = data.get(position).getRate();
                            businessTypeReal = data.get(position).getBusinessType();
                            if (businessType.contains("元")) {
                                businessType = businessType.replaceAll("元", "");
                            }
                            // e.g. "500元" becomes 500.0 and shows as "500.00"; 1500 shows as
                            // "1,500.00".
                            Double money = Double.valueOf(businessType);
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String s = decimalFormat.format(money);
                            withdrawalMoney.setText(s);
                        }
                    }
                }
                mAdapter.setNewData(data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        //显示进度对话框，点击外部不可取消
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);
        // The two lists are fetched independently, and their callbacks may finish in either order.
        getWithdrawalList();
        getBankCardList();
        DialogMaker.dismissProgressDialog();
    }

    private void getBankCardList() {
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);
        //获取银行卡列表
        HttpClient.getInstance(this).getWithHeader(APIModel.GET_BANK_CARD, null,
                access_token, new HttpClient.MyCallback() {
                    @Override
                    public void success(Response response) throws IOException {
                        String string = response.body().string();
                        Log.d("银行卡列表", string);
                        Gson gson = new Gson();
                        // Closes the dialog before parsing, so it is closed on every success path.
                        DialogMaker.dismissProgressDialog();
                        BankCardListBean bankCardListBean = gson.fromJson(string, BankCardListBean.class);
                        if (bankCardListBean.getErrorCode() == 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = bankCardListBean;
                            handler.sendMessage(msg);
                        } else if (bankCardListBean.getErrorCode() == 1100902) {
                            handler.sendEmptyMessage(4);
                        } else {
                            gridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(WithdrawalActivity.this, bankCardListBean.getErrorStr());
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void failed(IOException e) {
                        DialogMaker.dismissProgressDialog();
                        gridView.post(() -> ToastHelper.showToast(WithdrawalActivity.this, R.string.network_error));
                    }
                });
    }

    private void getWithdrawalList() {
        //获取提现列表
        HttpClient.getInstance(this).getWithHeader(APIModel.WITH_DRAW_INDEX, null,
                access_token, new HttpClient.MyCallback() {
                    @Override
                    public void success(Response response) throws IOException {
                        String string = response.body().string();
                        Log.d("提现列表", string);
                        Gson gson = new Gson();
                        WithdrawalListBean withdrawalListBean = gson.fromJson(string, WithdrawalListBean.class);
                        if (withdrawalListBean.getErrorCode() == 0) {
                            // Replaces the field reference; the adapter keeps the old list until
                            // the posted runnable calls setNewData.
                            withdrawalList = withdrawalListBean.getResults().getDrawAmountList();
                            gridView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setNewData(withdrawalList);
                                    try {
                                        // getBalanceAmount is parsed as a Long and passed to
                                        // AmountUtil.changeF2Y. A value that fails to parse lands
                                        // in the catch and leaves the balance text unchanged.
                                        String s1 = AmountUtil.changeF2Y(Long.valueOf(withdrawalListBean.getResults().getBalanceAmount()));
                                        balance.setText("当前零钱余额￥" + s1);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }, 100);
                        } else if (withdrawalListBean.getErrorCode() == 1100902) {
                            handler.sendEmptyMessage(4);
                        } else {
                            gridView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(WithdrawalActivity.this, withdrawalListBean.getErrorStr());
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(IOException e) {
                        gridView.post(() -> ToastHelper.showToast(WithdrawalActivity.this, R.string.network_error));
                    }
                });
    }

    /**
     * Grid adapter over DrawAmountListDTO entries. Each cell is a CheckedTextView showing the
     * option label and its checked flag, with cells reused through ViewHolder.
     */
    private class GridAdapter extends BaseAdapter {
        private Context mContext;
        private List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> withdrawalList;

        public GridAdapter(Context context, List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> withdrawalList) {
            this.mContext = context;
            this.withdrawalList = withdrawalList;
        }

        @Override
        public int getCount() {
            return withdrawalList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only for a new cell; recycled cells carry the holder set as
            // their tag below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_money, parent, false);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.tvRechargeMoney);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(withdrawalList.get(position).getBusinessType());
            holder.textView.setChecked(withdrawalList.get(position).isChecked());

            return convertView;
        }

        /**
         * Replaces the list reference rather than copying, so later changes to the passed list
         * show after the next refresh.
         */
        public void setNewData(List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> withdrawalList) {
            this.withdrawalList = withdrawalList;
            notifyDataSetChanged(); // 通知数据已更改，刷新UI
        }

        public List<WithdrawalListBean.ResultsDTO.DrawAmountListDTO> getData() {
            // 返回当前的数据列表
            return withdrawalList;
        }

        class ViewHolder {
            CheckedTextView textView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bank_card:
                // With cards known, the list is fetched again and isPress makes message 0 open the
                // popup with the current card re-marked. With none, the add-card screen opens
                // instead.
                if (bankCardList != null && bankCardList.size() != 0) {
                    isPress = true;
                    getBankCardList();

                } else {
                    Intent intent = new Intent(WithdrawalActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intent, 1001);
                }
                break;

            case R.id.tixian_bank:
                // Both a confirmed card and a tapped amount are needed. The card is checked first,
                // so with neither chosen only the card toast shows.
                if (selectBankType == null) {
                    ToastHelper.showToast(this, "请选择到账银行卡");
                    return;
                }
                if (TextUtils.isEmpty(businessTypeReal)) {
                    ToastHelper.showToast(this, "请选择提现金额");
                    return;
                }
                showWithDrawDialog();

                break;
        }
    }

    private void showWithDrawDialog() {

        //然后再根据指定的模式来格式化double

        Double money = Double.valueOf(businessType);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        String s = decimalFormat.format(money);
        withdrawalPayPasswordDialog = new WithdrawalPayPasswordDialog(this, s, serviceCharge, rate, new WithdrawalPayPasswordDialog.InputFinish() {
            @Override
            public void inputFinish(String psd_str) {
                // Sends the request, then clears the static password input and closes the dialog
                // without waiting for the response.
                withdrawal(psd_str);
                WithdrawalPayPasswordDialog.passwordInputView.clearCode();
                withdrawalPayPasswordDialog.dismiss();
            }
        });
        withdrawalPayPasswordDialog.show();
        // Asks for the keyboard 300 ms after show(), posted through gridView.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput(WithdrawalActivity.this);
            }
        }, 300);
        // Window attributes are set after show(), making the dialog full width and centered.
        Window dialogWindow = withdrawalPayPasswordDialog.getWindow();
        //设置宽度铺满全屏
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        //设置生效
        dialogWindow.setAttributes(p);
    }

    private void withdrawal(String psd_str) {
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);
        // businessTypeReal keeps the raw option label, and cardAgrNo comes from the confirmed
        // card. The same device id fills both deviceInfo and deviceToken.
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessType", businessTypeReal);
        params.put("cardAgrNo", selectBankType.getBindCardAgrNo());
        params.put("cid", "");
        params.put("deviceInfo", DeviceIdUtil.getDeviceId(this));
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("operatingSystem", "Android");
        params.put("password", psd_str);
        params.put("payChannel", "XZT");
        HttpClient.getInstance(this).postWithHeader(APIModel.WITH_DRAW, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                InitPayPasswordBean initPayPasswordBean = gson.fromJson(string, InitPayPasswordBean.class);
                // Code 0 opens the success screen and finishes this one. Code 1100902 goes to
                // message 4. Any other code closes the progress dialog and shows the server's
                // error string.
                if (initPayPasswordBean.getErrorCode() == 0) {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WithdrawalActivity.this, WithdrawalSuccessActivity.class);
                            intent.putExtra("bankCardName", selectBankType.getBankName() + "(" + selectBankType.getShortCardNo() + ")");
                            Double money = Double.valueOf(businessType);
                            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                            String s = decimalFormat.format(money);
                            intent.putExtra("amount", s);

                            // String.valueOf on the double, so 120 is passed as "120.0", unlike
                            // the amount, which uses the #,##0.00 pattern.
                            intent.putExtra("serviceCharge", String.valueOf(serviceCharge));
                            startActivity(intent);
                            finish();
                            DialogMaker.dismissProgressDialog();
                        }
                    });
                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(4);
                } else {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogMaker.dismissProgressDialog();
                            ToastHelper.showToast(WithdrawalActivity.this, initPayPasswordBean.getErrorStr());
                        }
                    });
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                gridView.post(() -> ToastHelper.showToast(WithdrawalActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Sets the whole window's alpha, adding FLAG_DIM_BEHIND: 0.7 while the card popup is shown and
     * 1.0 on dismiss.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;//0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * True makes the next message 0 open the card popup. It is set by tapping the card row and
     * cleared in onActivityResult.
     */
    private boolean isPress = false;

    /**
     * Set in onActivityResult after the add-card screen, and nothing here resets it. While isPress
     * is false, it limits the saved-card match to the first card.
     */
    private boolean isResult;
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // A screen already left has no window for the dialog.
                    if (isFinishing()) {
                        break;
                    }
                    // Both buttons log out locally and from NIMClient, clear all preferences and
                    // finish every activity; only confirm opens NewLoginActivity.
                    defaultTitleDialog = new DefaultTitleDialog(WithdrawalActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                        @Override
                        public void confirmClick() {
                            MainActivity.logout(WithdrawalActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(WithdrawalActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                            NewLoginActivity.start(WithdrawalActivity.this);
                        }
                    }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(WithdrawalActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(WithdrawalActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();

                    Window dialogWindow = defaultTitleDialog.getWindow();
                    //设置宽度铺满全屏
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    p.gravity = Gravity.CENTER;
                    //设置生效
                    dialogWindow.setAttributes(p);

                    break;

                case 0:
                    BankCardListBean bankCardListBean = (BankCardListBean) msg.obj;
                    // Replaces the field with the server list, which may be null; the label and
                    // the checks below handle both null and empty.
                    bankCardList = bankCardListBean.getResults();
                    //如果没有银行卡
                    if (bankCardList == null || bankCardList.size() == 0) {
                        addBankCard.setText("添加新卡提现");
                    } else {
                        addBankCard.setText("选择银行卡提现");
                    }
                    if (isPress) {
                        // Re-marks the confirmed card by id in the fresh list, so the popup opens
                        // with it selected.
                        if (selectBankType != null && bankCardList != null) {
                            for (int i = 0; i < bankCardList.size(); i++) {
                                if (bankCardList.get(i).getId() == selectBankType.getId()) {
                                    bankCardList.get(i).setSelect(true);
                                }
                            }
                        }
                        selectBankCardAdapter.setNewData(bankCardList);
                        selectBankCardAdapter.notifyDataSetChanged();
                        // Anchored to the card row and shown at the bottom, after which the window
                        // is dimmed to 0.7.
                        popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
                        darkenBackground(0.7f);
                    } else {
                        if (bankCardList == null || bankCardList.size() == 0) {
                            // Leaves handleMessage when there is no card to match, keeping the row
                            // as initView set it.
                            return;
                        }
                        if (isResult) {
                            //只检查第一张卡是否为已保存的提现卡
                            if (String.valueOf(bankCardList.get(0).getId()).equals(withdrawalBank)) {
                                selectBankName.setText(bankCardList.get(0).getBankName() + "(" + bankCardList.get(0).getShortCardNo() + ")");
                                bankCardLayout.setVisibility(View.VISIBLE);
                                selectBankType = bankCardList.get(0);
                                addNewBank.setVisibility(View.GONE);
                            }
                        } else {
                            // Scans every card for the saved id. The last match becomes
                            // selectBankType, so a returning user can withdraw without opening the
                            // popup.
                            for (int i = 0; i < bankCardList.size(); i++) {
                                if (String.valueOf(bankCardList.get(i).getId()).equals(withdrawalBank)) {
                                    selectBankName.setText(bankCardList.get(i).getBankName() + "(" + bankCardList.get(i).getShortCardNo() + ")");
                                    bankCardLayout.setVisibility(View.VISIBLE);
                                    selectBankType = bankCardList.get(i);
                                    addNewBank.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on request 1001 whatever the resultCode, whether the add-card screen was
        // opened from the row or from the popup footer. isPress is turned off so the popup does
        // not reopen.
        if (requestCode == 1001) {
            isPress = false;
            isResult = true;
            getBankCardList();
        }
    }
}
