/*
 * Collects a red-packet amount, count, greeting and optional recipient, checks the user's pay
 * password on the server and then posts the packet. onCreate reads the chat kind and target from
 * the Intent. initView wires the views and the amount watchers, and initPop builds the bottom
 * sheet for choosing a packet type. The send button opens the password dialog; verifyPayPassword
 * runs on its result and, on success, calls sendRedPacket, which finishes the page. The fields
 * redPacketType, belowMember and userInfo are shared: they decide both when the send button is
 * enabled and what the request carries.
 */
package com.netease.nim.liaoyaquick.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.bean.SendRedPacketBean;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.utils.CashierInputFilter;
import com.netease.nim.liaoyaquick.utils.DeviceIdUtil;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.SoftInputUtils;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * 发送红包页面
 */

public class SendRedPacketActivity extends UI {
    //发红包的类型 家企群，私聊
    private int type;
    //家uid,群id
    private String toAxCode;
    //公共层布局
    private PopupWindow popupWindow;
    //点击红包类型得change框
    private LinearLayout changeRedPackedType;
    //点击显示红包类型得文字
    private TextView tvRedType;
    //发送专属红包，选择成员所在布局
    private RelativeLayout belowLayout;
    //发送专属红包，成员头像
    private HeadImageView toSendHead;
    //发送专属红包，成员名字
    private TextView toSendName;
    //红包个数所在的布局
    private LinearLayout redPacketCountLayout;
    //红包个数所在得输入框
    private EditText inputCount;
    //红包总金额
    private TextView tvMoney;
    //小组共多少人
    private TextView teamNumber;
    //拼手气红包找零提示
    private TextView tv_pin;
    //红包总金额文字
    private TextView tvMoney1;
    //金额输入框
    private EditText inputMoney;
    //输入一句祝福语输入框
    private EditText inputWords;
    //塞钱进红包按钮
    private TextView btnSendRedPacket;
    //当前登录用户的信息
    private NimUserInfo userInfo;
    //用户需要输入支付密码得dialog
    private InputPayPasswordDialog inputPayPasswordDialog;
    //登录令牌
    private String access_token;
    //拿到正文标题dialog
    private DefaultTitleDialog defaultTitleDialog;
    //选择得用户的详细信息
    private TeamMember belowMember;
    //红包类型
    private int redPacketType = 2;//1-普通红包，2-拼手气红包，3-专属红包

