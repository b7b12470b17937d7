/*
 * Shows one product passed in the launching intent under "shopInfo" and lets the user put it into
 * a cart list that is kept through SharePreferenceUtils under the key "buyList". onCreate reads
 * the product, keeps its money string as the unit price, loads the stored cart, then sets up the
 * title bar, the views and their data in that order. Both buttons reload the cart from storage,
 * merge this product into it and save it back. The buy button then opens BuyShopActivity, and the
 * cart is read again when that screen returns with request code 1001.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsActivity extends UI implements View.OnClickListener {
    /**
     * Both image views show the same bitmap from one Glide load.
     */
    private ImageView shop_img, shop_img2;
    private TextView money, shop_title, xiaoliang_num, buy, add_buy;
    private ShopListInfo shopListInfo;
    private List<ShopListInfo> buyList = new ArrayList<>();
    /**
     * Unit price taken before shopListInfo's money is overwritten with merged totals; each merge
     * multiplies from this value, not from the current money.
     */
    private String money1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_shop_details);
        // Needs extras with a serializable "shopInfo"; a missing one fails here.
        shopListInfo = (ShopListInfo) getIntent().getExtras().getSerializable("shopInfo");
        money1 = shopListInfo.getMoney();
        // A fresh cart entry stands for one unit.
        shopListInfo.setCount(1);
        // getList can give null when nothing is stored yet, so an empty list takes its place.
        buyList = SharePreferenceUtils.getList(this,"buyList");
        if (buyList==null){
            buyList = new ArrayList<>();
        }
        initActionBar();
        // Views must be found before initData writes text and images into them.
        initView();
        initData();
    }

    private void initData() {
        money.setText(shopListInfo.getMoney());
        shop_title.setText(shopListInfo.getTitle());
        xiaoliang_num.setText(shopListInfo.getSales());
        // A bitmap target lets one decoded image fill both views.
        Glide.with(this).asBitmap().load(shopListInfo.getImgPath()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    shop_img.setImageBitmap(resource);
                    shop_img2.setImageBitmap(resource);
                }
            }
        });
    }

    private void initView() {
        shop_img = findViewById(R.id.shop_img);
        shop_img2 = findViewById(R.id.shop_img2);
        money = findViewById(R.id.money);
        shop_title = findViewById(R.id.shop_title);
        xiaoliang_num = findViewById(R.id.xiaoliang_num);
        buy = findViewById(R.id.buy);
        add_buy = findViewById(R.id.add_buy);
        // Both buttons go to this activity's onClick, which switches on the view id.
        buy.setOnClickListener(this);
        add_buy.setOnClickListener(this);
    }

    private void initActionBar() {
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title_center)).setText("商品详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buy:
                // Read again on each click because the cart screen may have changed the stored
                // list.
                buyList = SharePreferenceUtils.getList(this,"buyList");
                if (buyList==null){
                    buyList = new ArrayList<>();
                }
                // Cart entries are matched by image path, so every stored entry needs a non-null
                // path. Without a match the item goes in as one unit; a match is replaced by this
                // item with its count raised by one and money rounded to cents. For example, a
                // unit price of "2.5" with a stored count of 2 gives count 3 and money "7.5".
                shopListInfo.setCount(1);
                // The same shopListInfo object is reused across clicks, so its count and money are
                // reset before the merge.
                shopListInfo.setMoney(money1);
                for (int i=0;i<buyList.size();i++){
                    if (buyList.get(i).getImgPath().equals(shopListInfo.getImgPath())){
                        shopListInfo.setCount(buyList.get(i).getCount()+1);
                        shopListInfo.setMoney(String.valueOf(Math.round(Double.valueOf(money1)*shopListInfo.getCount()*100)/100.0));
                        buyList.remove(i);
                    }
                }
                buyList.add(shopListInfo);
                SharePreferenceUtils.putList(this,"buyList",buyList);
                // Request code 1001 is what onActivityResult checks before reloading the cart.
                startActivityForResult(new Intent(this,BuyShopActivity.class),1001);
                break;
            // Same merge as the buy case, but the user stays on this page and gets a toast.
            case R.id.add_buy:
                buyList = SharePreferenceUtils.getList(this,"buyList");
                if (buyList==null){
                    buyList = new ArrayList<>();
                }
                shopListInfo.setCount(1);
                shopListInfo.setMoney(money1);
                for (int i=0;i<buyList.size();i++){
                    if (buyList.get(i).getImgPath().equals(shopListInfo.getImgPath())){
                        shopListInfo.setCount(buyList.get(i).getCount()+1);
                        shopListInfo.setMoney(String.valueOf(Math.round(Double.valueOf(money1)*shopListInfo.getCount()*100)/100.0));
                        buyList.remove(i);
                    }
                }
                buyList.add(shopListInfo);
                SharePreferenceUtils.putList(this,"buyList",buyList);
                ToastUtil.showToast(this,"添加成功");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any return from request 1001 reloads the cart.
        if (requestCode==1001){
            buyList = SharePreferenceUtils.getList(this,"buyList");
        }
    }
}
