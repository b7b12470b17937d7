/*
 * Binds each bill item to a list row. Sent items (type 1) show a packet-kind label chosen by
 * redType; all other items show the sender's nickname, looked up by axCode. Every row also shows a
 * date and the formatted amount. The pin_type view is visible only for redType 2. Sender names
 * come from the local user cache, or from an async lookup whose result is applied only if the row
 * still shows the same item.
 */
package com.netease.nim.liaoyaquick.redpacket;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.RedPacketBillBean;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketBillAdapter extends BaseQuickAdapter<RedPacketBillBean.ResultsDTO, BaseViewHolder> {

    private Context context;

    /**
     * context is used only for toasts when a sender lookup fails.
     */
    public RedPacketBillAdapter(@Nullable List<RedPacketBillBean.ResultsDTO> data, Context context) {
        super(R.layout.red_packet_bill_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketBillBean.ResultsDTO item) {
        int type = item.getType();
        int redType = item.getRedType();
        String axCode = item.getAxCode();
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // Marks the item this row shows now, for a sender's name that arrives later.
        helper.itemView.setTag(item);
        // redType 1 and 2 have their own labels, and any other value falls to the third label.
        if (type == 1) {//生成的红包
            if (redType == 1) {
                helper.setText(R.id.name, "普通红包");
                helper.setGone(R.id.pin_type, false);
            }else if(redType == 2) {
                helper.setText(R.id.name, "拼手气红包");
                helper.setGone(R.id.pin_type, true);
            }else {
                helper.setText(R.id.name, "专属红包");
                helper.setGone(R.id.pin_type, false);
            }
        }else {//接收的红包
            // If the sender is not in the local cache, the row keeps the name set earlier until
            // the remote lookup returns, unless the row shows another item by then.
            NimUserInfo nimUserInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(axCode);
            if (nimUserInfo == null) {
                NimUIKit.getUserInfoProvider().getUserInfoAsync(axCode, new SimpleCallback<NimUserInfo>() {
                    @Override
                    public void onResult(boolean success, NimUserInfo result, int code) {
                        if (success) {
                            if (helper.itemView.getTag() == item) updateUI(result,helper,redType);
                        } else {
                            ToastHelper.showToast(context, "getUserInfoFromRemote failed:" + code);
                        }
                    }
                });
            } else {
                updateUI(nimUserInfo,helper,redType);
            }
        }
        // Sent rows show the creation time and all other rows the update time, each as the
        // server's string.
        if (type == 1) {
            helper.setText(R.id.date, item.getCreateTime());
        }else {
            helper.setText(R.id.date, item.getUpdateTime());
        }
        // Uses the same format as the screen total, so 5 shows as "5.00".
        helper.setText(R.id.money, df.format(item.getMoney()));
    }
    /**
     * Sets the sender's name and the pin_type visibility for the row; the visibility is set here
     * too because the async path skips the branch in convert.
     */
    private void updateUI(NimUserInfo nimUserInfo, BaseViewHolder helper,int redType) {
        helper.setText(R.id.name, nimUserInfo.getName());
        if(redType == 2) {
            helper.setGone(R.id.pin_type, true);
        }else{
            helper.setGone(R.id.pin_type, false);
        }
    }
}
