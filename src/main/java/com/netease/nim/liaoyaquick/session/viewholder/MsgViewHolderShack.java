/*
 * Shows a shake message as an image, with the drawable chosen by whether the sender is the
 * logged-in account, loaded into the inflated ImageView with Glide, and then calls shake().
 */
package com.netease.nim.liaoyaquick.session.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.session.extension.ShackAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderShack extends MsgViewHolderBase{

    private ImageView chatImg;
    private LinearLayout decorView;

    @Override
    public void inflateContentView() {
        chatImg = (ImageView) findViewById(R.id.chat_image);
        decorView = (LinearLayout) findViewById(R.id.decorView);
    }

    public MsgViewHolderShack(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        ShackAttachment shackAttachment = (ShackAttachment) message.getAttachment();
        // Comparing the sender with NimUIKit's current account picks the drawable; getFromAccount
        // must not be null, or equals throws.
        if (message.getFromAccount().equals(NimUIKit.getAccount())){
            Glide.with(context).load(R.drawable.shake_oth).into(chatImg);
        }else {
            Glide.with(context).load(R.drawable.shake_me).into(chatImg);
        }
        shake();
    }
    public void shake(){
    }

    @Override
    public int getContentResId() {
        return R.layout.shack_item;
    }

    /**
     * Transparent on both sides, so only the image is visible.
     */
    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

}
