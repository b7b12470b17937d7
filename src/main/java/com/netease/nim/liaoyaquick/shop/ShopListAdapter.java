/*
 * Binds each ShopListInfo to a shop_list_item row, loading its image with Glide into the rounded
 * image view and filling title, money and sales text.
 */
package com.netease.nim.liaoyaquick.shop;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.ShopListInfo;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<ShopListInfo, BaseViewHolder> {
    /**
     * Stored so Glide can be given a context in convert.
     */
    private Context context;
    public ShopListAdapter(List<ShopListInfo> data, Context context) {
        super(R.layout.shop_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListInfo item) {
        RoundedImageView roundedImageView = helper.getView(R.id.shop_img);
        // Rows are recycled, so each bind loads the image again for the current item.
        Glide.with(context).load(item.getImgPath()).into(roundedImageView);
        helper.setText(R.id.shop_title,item.getTitle());
        helper.setText(R.id.money,item.getMoney());
        helper.setText(R.id.xiaoliang_num,item.getSales());
    }
}
