/*
 * Runs a shopping cart screen. It loads the stored cart list, lets the user tick rows into a
 * running total, delete ticked rows, pick a delivery address and pay for ticked rows with a
 * payment password. Row taps flip each item's selection flag and adjust sum, which is shown in the
 * pay_money label; paying reads that label, turns the ticked rows into JSON and opens a password
 * dialog whose callback posts the order. On error code 0 the handler removes the paid rows, saves
 * the rest under "buyList" and closes the screen; a login-expired code opens a logout dialog.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.AddressBean;
import com.netease.nim.liaoyaquick.bean.InitPayPasswordBean;
import com.netease.nim.liaoyaquick.bean.PayShopInfo;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.utils.SoftInputUtils;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class BuyShopActivity extends UI implements View.OnClickListener {
    private RecyclerView buy_list;
    private List<ShopListInfo> buyList = new ArrayList<>();

    private BuyListAdapter buyListAdapter;

    private TextView pay_money;
    private TextView pay_now;
    /**
     * Running total of selected item prices. Each click adds or subtracts one item's getMoney
     * value, which is already the line total for its count, and rounds the total to cents.
     */
    private double sum;

    private List<Double> moneyList = new ArrayList<>();

    private String privateKey = "YOUR_RSA_PUBLIC_KEY";
    private RelativeLayout address_lin;
    private TextView address;
    private AddressBean mAddress;
    private InputPayPasswordDialog inputPayPasswordDialog;
    private String access_token;
    private DefaultTitleDialog defaultTitleDialog;
    private TextView delete;
    /**
     * These three lists are filled when pay_now is pressed and read again in the handler after a
     * successful order. data1 is the adapter's own list and payData2 holds the same ticked
     * objects, so removeAll later drops exactly the rows that were paid for.
     */
    private List<PayShopInfo> payData;
    private List<ShopListInfo> payData2;
    private List<ShopListInfo> data1;
    private TextView no_shop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_buy_shop);
        // The token is read once here and sent as a header on the order request in buyShop.
        access_token = SharedPreferencesUtil.getInstance(this).getSP("access_token");
        // Views are looked up in initView before initData runs, because initData attaches the
        // adapter to buy_list and writes into the address and pay_money views.
        initActionBar();
        no_shop = findViewById(R.id.no_shop);
        initView();
        initData();
    }


    private void initData() {
        // The stored list is cast without a check. When it is null, an empty list replaces it and
        // the no_shop hint is shown.
        buyList = (List<ShopListInfo>) SharePreferenceUtils.getList(this, "buyList");
        if (buyList == null) {
            buyList = new ArrayList<>();
            no_shop.setVisibility(View.VISIBLE);
        }
        // Every row starts unticked so the ticks on screen agree with sum, which is 0 each time
        // the screen is created.
        for (int i = 0; i < buyList.size(); i++) {
            buyList.get(i).setSelector(false);
        }
        buy_list.setLayoutManager(new LinearLayoutManager(this));
        buyListAdapter = new BuyListAdapter(buyList, this);
        buy_list.setAdapter(buyListAdapter);
        buyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a ticked row unticks it and subtracts its money; otherwise the row is
                // ticked and its money added. getMoney returns a string parsed by Double.valueOf,
                // so a non-numeric value throws NumberFormatException here.
                List<ShopListInfo> data = buyListAdapter.getData();
                if (data.get(position).isSelector()) {
                    data.get(position).setSelector(false);
                    Double itemmoney = Double.valueOf(data.get(position).getMoney());
                    sum -= itemmoney;
                } else if (!data.get(position).isSelector()) {
                    data.get(position).setSelector(true);
                    Double itemmoney = Double.valueOf(data.get(position).getMoney());
                    sum += itemmoney;
                }
                // Rounds to two decimals to remove binary floating-point error. For example, 0.1
                // plus 0.2 gives 0.30000000000000004; times 100 that rounds to 30, and 30 divided
                // by 100.0 gives 0.3.
                sum = Math.round(sum * 100) / 100.0;
                pay_money.setText(String.valueOf(sum));
                buyListAdapter.setNewData(data);
                buyListAdapter.notifyDataSetChanged();
            }
        });
        // If an address object is saved, it is rendered into the address label; buyShop later
        // sends this label text, not the object.
        mAddress = (AddressBean) SharePreferenceUtils.getObject(this, "mAddress");
        if (mAddress != null) {
            address.setText("收货人：" + mAddress.getName() + "-详细地址：" + mAddress.getSheng() + mAddress.getShi() + mAddress.getQu()+ mAddress.getAddress());
        }
    }


    private void initView() {
        delete = findViewById(R.id.delete);
        address = findViewById(R.id.address);
        address_lin = findViewById(R.id.address_lin);
        buy_list = findViewById(R.id.buy_list);
        pay_money = findViewById(R.id.pay_money);
        pay_now = findViewById(R.id.pay_now);
        delete.setOnClickListener(this);
        address_lin.setOnClickListener(this);
        pay_money.setOnClickListener(this);
        pay_now.setOnClickListener(this);
    }

    private void initActionBar() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title_center);
        title.setText("购物车");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_lin:
                // Request code 10102 is matched in onActivityResult, which accepts the pick only
                // when the result code is 10101.
                Intent intent = new Intent(this, SelectorAddressActivity.class);
                startActivityForResult(intent, 10102);
                break;
            case R.id.delete:
                // Ticked rows are gathered into a separate list first and removed afterwards, so
                // nothing is removed from the list while it is being walked by index.
                List<ShopListInfo> data = buyListAdapter.getData();
                List<ShopListInfo> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isSelector()) {
                        list.add(data.get(i));
                    }
                }
                data.removeAll(list);
                // recompute the total from the items that remain selected
                sum = 0;
                for (int i = 0; i < data.size(); i++) {
                    sum += Double.valueOf(data.get(i).getMoney());
                    if (!data.get(i).isSelector()) {
                        sum -= Double.valueOf(data.get(i).getMoney());
                    }
                }
                // Every ticked row was just removed, so no selection remains and the label is set
                // to 0.0 directly.
                pay_money.setText(String.valueOf(0.0));
                buyListAdapter.setNewData(data);
                buyListAdapter.notifyDataSetChanged();
                if (data.size() == 0) {
                    SharePreferenceUtils.putList(this, "buyList", null);
                }

                // The remaining rows, including an empty list, are saved under "buyList" so
                // initData loads them on the next visit.
                SharePreferenceUtils.putList(this, "buyList", data);
                break;
            case R.id.pay_now:
                // The check reads the displayed total, not sum. A total of zero or less, or a
                // missing address, stops here with a toast and no dialog opens.
                if (Double.valueOf(pay_money.getText().toString()) <= 0) {
                    ToastUtil.showToast(this, "请先选择您要购买的商品");
                    break;
                }
                if (mAddress == null) {
                    ToastUtil.showToast(this, "请填写收货地址");
                    break;
                }
                // New lists are built on every press. payData holds PayShopInfo copies (title,
                // money, image path, count) for the JSON sent to the server, while payData2 keeps
                // the ticked objects themselves for removal after success.
                payData = new ArrayList<>();
                payData2 = new ArrayList<>();
                data1 = buyListAdapter.getData();
                for (int i = 0; i < data1.size(); i++) {
                    if (data1.get(i).isSelector()) {
                        payData2.add(data1.get(i));
                        payData.add(new PayShopInfo(data1.get(i).getTitle(), data1.get(i).getMoney(), data1.get(i).getImgPath(), data1.get(i).getCount()));
                    }
                }
                // fastjson turns the PayShopInfo list into a JSON array string; it travels through
                // the dialog callback to buyShop as the items field.
                String items = JSON.toJSONString(payData);
                showPasswordDialog(pay_money.getText().toString(), items);
                break;
        }
    }

    private void showPasswordDialog(String totalPrice, String items) {

        // The label text is parsed and reformatted for display in the dialog only: 1234.5 becomes
        // "1,234.50". buyShop still sends the unformatted label text as totalMoney.
        Double money = Double.valueOf(totalPrice);
        DecimalFormat df = new DecimalFormat("#,##0.00");

        // rebuilt each time so the amount and items match the current selection
        inputPayPasswordDialog = new InputPayPasswordDialog(this, "请输入支付密码", "支付", df.format(money), false, new InputPayPasswordDialog.InputFinish() {
            @Override
            public void inputFinish(String password) {
                //网络请求
                buyShop(password, items);
                // The password dialog is dismissed after buyShop has been called with the entered
                // password.
                inputPayPasswordDialog.dismiss();
            }

        });
        inputPayPasswordDialog.show();
        //弹出软键盘
        address.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtils.showSoftInput(BuyShopActivity.this);
            }
        }, 300);
        // Layout parameters are applied after show(), making the dialog full width with height
        // fitted to its content, centered on screen.
        Window window = inputPayPasswordDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度设置为全屏
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应内容
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);     //设置生效

    }


    private void buyShop(String payPassword, String items) {
        // The request body carries the password from the dialog, the address label text, the total
        // label text and the JSON items string.
        HashMap<String, String> map = new HashMap<>();
        map.put("payPassword", payPassword);
        map.put("address", address.getText().toString());
        map.put("totalMoney", pay_money.getText().toString());
        map.put("items", items);
        // The cancel listener is empty and touching outside does not close the dialog; the success
        // and failure callbacks below both dismiss it.
        DialogMaker.showProgressDialog(this, null, "稍等片刻...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCanceledOnTouchOutside(false);
        HttpClient.getInstance(this).postWithHeader2(APIModel.SUBMIT_ORDER, map, access_token, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // The body is read once as a string and parsed with Gson. Error code 0 means
                // success, 1100902 means the login has expired, and any other code carries a
                // message in getErrorStr.
                String s = response.body().string();
                DialogMaker.dismissProgressDialog();
                InitPayPasswordBean initPayPasswordBean = new Gson().fromJson(s, InitPayPasswordBean.class);
                if (initPayPasswordBean.getErrorCode() == 0) {
                    // Success and ordinary errors go through handler, while login expiry is posted
                    // on the address view after 100 ms; the UI work in this callback runs through
                    // one of those two routes.
                    handler.sendEmptyMessage(0);
                } else if (initPayPasswordBean.getErrorCode() == 1100902) {
                    address.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both buttons log out of the app and the NIM SDK, clear all stored
                            // preferences and finish every activity; only confirm then opens the
                            // login screen.
                            defaultTitleDialog = new DefaultTitleDialog(BuyShopActivity.this, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", new DefaultTitleDialog.ConfirmClick() {
                                @Override
                                public void confirmClick() {
                                    MainActivity.logout(BuyShopActivity.this, false);
                                    BuyShopActivity.this.finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(BuyShopActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                    NewLoginActivity.start(BuyShopActivity.this);
                                }
                            }, new DefaultTitleDialog.CancelClick() {
                                @Override
                                public void onCancelClick() {
                                    MainActivity.logout(BuyShopActivity.this, false);
                                    BuyShopActivity.this.finish();
                                    NIMClient.getService(AuthService.class).logout();
                                    SharedPreferencesUtil.getInstance(BuyShopActivity.this).clear();
                                    defaultTitleDialog.dismiss();
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            defaultTitleDialog.show();
                            Window window = defaultTitleDialog.getWindow();
                            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                            p.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度设置为全屏
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应内容
                            p.gravity = Gravity.CENTER;
                            window.setAttributes(p);     //设置生效
                        }
                    }, 100);
                } else {
                    // what = 1 carries the server's error text as obj, for the handler to show as
                    // a toast.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = initPayPasswordBean.getErrorStr();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void failed(IOException e) {
                // On network failure the progress dialog closes and the user is told; the cart and
                // selection stay as they were.
                DialogMaker.dismissProgressDialog();
                address.post(() -> ToastHelper.showToast(BuyShopActivity.this, R.string.network_error));
            }
        });
    }

    /**
     * Created with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that constructs the activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // data1 is the adapter's list, so removing payData2 drops the paid rows from
                    // the screen and, through putList, from storage before the activity finishes.
                    data1.removeAll(payData2);
                    buyListAdapter.setNewData(data1);
                    buyListAdapter.notifyDataSetChanged();
                    SharePreferenceUtils.putList(BuyShopActivity.this, "buyList", data1);
                    ToastUtil.showToast(BuyShopActivity.this, "购买成功");
                    finish();
                    break;
                case 1:
                    ToastUtil.showToast(BuyShopActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen address is read back from preferences rather than from the result Intent, so
        // the picker must have saved it under "mAddress" before returning 10101.
        if (requestCode == 10102 && resultCode == 10101) {
            AddressBean address1 = (AddressBean) SharePreferenceUtils.getObject(this, "mAddress");
            mAddress = address1;
            // The same label as initData's; buyShop sends whichever label is showing.
            address.setText("收货人：" + address1.getName() + "-详细地址：" + address1.getSheng() + address1.getShi() + address1.getQu() + address1.getAddress());
        }
    }

}