    /**
     * The Intent extras are read before initView because initView branches on type. The access
     * token is read once here and reused by both server calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_send_red_packet);
        Intent intent = getIntent();
        // A missing extra gives -1, which is neither 0 nor 1. The group-only setup in initView is
        // then skipped, while the else paths still apply: the count watcher is attached and the
        // request carries roomJid.
        type = intent.getIntExtra("type", -1);
        toAxCode = intent.getStringExtra("toAxCode");
        Log.d("toAxCode", toAxCode);
        Log.d("toAxCode", DemoCache.getAccount());
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // initView must run first: the popup's click handlers write to views it looks up. The
        // chooser is only opened from a click, so popupWindow is set before it is used.
        initView();
        initPop();

    }

    /**
     * Each type choice clears both inputs. Clearing fires the watchers while redPacketType still
     * holds the old value. That is harmless because, with an empty amount, every branch shows
     * "0.00" and disables the send button.
     */
    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.selector_red_packet_type, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key focus, so a back press or an outside tap can close it
        // as well as a row tap.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        TextView pin = (TextView) view.findViewById(R.id.pin);
        TextView putong = (TextView) view.findViewById(R.id.putong);
        TextView below = (TextView) view.findViewById(R.id.below);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lucky packet: the count row and the change hint are shown, and the amount is
                // labelled as the total. The watcher does not multiply it by the count.
                belowLayout.setVisibility(View.GONE);
                redPacketCountLayout.setVisibility(View.VISIBLE);
                tv_pin.setVisibility(View.VISIBLE);
                inputCount.setText("");
                inputMoney.setText("");
                tvMoney1.setText("总金额：");
                tvRedType.setText("拼手气红包");
                redPacketType = 2;
                popupWindow.dismiss();

            }
        });
        putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ordinary packet: the amount becomes a per-packet value, which the watcher
                // multiplies by the count to show the total.
                belowLayout.setVisibility(View.GONE);
                redPacketCountLayout.setVisibility(View.VISIBLE);
                tv_pin.setVisibility(View.GONE);
                inputCount.setText("");
                inputMoney.setText("");
                tvMoney1.setText("单个金额：");
                tvRedType.setText("普通红包");
                redPacketType = 1;
                popupWindow.dismiss();

            }
        });
        below.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exclusive packet: the member row replaces the count row. sendRedPacket then
                // sends a count of 1 and the chosen member's account.
                belowLayout.setVisibility(View.VISIBLE);
                redPacketCountLayout.setVisibility(View.GONE);
                tv_pin.setVisibility(View.GONE);
                inputCount.setText("");
                inputMoney.setText("");
                tvRedType.setText("专属红包");
                tvMoney1.setText("金额：");
                redPacketType = 3;
                popupWindow.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the sheet; the type and the inputs stay as they were.
                popupWindow.dismiss();
            }
        });
    }


    private void initView() {
        changeRedPackedType = (LinearLayout) findViewById(R.id.change_red_type);
        tvRedType = (TextView) findViewById(R.id.tv_red_type);
        belowLayout = (RelativeLayout) findViewById(R.id.below_layout);
        toSendHead = (HeadImageView) findViewById(R.id.to_send_head);
        toSendName = (TextView) findViewById(R.id.to_send_name);
        redPacketCountLayout = (LinearLayout) findViewById(R.id.red_packet_count_layout);
        inputCount = (EditText) findViewById(R.id.input_count);
        teamNumber = (TextView) findViewById(R.id.team_number);
        inputMoney = (EditText) findViewById(R.id.input_money);
        inputWords = (EditText) findViewById(R.id.input_words);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMoney1 = (TextView) findViewById(R.id.tv_money1);
        tv_pin = (TextView) findViewById(R.id.tv_pin);
        btnSendRedPacket = (TextView) findViewById(R.id.btn_send_red_packet);

        // The cached profile can be null. It is then fetched asynchronously, and until it arrives
        // sendRedPacket uses the account as the user name.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        //拿到用户信息
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    if (success) {
                        // The result is assigned through a view post, so the field is written on
                        // the main thread that reads it later. A failed fetch leaves it null.
                        inputMoney.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                userInfo = result;
                            }
                        }, 100);
                    }
                }
            });
        }
        //家 有拼手气和随机红包类型
        if (type == 1) {
            // Only type 1 shows the type chooser and the member count; other values keep the
            // layout's own visibility.
            changeRedPackedType.setVisibility(View.VISIBLE);
            redPacketCountLayout.setVisibility(View.VISIBLE);
            tv_pin.setVisibility(View.VISIBLE);
            tvMoney1.setText("总金额");
            // The member list is only used for its size; for example, 12 members give "本群共12人". A
            // null result leaves the label unchanged.
            NIMClient.getService(TeamService.class).queryMemberList(toAxCode)
                    .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                        @Override
                        public void onResult(int code, List<TeamMember> result, Throwable exception) {
                            if (result != null) {
                                teamNumber.setText("本群共" + result.size() + "人");
                            }
                        }
                    });

        }

        changeRedPackedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the sheet anchored to the
                // bottom.
                hideSoftKeyboard(SendRedPacketActivity.this);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.7f);
            }
        });

        //填写红包金额输入框事件
        TextWatcher payValueTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness check trims, so blank spaces alone keep the button disabled and
                // the preview at "0.00".
                if (TextUtils.isEmpty(inputMoney.getText().toString().trim())) {
                    btnSendRedPacket.setEnabled(false);
                    tvMoney.setText("0.00");
                } else {
                    double d = Double.valueOf(inputMoney.getText().toString());
                    // The pattern groups thousands and keeps two decimals; for example, 1234.5
                    // shows as "1,234.50".
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    String result = df.format(d);
                    tvMoney.setText(result);
                    btnSendRedPacket.setEnabled(true);
                }
            }
        };
        //填写红包金额和红包个数输入框事件
        TextWatcher payValueTextWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ordinary and lucky packets need both an amount and a count before sending is
                // allowed.
                if (redPacketType == 1 || redPacketType == 2) {
                    if (TextUtils.isEmpty(inputMoney.getText().toString()) || TextUtils.isEmpty(inputCount.getText().toString())) {
                        if (TextUtils.isEmpty(inputMoney.getText().toString())) {
                            tvMoney.setText("0.00");
                        } else {
                            // With only an amount entered, the preview still shows it, but the
                            // button stays off until a count is entered.
                            double d = Double.valueOf(inputMoney.getText().toString());
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String result = df.format(d);
                            tvMoney.setText(result);
                        }
                        btnSendRedPacket.setEnabled(false);
                    } else {
                        if (TextUtils.isEmpty(inputMoney.getText().toString()) || TextUtils.isEmpty(inputCount.getText().toString())) {
                        } else {
                            double d;
                            if (redPacketType == 1) {
                                // For ordinary packets the preview is the per-packet amount times
                                // the count; for example, 2.5 × 4 gives "10.00".
                                d = Double.valueOf(inputMoney.getText().toString()) * Double.valueOf(inputCount.getText().toString());
                                DecimalFormat df = new DecimalFormat("#,##0.00");
                                String result = df.format(d);
                                tvMoney.setText(result);
                            } else {
                                // For lucky packets the typed amount already is the total, so the
                                // count does not change the preview.
                                d = Double.valueOf(inputMoney.getText().toString());
                                DecimalFormat df = new DecimalFormat("#,##0.00");
                                String result = df.format(d);
                                tvMoney.setText(result);
                            }
                            btnSendRedPacket.setEnabled(true);

                        }

                    }
                } else {
                    // Exclusive packets reach this branch, which only updates the preview; the
                    // member check below decides whether the button is enabled.
                    if (TextUtils.isEmpty(inputMoney.getText().toString()) || TextUtils.isEmpty(inputCount.getText().toString())) {
                        if (TextUtils.isEmpty(inputMoney.getText().toString())) {
                            tvMoney.setText("0.00");
                        } else {
                            double d = Double.valueOf(inputMoney.getText().toString());
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String result = df.format(d);
                            tvMoney.setText(result);
                        }
                        btnSendRedPacket.setEnabled(false);
                    } else {
                        if (TextUtils.isEmpty(inputMoney.getText().toString()) || TextUtils.isEmpty(inputCount.getText().toString())) {
                        } else {
                            double d;
                            d = Double.valueOf(inputMoney.getText().toString());
                            DecimalFormat df = new DecimalFormat("#,##0.00");
                            String result = df.format(d);
                            tvMoney.setText(result);
                        }
                    }
                    // For exclusive packets the count field is hidden and cleared, so the branch
                    // above always disables the button. A chosen member and an amount enable it
                    // here.
                    if (belowMember == null || TextUtils.isEmpty(inputMoney.getText().toString())) {
                        btnSendRedPacket.setEnabled(false);
                    } else {
                        btnSendRedPacket.setEnabled(true);
                    }
                }


            }
        };

        //根据发给谁的类型，决定调用的输入框事件
        if (type == 0) {
            // Single chats watch only the amount, since their count is always 1. The input rules
            // belong to CashierInputFilter.
            InputFilter[] filter = {new CashierInputFilter()};
            inputMoney.addTextChangedListener(payValueTextWatcher);
            inputMoney.setFilters(filter);
        } else {
            // redPacketType is still 2 at this point, so this branch runs for every non-zero type.
            // The watcher stays attached after a switch to exclusive, which is why it handles type
            // 3 as well.
            if (redPacketType == 1 || redPacketType == 2) {
                InputFilter[] filter = {new CashierInputFilter()};
                //金额输入框
                inputMoney.addTextChangedListener(payValueTextWatcher2);
                //红包个数输入框
                inputCount.addTextChangedListener(payValueTextWatcher2);
                //金额输入过滤
                inputMoney.setFilters(filter);
            }
        }

        //塞钱红包按钮
        btnSendRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示支付密码输入框
                showPasswordDialog();
            }
        });
        //点击选中发送成员
        belowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult does not check the request code; it reads a member from any OK
                // result.
                Intent intent = new Intent(SendRedPacketActivity.this, BelowRedPacketActivity.class);
                intent.putExtra("teamId", toAxCode);
                startActivityForResult(intent, 100);
            }
        });

        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving here sends nothing; no result is set for the caller.
                finish();
            }
        });

        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //显示支付密码dialog
    private void showPasswordDialog() {
        // The dialog is built each time, so it shows the amount about to be sent.
        inputPayPasswordDialog = new InputPayPasswordDialog(SendRedPacketActivity.this, "请输入支付密码", "红包", inputMoney.getText().toString(), true, new InputPayPasswordDialog.InputFinish() {
            // The dialog is dismissed and its shared code view cleared, so a later dialog starts
            // empty. Only then is the password checked with the server.
            @Override
            public void inputFinish(String password) {
                inputPayPasswordDialog.dismiss();
                InputPayPasswordDialog.passwordInputView.clearCode();
                verifyPayPassword(password);//验证密码
            }
        });
        inputPayPasswordDialog.show();

        // The keyboard is requested after a delay so that the dialog window exists to receive it.
        inputMoney.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput(SendRedPacketActivity.this);
            }
        }, 300);
        // The width and gravity are set after show(), when the dialog's window exists; the dialog
        // then spans the full width.
        Window win = inputPayPasswordDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    //验证用户支付密码
    private void verifyPayPassword(final String password) {
        // The same device id and operating system values are sent again by sendRedPacket.
        HashMap<String, Object> params3 = new HashMap<>();
        params3.put("cid", "");
        params3.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params3.put("password", password);
        params3.put("operatingSystem", "Android");
        // Tapping outside does not close the progress dialog; its cancel listener does nothing.
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, di -> {
        //do nothing
        }).setCanceledOnTouchOutside(false);
        // All UI work in this callback is posted through a view, so it runs on the main thread
        // whatever thread the callback arrives on.
        HttpClient.getInstance(this).postWithHeader(APIModel.VERIFY_PAY_PASSWORD, params3, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                // The response body is read once into a string; it cannot be read a second time.
                String jsonBack2 = response.body().string();
                Log.d("支付密码验证", jsonBack2);
                Gson gson3 = new Gson();
                final InitPayPasswordBean initPayPasswordBean = gson3.fromJson(jsonBack2, InitPayPasswordBean.class);
                // On success the same password is passed on, because the send request carries it
                // too.
                if (initPayPasswordBean.getErrorCode() == 0) {
                    inputMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRedPacket(password);
                        }
                    }, 100);
                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                    // Error 1100902 is treated as an expired login, as the dialog text says. Both
                    // buttons log out of the app and the chat service, clear the stored
                    // preferences and close every activity. Only confirm then opens the login
                    // screen.
                    inputCount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            defaultTitleDialog = new DefaultTitleDialog(SendRedPacketActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(SendRedPacketActivity.this,false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(SendRedPacketActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(SendRedPacketActivity.this,false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window defaultTitleWindow = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams params = defaultTitleWindow.getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            defaultTitleWindow.setAttributes(params);
                        }
                    }, 100);
                } else {
                    // Any other error shows the server's message and reopens the password dialog,
                    // so the user can retry at once.
                    inputMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(SendRedPacketActivity.this, initPayPasswordBean.getErrorStr());
                            showPasswordDialog();
                        }
                    }, 100);
                }
            }


            @Override
            public void failed(IOException e) {
                // On a network failure the progress dialog is removed and the user told. The
                // button stays enabled, so the user can try again.
                DialogMaker.dismissProgressDialog();
                inputMoney.post(() -> ToastHelper.showToast(SendRedPacketActivity.this, R.string.network_error));
            }
        });
    }

    //发红包方法
    private void sendRedPacket(String password) {
        // The progress dialog stays up until the server answers, which blocks taps while the
        // request runs.
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, di -> {
        //do nothing
        }).setCanceledOnTouchOutside(false);
        hideSoftKeyboard(SendRedPacketActivity.this);
        HashMap<String, Object> params = new HashMap<>();
        // A single chat addresses the other user's account; any other type addresses the group by
        // its id.
        if (type == 0) {
            params.put("toAxCode", toAxCode);

        } else {
            params.put("roomJid", toAxCode);
        }
        // The exclusive recipient is sent as a one-element array. With no member the key is left
        // out, but the button stays disabled until a member is chosen.
        if (redPacketType == 3) {
            if (belowMember != null) {
                params.put("allowAxCodes", new String[]{belowMember.getAccount()});
            }
        }
        // The count is 1 for single chats and exclusive packets. Otherwise it is the typed text,
        // sent as it stands.
        if (type == 0) {
            params.put("count", String.valueOf(1));
        } else {
            if (redPacketType == 3) {
                params.put("count", String.valueOf(1));
            } else {
                params.put("count", inputCount.getText().toString());
            }
        }
        // An empty greeting falls back to the field's hint, so the request always carries a
        // greeting.
        if (TextUtils.isEmpty(inputWords.getText().toString())) {
            params.put("greetings", inputWords.getHint().toString());
        } else {
            params.put("greetings", inputWords.getText().toString());
        }
        // The raw amount text is sent. For ordinary packets it is the per-packet value, not the
        // total shown in the preview; the type value tells the two apart.
        params.put("money", inputMoney.getText().toString());
        params.put("deviceToken", DeviceIdUtil.getDeviceId(this));
        params.put("operatingSystem", "Android");
        // Type 1 is ordinary, 2 is lucky and 3 is exclusive, the same values the chooser sets.
        params.put("type", String.valueOf(redPacketType));
        // The profile may not have arrived yet; the account then stands for the name.
        params.put("userName", userInfo != null ? userInfo.getName() : DemoCache.getAccount());
        params.put("password", password);
        params.put("cid", "");
        HttpClient.getInstance(this).postWithHeader(APIModel.SEND_RED_PACKET, params, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DialogMaker.dismissProgressDialog();
                String jsonBack = response.body().string();
                Log.d("发送红包", jsonBack + "type" + redPacketType);
                Gson gson2 = new Gson();
                final SendRedPacketBean sendRedPacketBean = gson2.fromJson(jsonBack, SendRedPacketBean.class);
                // A sent packet just closes the page; no result is set for the caller.
                if (sendRedPacketBean.getErrorCode() == 0) {
                    finish();
                } else if (sendRedPacketBean.getErrorCode() == 1100902) {
                    // An expired login is handled exactly as in verifyPayPassword, with the same
                    // logout steps for both buttons.
                    inputCount.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            defaultTitleDialog = new DefaultTitleDialog(SendRedPacketActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(SendRedPacketActivity.this,false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(SendRedPacketActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(SendRedPacketActivity.this,false);
                                    finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(SendRedPacketActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window defaultTitleWindow = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams params = defaultTitleWindow.getAttributes();
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            defaultTitleWindow.setAttributes(params);
                        }
                    }, 100);
                } else {
                    // Other errors only show the server's message. Unlike the password step, no
                    // dialog is reopened; the user presses send again.
                    inputMoney.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(SendRedPacketActivity.this, sendRedPacketBean.getErrorStr());
                        }
                    }, 100);
                }
            }

            @Override
            public void failed(IOException e) {
                DialogMaker.dismissProgressDialog();
                inputMoney.post(() -> ToastHelper.showToast(SendRedPacketActivity.this, R.string.network_error));
            }
        });

    }

    /**
     * 压黑背景
     *
     * @param bgcolor 窗口透明度
     */
    private void darkenBackground(Float bgcolor) {
        // The alpha applies to the whole activity window: 0.7 while the type sheet is open and 1.0
        // after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        // The dim flag is added on every call and never cleared; the alpha value alone controls
        // how dark the window looks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //隐藏软键盘
    public void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps any member chosen before.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The result is expected to carry a Serializable TeamMember under "belowMember" in its
        // extras.
        belowMember = (TeamMember) data.getExtras().getSerializable("belowMember");
        toSendHead.loadBuddyAvatar(belowMember.getAccount());
        // The name is resolved in the member's own team, so it follows that team's display name
        // rules.
        toSendName.setText(TeamHelper.getTeamMemberDisplayName(belowMember.getTid(), belowMember.getAccount()));
        // An amount typed before the member was chosen can now be sent.
        btnSendRedPacket.setEnabled(!TextUtils.isEmpty(inputMoney.getText().toString()));

    }
}
