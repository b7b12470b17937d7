/*
 * Shows the signed-in user's red packet bill for one month, either the packets received or the
 * packets sent, with the total amount, the count and one row per packet. onCreate builds the
 * current month in two string forms, reads the stored access token, binds the views and calls
 * initDate, which requests the bill for the current type and month. The network callback passes
 * the result list to the main-thread handler as message 0, passes an error code as message 1, or,
 * on one specific code, shows a dialog that logs the user out. The bottom popup changes type and
 * the month picker changes date and date2, and each change reloads through initDate; tapping a row
 * opens that packet's detail screen.
 */
package com.netease.nim.liaoyaquick.redpacket;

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
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RedPacketBillBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class RedPacketBillActivity extends UI implements View.OnClickListener {
    private static final String TAG = "红包账单";
    private LinearLayout backArrow;
    private LinearLayout selectType;
    private TextView title;
    private HeadImageView headImg;
    private TextView userName;
    private TextView allMoney;
    private TextView redPacketCount;
    private RecyclerView rvRedPacketBill;
    private RedPacketBillAdapter redPacketBillAdapter;
    private PopupWindow popupWindow;
    private TextView tvDate;
    private LinearLayout selectDate;
    /**
     * date holds the month as year plus two-digit month with no separator and is sent as the
     * request's month; date2 holds the same month with a dash between year and month and seeds the
     * picker. For month 3, date ends in "03" and date2 in "-03".
     */
    private int currentYear;
    private int currentMonth;
    private String date;
    private String date2;
    //1.生成红包 2.领取红包
    private int type = 2;
    private TimePickerView pvCustomTime;
    /**
     * The adapter is built over this same list instance, and message 0 replaces it with each new
     * server result.
     */
    private List<RedPacketBillBean.ResultsDTO> results = new ArrayList<>();
    private DefaultTitleDialog defaultTitleDialog;
    private String access_token;
    private List<Double> moneyArray = new ArrayList<>();
    /**
     * Created with no looper argument, this handler is bound to the thread that builds the
     * activity, the main thread, so network results reach the views here. Message 0 carries the
     * result list, possibly null, and message 1 carries an error code string for a toast.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Groups thousands and keeps two decimals: 1234.5 becomes "1,234.50", and 0
                    // becomes "0.00".
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    results = (List<RedPacketBillBean.ResultsDTO>) msg.obj;
                    // A null list, such as the empty message sent on a network failure, is treated
                    // as no packets, so the total shows 0.00 and the count 0.
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    // The total is the plain sum of each item's money over the whole list.
                    double myMoneyAll = 0.0;
                    if (results.size() != 0) {
                        for (int i = 0; i < results.size(); i++) {
                            double money = results.get(i).getMoney();
                            myMoneyAll = myMoneyAll + money;
                        }
                    }
                    allMoney.setText(df.format(myMoneyAll) + "元");
                    // The label follows type as it stands when the message is handled, so it
                    // matches the request just made.
                    if (type == 1) {
                        redPacketCount.setText("发出红包总数" + results.size() + "个");
                    }else {
                        redPacketCount.setText("收到红包总数" + results.size() + "个");
                    }
                    // The header is refreshed on every load so that updateUI's "sent"/"received"
                    // wording follows the current type. If the user is not in the local cache, the
                    // lookup is asynchronous, and a failure only shows a toast with its code.
                    NimUserInfo nimUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
                    if (nimUserInfo == null) {
                        NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                            @Override
                            public void onResult(boolean success, NimUserInfo result, int code) {
                                if (success) {
                                    updateUI(result);
                                } else {
                                    ToastHelper.showToast(RedPacketBillActivity.this, "getUserInfoFromRemote failed:" + code);
                                }
                            }
                        });
                    } else {
                        updateUI(nimUserInfo);
                    }
                    // setNewData swaps the adapter's list for the new one, so rows from the
                    // previous month or type are dropped.
                    redPacketBillAdapter.setNewData(results);
                    redPacketBillAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    String obj = (String) msg.obj;
                    ToastHelper.showToast(RedPacketBillActivity.this, obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Writes the user's name followed by the wording for the current type, then loads the avatar;
     * it must run again whenever type changes.
     */
    private void updateUI(NimUserInfo nimUserInfo) {
        if (type == 1) {
            userName.setText(nimUserInfo.getName() + "共发出");
        }else {
            userName.setText(nimUserInfo.getName() + "共收到");
        }

        headImg.loadAvatar(nimUserInfo.getAvatar());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_red_packet_bill);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH) + 1;
        // One-digit months get a leading zero so both strings always carry two month digits: month
        // 7 gives "07" and "-07", month 11 gives "11" and "-11".
        if (currentMonth < 10) {
            date = String.valueOf(currentYear) + "0" + String.valueOf(currentMonth);
            date2 = String.valueOf(currentYear) + "-0" + String.valueOf(currentMonth);
        } else {
            date = String.valueOf(currentYear) + String.valueOf(currentMonth);
            date2 = String.valueOf(currentYear) + "-" + String.valueOf(currentMonth);
        }
        // The token is read once here and sent as a header on every bill request this screen
        // makes.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        initView();
        // The header is filled before the first request, using the wording for the default type 2.
        NimUserInfo nimUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (nimUserInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    if (success) {
                        updateUI(result);
                    } else {
                        ToastHelper.showToast(RedPacketBillActivity.this, "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI(nimUserInfo);
        }
        // Placeholder shown until the first response arrives; the handler overwrites it.
        redPacketCount.setText("收到红包总数0个");
        // The first load uses the default type 2 and the current month.
        initDate(type, date);
        initSelectTypeDialog();
    }

    /**
     * Builds the type popup once; each tap on select_type shows this same instance. Its layout's
     * two option views are relabelled as "received" and "sent". Closing the popup by any path
     * restores full window opacity through the dismiss listener.
     */
    private void initSelectTypeDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.select_photo_layout, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        TextView takePhoto = (TextView) inflate.findViewById(R.id.take_photo);
        TextView selectPhoto = (TextView) inflate.findViewById(R.id.select_photo);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        takePhoto.setText("收到的红包");
        selectPhoto.setText("发出的红包");
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is stored before the reload so the handler's count label and updateUI pick
                // up the new wording; the selected month is kept.
                type = 2;
                initDate(type, date);
                title.setText("收到的红包");
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                initDate(type, date);
                title.setText("发出的红包");
                popupWindow.dismiss();
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * billType is the bill type (1 sent, 2 received), and time is the month as year plus two-digit
     * month. The server's result replaces the whole list.
     */
    private void initDate(int billType, String time) {
        // Both values travel as strings: type as "1" or "2", month in the form held by date.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", String.valueOf(billType));
        parameter.put("month", time);
        // The progress dialog can be cancelled with back, but the empty listener means cancelling
        // only hides it while the request keeps going; a touch outside does not close it.
        Dialog dialog = DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The token is passed as a header; UI work in the callback goes through the handler, a
        // view post or runOnUiThread.
        HttpClient.getInstance(this).getWithHeader(APIModel.RED_PACKET_BILL, parameter, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String string = response.body().string();
                Log.d(TAG, string);
                // The whole body is parsed with Gson; an errorCode of 0 means the results are
                // valid.
                RedPacketBillBean redPacketBillBean = new Gson().fromJson(string, RedPacketBillBean.class);
                if (redPacketBillBean.getErrorCode() == 0) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = redPacketBillBean.getResults();
                    handler.sendMessage(message);
                } else if (redPacketBillBean.getErrorCode() == 1100902) {
                    backArrow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons sign the user out the same way: app logout, SDK logout,
                            // cleared preferences and all activities finished. Only the confirm
                            // button then opens the login screen.
                            defaultTitleDialog = new DefaultTitleDialog(RedPacketBillActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(RedPacketBillActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RedPacketBillActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(RedPacketBillActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(RedPacketBillActivity.this, false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(RedPacketBillActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            // Window attributes are changed after show so the dialog is centered
                            // and spans the full screen width.
                            Window dialogWindow = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.gravity = Gravity.CENTER;
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialogWindow.setAttributes(lp);
                        }
                    }, 100);
                } else {
                    // Any other code is shown to the user as a toast with just the code number.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = String.valueOf(redPacketBillBean.getErrorCode());
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                // On a network failure the progress dialog is closed and the user told. The list,
                // total and count are emptied as for a month with no packets, so that none of the
                // previous choice's data stands under the new title and date.
                DialogMaker.dismissProgressDialog();
                handler.sendEmptyMessage(0);
                runOnUiThread(() -> ToastHelper.showToast(RedPacketBillActivity.this, R.string.network_error));
            }
        });
    }

    private void initView() {
        backArrow = (LinearLayout) findViewById(R.id.back_arrow);
        selectType = (LinearLayout) findViewById(R.id.select_type);
        title = (TextView) findViewById(R.id.title);
        headImg = (HeadImageView) findViewById(R.id.head_image);
        userName = (TextView) findViewById(R.id.user_name);
        allMoney = (TextView) findViewById(R.id.allMoney);
        redPacketCount = (TextView) findViewById(R.id.red_packet_count);
        rvRedPacketBill = (RecyclerView) findViewById(R.id.rvRedPacketBill);
        tvDate = (TextView) findViewById(R.id.tvDate);
        selectDate = (LinearLayout) findViewById(R.id.selectDate);
        // The label shows the month without padding, so month 3 reads "3月" while date holds "03".
        tvDate.setText(currentYear + "年" + currentMonth + "月");
        rvRedPacketBill.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the results list created with the field.
        redPacketBillAdapter = new RedPacketBillAdapter(results, this);
        rvRedPacketBill.setAdapter(redPacketBillAdapter);
        redPacketBillAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(RedPacketBillActivity.this, RedPacketDetailActivity.class);
                // The row's bizNo is handed to the detail screen as its redPacketId extra.
                intent.putExtra("redPacketId", redPacketBillAdapter.getData().get(i).getBizNo());
                startActivity(intent);
            }
        });
        backArrow.setOnClickListener(this);
        selectType.setOnClickListener(this);
        selectDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.select_type:
                // The popup opens at the bottom of the screen and the window is dimmed to 0.6
                // until it closes.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.6f);
                break;
            case R.id.selectDate:
                // The picker opens on the currently selected month, in the dashed form.
                upDateSelect(date2);
                break;
        }
    }

    /**
     * A new picker is built on each call, showing only year and month columns. Its range runs from
     * the fixed start set below up to the current moment, and it opens on the given month.
     */
    private void upDateSelect(String time) {
        Date date = TimeUtil.getDateFromFormatString2(time);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is the first month.
        startDate.set(2015, 0, 1);
        Calendar endDate = Calendar.getInstance();
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // date2 takes the dashed form, and splitting on "-" gives the year and the
                // two-digit month. date is rebuilt without the dash, and the list reloads for the
                // current type. Here the label keeps the padded month, such as "07月".
                date2 = getTimes(date);
                String[] split = date2.split("-");
                // The parameter named date hides the field, so the field is reached through the
                // activity reference.
                RedPacketBillActivity.this.date = split[0] + split[1];
                tvDate.setText(split[0] + "年" + split[1] + "月");
                initDate(RedPacketBillActivity.this.type, RedPacketBillActivity.this.date);
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the picker call onTimeSelect with its current values;
                        // cancel only closes it, leaving the month unchanged.
                        pvCustomTime.returnData();
                        pvCustomTime.dismiss();
                    }
                });
                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomTime.dismiss();
                    }
                });
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLabel("", "", "", "", "", "").isCenterLabel(true).setLineSpacingMultiplier(3.5f).setDividerColor(RedPacketBillActivity.this.getResources().getColor(R.color.divider_color)).setContentSize(21).setDate(selectedDate).setRangDate(startDate, endDate).build();
        pvCustomTime.show();
    }
    /**
     * Formats as year, dash and two-digit month in the device's default locale and time zone.
     */
    private String getTimes(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }
    /**
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
