/*
 * Renders wallet bill records into bill_item rows. Each row shows a label for the record type, the
 * amount with a sign and colour chosen by that type, and the creation time. The Context passed in
 * is used only to resolve colour resources.
 */
package com.netease.nim.liaoyaquick.mine.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BillBean;

import java.text.DecimalFormat;
import java.util.List;

public class BillAdapter extends BaseQuickAdapter<BillBean.ResultsDTO, BaseViewHolder> {
    /**
     * Must be non-null, because every matched type case reads a colour through it.
     */
    private Context context;
    public BillAdapter(@Nullable List<BillBean.ResultsDTO> data, Context context) {
        super(R.layout.bill_item, data);
        this.context = context;
    }

    /**
     * The base adapter calls this for each row it binds, so a new DecimalFormat is built for every
     * bound row.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, BillBean.ResultsDTO resultsDTO) {
       int type = resultsDTO.getType();
       double money = resultsDTO.getMoney();
       // Adds a grouping separator and always two decimals, so 1234.5 becomes "1,234.50" and 0
       // becomes "0.00". The separator symbols follow the default locale.
       DecimalFormat df = new DecimalFormat("#,##0.00");
       String moneyText = df.format(money);
        // Only the type decides the sign. Types 1, 3, 5, 6 and 9 get "+" and the main app colour;
        // types 2, 4, 7 and 8 get "-" and color_333333. A negative money value would also carry
        // the minus sign that the format itself adds.
        switch (type){
            // A type outside 1 to 9 matches no case. Neither bill_type nor money is set for that
            // row, so both keep whatever text the view last showed.
            case 1:
                baseViewHolder.setText(R.id.bill_type,"用户充值");
                baseViewHolder.setText(R.id.money,"+" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.app_main_color));
                break;
            case 2:
                baseViewHolder.setText(R.id.bill_type,"用户提现");
                baseViewHolder.setText(R.id.money,"-" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.color_333333));
                break;
            case 3:
                baseViewHolder.setText(R.id.bill_type,"后台充值");
                baseViewHolder.setText(R.id.money,"+" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.app_main_color));
                break;
            case 4:
                baseViewHolder.setText(R.id.bill_type,"发红包");
                baseViewHolder.setText(R.id.money,"-" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.color_333333));
                break;
            case 5:
                baseViewHolder.setText(R.id.bill_type,"领取红包");
                baseViewHolder.setText(R.id.money,"+" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.app_main_color));
                break;
            case 6:
                baseViewHolder.setText(R.id.bill_type,"红包退款");
                baseViewHolder.setText(R.id.money,"+" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.app_main_color));
                break;
            case 7:
                baseViewHolder.setText(R.id.bill_type,"后台手工提现");
                baseViewHolder.setText(R.id.money,"-" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.color_333333));
                break;
            case 8:
                baseViewHolder.setText(R.id.bill_type,"商品下单");
                baseViewHolder.setText(R.id.money,"-" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.color_333333));
                break;
            case 9:
                baseViewHolder.setText(R.id.bill_type,"商品退款");
                baseViewHolder.setText(R.id.money,"+" + moneyText);
                baseViewHolder.setTextColor(R.id.money, context.getResources().getColor(R.color.app_main_color));
                break;
        }
        // Set after the switch, so every row shows the time, including rows whose type matched no
        // case. The server's string is shown as-is, with no formatting.
        baseViewHolder.setText(R.id.time, resultsDTO.getCreateTime());
    }
}
