/*
 * Shows the logged-in user's bills for one month, with totals for income and expense, and lets the
 * user filter by transaction type and pick another month. onCreate works out the current month in
 * two formats, builds the views and calls initData, which sends the month, the optional type and
 * the stored access token to the bill endpoint. The HTTP callback turns each reply into a Message
 * for the handler, which updates the totals and the list, shows an error toast, or opens a
 * re-login dialog. The type popup and the month picker both change the shared fields type and date
 * and then call initData again. Tapping a row opens the detail screen that matches that bill's own
 * type.
 */
package com.netease.nim.liaoyaquick.mine;

import android.app.Dialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BillBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.mine.adapter.BillAdapter;
import com.netease.nim.liaoyaquick.mine.bill_detail.RechargeBillDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ReciveRedPacketDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.RedPacketBackDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.SendRedPacketDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ShopBackDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.ShopBuyDetailActivity;
import com.netease.nim.liaoyaquick.mine.bill_detail.WithDrawBillDetailActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * The activity is itself the click listener for the two header controls, the month selector and
 * the type selector; the back arrow and the popup options have their own listeners.
 */
public class BillActivity extends UI implements View.OnClickListener {
    /**
     * Read once in onCreate from SharedPreferences and sent as a header with every bill request
     * made by initData.
     */
    private String access_token;
    private TextView tvDate, tvIncome, tvPay;//日期、收入、支出
    private LinearLayout selectDate;//选择日期
    private LinearLayout billType;//交易类型
    private TextView tvType;//交易类型
    private RecyclerView rvBill;//账单列表
    private BillAdapter billAdapter;
    /**
     * Current filter. 0 sends no type parameter; 1 to 8 match the popup options type1 to type8.
     * initData receives it as an argument, while the handler reads this field to decide which
     * total to show, so the two must agree when a reply arrives.
     */
    private int type = 0;//0 默认查询全部
    private PopupWindow popupWindow;
    private TimePickerView pvCustomTime;
    /**
     * date is the "month" request value in yyyyMM form, and date2 is the same month as yyyy-MM,
     * used to preset the picker. Month 3 gives "<year>03" and "<year>-03". Both are set in
     * onCreate and again in the picker's select callback.
     */
    private String date, date2;
    private int currentYear;
    /**
     * Holds 1 to 12 once onCreate has added 1 to the zero-based Calendar month.
     */
    private int currentMonth;
    /**
     * bills is replaced by the handler on each reply. incomes and pays are cleared and rebuilt
     * from it each time, so they never keep entries from an earlier month or filter.
     */
    private List<BillBean.ResultsDTO> bills = new ArrayList<>();
    private List<BillBean.ResultsDTO> incomes = new ArrayList<>();
    private List<BillBean.ResultsDTO> pays = new ArrayList<>();
    private DefaultTitleDialog defaultTitleDialog;
    /**
     * The handler is created while the activity is being constructed, so it is tied to the main
     * looper and every case runs on the UI thread. That is why the HTTP callback only posts
     * messages and does no view work itself. The codes are 0 for a bill list, 1 for a server error
     * code and 4 for an expired login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Groups thousands and keeps two decimals, so 1234.5 is shown as "1,234.50" and 0.1 as
            // "0.10".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            switch (msg.what) {
                case 0:
                    // msg.obj is null when results were missing, and also for the empty message
                    // sent by failed(). The null check below turns both into an empty list, so the
                    // totals show zero and the list is cleared.
                    bills = (List<BillBean.ResultsDTO>) msg.obj;
                    pays.clear();
                    incomes.clear();
                    if (bills == null) {
                        bills = new ArrayList<>();
                    }
                    for (int i = 0; i < bills.size(); i++) {
                        // Types 1, 3, 5, 6 and 9 (a shop refund) count as income; every other
                        // type counts as expense. The visibility check further down uses the same
                        // set of income types for the filter, which offers no type 9.
                        if (bills.get(i).getType() == 1 || bills.get(i).getType() == 3 || bills.get(i).getType() == 5 || bills.get(i).getType() == 6 || bills.get(i).getType() == 9) {//充值和拆包以及退款的是收入
                            incomes.add(bills.get(i));
                        } else {
                            pays.add(bills.get(i));//支出
                        }
                    }
                    // The sums are built in double from each bill's money. With expenses of 10.5
                    // and 2, the label reads "支出：￥12.50".
                    double pay = 0;
                    double income = 0;
                    // pays is never null at this point. An empty list takes this branch so the
                    // label reads exactly 0.00 without running the loop.
                    if (pays == null || pays.size() == 0) {
                        tvPay.setText("支出：￥0.00");
                    } else {
                        for (int i = 0; i < pays.size(); i++) {
                            pay += pays.get(i).getMoney();
                        }
                        tvPay.setText("支出：￥" + decimalFormat.format(pay));
                    }
                    if (incomes == null || incomes.size() == 0) {
                        tvIncome.setText("收入：￥0.00");
                    } else {
                        for (int i = 0; i < incomes.size(); i++) {
                            income += incomes.get(i).getMoney();
                        }
                        tvIncome.setText("收入：￥" + decimalFormat.format(income));
                    }
                    // Income-only filters show only the income total, filter 0 shows both totals,
                    // and the expense filters 2, 4, 7 and 8 show only the expense total. The
                    // income total still counts every income bill the server returned for the
                    // month.
                    if (type == 1 || type == 3 || type == 5 || type == 6) {
                        tvIncome.setVisibility(View.VISIBLE);
                        tvPay.setVisibility(View.GONE);
                    } else {
                        if (type == 0) {
                            tvIncome.setVisibility(View.VISIBLE);
                            tvPay.setVisibility(View.VISIBLE);
                        } else {
                            tvIncome.setVisibility(View.GONE);
                            tvPay.setVisibility(View.VISIBLE);
                        }
                    }

                    // Gives the adapter the new list. The row click handler reads
                    // billAdapter.getData(), so a clicked position always refers to this same
                    // list.
                    billAdapter.setNewData(bills);
                    billAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // For code 1, msg.obj is the numeric error code from the reply, so the toast
                    // shows that number.
                    ToastHelper.showToast(BillActivity.this, String.valueOf(msg.obj));
                    break;
                case 4:
                    // Both buttons log out of the app and of the NIM SDK, clear the stored
                    // preferences and finish all tracked activities. Only the confirm button then
                    // opens the login screen. defaultTitleDialog is assigned before show(), so the
                    // field is set by the time either callback uses it.
                    defaultTitleDialog = new DefaultTitleDialog(BillActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消",
                            new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(BillActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(BillActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(BillActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                        @Override
                        public void onCancelClick() {
                            MainActivity.logout(BillActivity.this, false);
                            finish();
                            NIMClient.getService(AuthService.class).logout();
                            SharedPreferencesUtil.getInstance(BillActivity.this).clear();
                            defaultTitleDialog.dismiss();
                            ActivityCollectorUtil.finishAllActivity();
                        }
                    });
                    defaultTitleDialog.show();
                    // The window's layout is changed after show(), making the dialog full width,
                    // content height and centred.
                    Window dialogWindow = defaultTitleDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. The date fields must exist before initView writes the month
        // label, and initView must create the adapter and the total views before initData's reply
        // reaches the handler. The popup is built last, before any tap on the type selector can
        // show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_bill);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        access_token = SharedPreferencesUtil.getInstance(BillActivity.this).getSP("access_token");
        Calendar calendar = Calendar.getInstance();//获取当前日期
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and is raised to 1 on the next line.
        currentMonth = calendar.get(Calendar.MONTH);
        currentMonth = currentMonth + 1;
        // Pads single-digit months to two digits, so month 7 gives "<year>07" and "<year>-07", and
        // month 11 gives "<year>11".
        if (currentMonth < 10) {
            date = currentYear + "0" + currentMonth;
            date2 = currentYear + "-0" + currentMonth;
        } else {
            date = currentYear + "" + currentMonth;
            date2 = currentYear + "-" + currentMonth;
        }
        initView();
        initData(type, date);
        initTypeDialog();
    }

    /**
     * Builds the type popup once. Each of the nine options stores its number in type, highlights
     * itself and resets the other eight to the plain style, updates the label, reloads the bills
     * for the currently selected month and closes the popup. Option view ids map directly to type
     * numbers 0 to 8.
     */
    private void initTypeDialog() {
        final View view = LayoutInflater.from(BillActivity.this).inflate(R.layout.bill_type_layout, null);
        // The popup is focusable and gets a transparent background drawable, so it can be
        // dismissed by touching outside it or pressing back, as well as through the cancel text.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // Every way of closing the popup lands here, so the dimming applied when it opened is
        // always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        TextView type0 = view.findViewById(R.id.type0);
        TextView type1 = view.findViewById(R.id.type1);
        TextView type2 = view.findViewById(R.id.type2);
        TextView type3 = view.findViewById(R.id.type3);
        TextView type4 = view.findViewById(R.id.type4);
        TextView type5 = view.findViewById(R.id.type5);
        TextView type6 = view.findViewById(R.id.type6);
        TextView type7 = view.findViewById(R.id.type7);
        TextView type8 = view.findViewById(R.id.type8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // "All types": type 0 makes initData leave out the type parameter, and the handler shows
        // both totals.
        type0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field must be set before initData. The reply's handler reads this field, not
                // the argument, to pick which totals are visible.
                type = 0;
                type0.setTextColor(getResources().getColor(R.color.white));
                type0.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("全部交易类型");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 is one of the income filters, so only the income total stays visible
                // after the reload.
                type = 1;
                type1.setTextColor(getResources().getColor(R.color.white));
                type1.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("用户充值");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 is not in the handler's income set, so after the reload only the expense
                // total is shown.
                type = 2;
                type2.setTextColor(getResources().getColor(R.color.white));
                type2.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("用户提现");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 is in the income set, so the handler hides the expense total.
                type = 3;
                type3.setTextColor(getResources().getColor(R.color.white));
                type3.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("手工充值");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 4 is treated as an expense filter by the handler.
                type = 4;
                type4.setTextColor(getResources().getColor(R.color.white));
                type4.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("发红包");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 5 is in the income set; its rows also open a detail screen that receives
                // the amount.
                type = 5;
                type5.setTextColor(getResources().getColor(R.color.white));
                type5.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("领取红包");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 6 is in the income set and is counted as income.
                type = 6;
                type6.setTextColor(getResources().getColor(R.color.white));
                type6.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("红包退款");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 7 is an expense filter; its rows open the same detail screen as type 2.
                type = 7;
                type7.setTextColor(getResources().getColor(R.color.white));
                type7.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                type8.setTextColor(getResources().getColor(R.color.color_333333));
                type8.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("手工提现");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
        type8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 8 is an expense filter; its rows open the shop purchase detail screen.
                type = 8;
                type8.setTextColor(getResources().getColor(R.color.white));
                type8.setBackgroundColor(getResources().getColor(R.color.app_main_color));
                type0.setTextColor(getResources().getColor(R.color.color_333333));
                type0.setBackgroundColor(getResources().getColor(R.color.white));
                type2.setTextColor(getResources().getColor(R.color.color_333333));
                type2.setBackgroundColor(getResources().getColor(R.color.white));
                type3.setTextColor(getResources().getColor(R.color.color_333333));
                type3.setBackgroundColor(getResources().getColor(R.color.white));
                type4.setTextColor(getResources().getColor(R.color.color_333333));
                type4.setBackgroundColor(getResources().getColor(R.color.white));
                type5.setTextColor(getResources().getColor(R.color.color_333333));
                type5.setBackgroundColor(getResources().getColor(R.color.white));
                type6.setTextColor(getResources().getColor(R.color.color_333333));
                type6.setBackgroundColor(getResources().getColor(R.color.white));
                type7.setTextColor(getResources().getColor(R.color.color_333333));
                type7.setBackgroundColor(getResources().getColor(R.color.white));
                type1.setTextColor(getResources().getColor(R.color.color_333333));
                type1.setBackgroundColor(getResources().getColor(R.color.white));
                tvType.setText("商品下单");
                initData(type, date);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Looks up the views, attaches the adapter to the list and wires the two header controls and
     * the row clicks. It must run before the first initData reply, because the handler uses
     * billAdapter, tvIncome and tvPay.
     */
    private void initView() {
        billType = findViewById(R.id.bill_type);
        tvType = findViewById(R.id.tv_type);
        rvBill = findViewById(R.id.rv_bill);
        tvIncome = findViewById(R.id.tvIncome);
        tvPay = findViewById(R.id.tvPay);
        rvBill.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty bills list. Later lists arrive through setNewData in
        // the handler.
        billAdapter = new BillAdapter(bills, BillActivity.this);
        rvBill.setAdapter(billAdapter);
        tvDate = findViewById(R.id.tvDate);
        // Shows the starting month without padding, for example "3月". After the picker is used,
        // the label takes the two-digit month from the formatted string instead.
        tvDate.setText(currentYear + "年" + currentMonth + "月");
        selectDate = findViewById(R.id.selectDate);
        selectDate.setOnClickListener(this);
        billType.setOnClickListener(this);
        // The detail screen is chosen by the tapped bill's own type, not by the current filter.
        // Every screen receives the bill's bizNo, and type 5 also receives its money.
        billAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BillBean.ResultsDTO> billList = billAdapter.getData();
                String bizNo = billList.get(position).getBizNo();
                // This local type shadows the filter field and holds only the tapped bill's type.
                int type = billList.get(position).getType();
                Intent intent = new Intent();
                // The checks are independent ifs over distinct values, so at most one sets the
                // target class. Types 1 and 3 share one screen, and so do types 2 and 7.
                if (type == 1 || type == 3) {//充值
                    intent.setClass(BillActivity.this, RechargeBillDetailActivity.class);
                }
                if (type == 2 || type == 7) {//提现
                    intent.setClass(BillActivity.this, WithDrawBillDetailActivity.class);
                }
                if (type == 5) {
                    intent.setClass(BillActivity.this, ReciveRedPacketDetailActivity.class);
                    intent.putExtra("money", billList.get(position).getMoney());
                }
                if (type == 4) {
                    intent.setClass(BillActivity.this, SendRedPacketDetailActivity.class);
                }
                if (type == 6) {
                    intent.setClass(BillActivity.this, RedPacketBackDetailActivity.class);
                }
                if (type == 8) {
                    intent.setClass(BillActivity.this, ShopBuyDetailActivity.class);
                }
                if (type == 9) {
                    intent.setClass(BillActivity.this, ShopBackDetailActivity.class);
                }
                intent.putExtra("bizNo", bizNo);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the query, shows a progress dialog and sends a GET with the access token. The reply
     * is parsed with Gson and passed to the handler by code: 0 with the results list, 4 for error
     * code 1100902, and 1 with any other error code. Each call is independent, so a type change
     * and a month change each send their own request.
     */
    private void initData(int type, String date) {
        HashMap<String, String> map = new HashMap<>();
        // Filter 0 is expressed by leaving the type key out of the map, so only "month" is sent.
        if (type != 0) {
            map.put("type", String.valueOf(type));
        }
        map.put("month", date);
        Dialog dialog = DialogMaker.showProgressDialog(BillActivity.this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // A touch outside the progress dialog does not close it. It is closed from the callback
        // when the request ends.
        dialog.setCanceledOnTouchOutside(false);
        // The token read in onCreate goes in as the header value. If it is absent, the request is
        // still sent, and the server's error code decides what the handler shows.
        HttpClient.getInstance(BillActivity.this).getWithHeader(APIModel.ACCOUNT_ORDER, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The progress dialog is closed first, so it also goes away when the reply is an
                // error code.
                DialogMaker.dismissProgressDialog();
                // The response body can be read only once, so it is kept in res for logging and
                // parsing.
                String res = response.body().string();
                Gson gson = new Gson();
                Log.d("账单", res);
                BillBean billBean = gson.fromJson(res, BillBean.class);
                // Only error code 0 delivers data. 1100902 leads to the re-login dialog, and any
                // other code is shown in a toast by handler case 1.
                if (billBean.getErrorCode() == 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = billBean.getResults();
                    handler.sendMessage(message);
                } else if (billBean.getErrorCode() == 1100902) {
                    handler.sendEmptyMessage(4);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = billBean.getErrorCode();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                // On a network failure the progress dialog is closed, the list and totals are
                // emptied as for a month with no bills, so that none of the previous choice's data
                // stands under the new labels, and the user is told.
                DialogMaker.dismissProgressDialog();
                handler.sendEmptyMessage(0);
                // runOnUiThread runs the toast on the main thread, whichever thread calls
                // failed().
                runOnUiThread(() -> ToastHelper.showToast(BillActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Handles the two header controls registered in initView. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_type:
                // The popup appears at the bottom of the window, and the activity's window alpha
                // drops to 0.6. The popup's dismiss listener sets it back to 1.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.6f);
                break;
            case R.id.selectDate:
                // date2 is passed so the picker opens on the month currently shown, not always on
                // today's month.
                upDateSelect(date2);
                break;
            default:
                break;

        }
    }

    /**
     * Builds a new month picker each time it is opened, preset to the given yyyy-MM month and
     * limited from January 2015 to the current moment. Choosing a month updates date2, date and
     * the label, then reloads bills with the current type filter. Cancel closes the picker without
     * changing anything.
     */
    private void upDateSelect(String string) {
        Date date = TimeUtil.getDateFromFormatString2(string);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January.
        startDate.set(2015, 0, 1);
        Calendar endDate = Calendar.getInstance();
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getTimes yields yyyy-MM, so splitting on "-" always gives two parts. "<year>-09"
                // becomes date "<year>09" and the label "<year>年09月".
                date2 = getTimes(date);
                String[] dates = date2.split("-");
                // The callback's parameter is also named date, so the field has to be reached
                // through BillActivity.this.
                BillActivity.this.date = dates[0] + dates[1];
                tvDate.setText(dates[0] + "年" + dates[1] + "月");
                initData(type, BillActivity.this.date);
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData passes the selected value to onTimeSelect above, which
                        // reloads. The picker is then closed.
                        pvCustomTime.returnData();
                        pvCustomTime.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvCustomTime.dismiss();
                    }
                });
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("", "", "", "", "", "").isCenterLabel(true).setLineSpacingMultiplier(3.5f)
                .setDividerColor(getResources().getColor(R.color.divider_color)).setContentSize(21).setDate(selectedDate).setRangDate(startDate, endDate).build();
        pvCustomTime.show();
    }

    /**
     * Formats the picked date as yyyy-MM, the same form as date2. A new formatter is created on
     * every call.
     */
    private String getTimes(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(date);
    }

    /**
     * Sets the activity window's alpha: 0.6 while the type popup is open and 1 after it is
     * dismissed. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
