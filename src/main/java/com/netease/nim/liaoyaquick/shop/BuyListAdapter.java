/*
 * Binds each ShopListInfo cart entry to one buy_list_item row: a checked or unchecked icon chosen
 * from isSelector, then the title, the money string, the count and a Glide-loaded image. The
 * selection flag lives on the data item itself, so the screen using this adapter toggles it and
 * then refreshes the adapter.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;

import java.util.List;

public class BuyListAdapter extends BaseQuickAdapter<ShopListInfo, BaseViewHolder> {

    private Context context;


    public BuyListAdapter(List<ShopListInfo> data, Context context) {
        super(R.layout.buy_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListInfo item) {
        helper.setImageResource(R.id.selector_img, item.isSelector() ? R.drawable.check : R.drawable.un_check);
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.pay_money, item.getMoney());
        helper.setText(R.id.num, item.getCount() + "");
        Glide.with(context).load(item.getImgPath()).into((ImageView) helper.getView(R.id.img));
    }

}
