/*
 * Binds bank-card entries into bank_card_item rows, showing each bank name and short card number.
 * The delete_card view is only registered as a child click target, so taps on it go to the
 * adapter's child-click listener rather than being handled here. Row backgrounds rotate through
 * three drawables by layout position.
 */
package com.netease.nim.liaoyaquick.mine.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BankCardListBean;

import java.util.List;

public class BankCradsAdapter extends BaseQuickAdapter<BankCardListBean.ResultsDTO, BaseViewHolder> {
    public BankCradsAdapter(@Nullable List<BankCardListBean.ResultsDTO> data) {
        super(R.layout.bank_card_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BankCardListBean.ResultsDTO resultsDTO) {
        baseViewHolder.setText(R.id.type_tv, resultsDTO.getBankName());
        baseViewHolder.setText(R.id.bank_num_end, resultsDTO.getShortCardNo());
        baseViewHolder.addOnClickListener(R.id.delete_card);
        int position = baseViewHolder.getLayoutPosition();

        // Cycle through three card backgrounds by position
        if(position % 3 == 0){
            baseViewHolder.setBackgroundRes(R.id.bank_card_ll, R.drawable.bank_bank_bg);
        }
        // Position 0 gets bank_bank_bg, position 1 gets bank_bank_bg2 from the third test,
        // position 2 gets bank_bank_bg1, and the cycle repeats from 3. For a non-negative position
        // exactly one test is true.
        if((position + 1) % 3 == 0){
            baseViewHolder.setBackgroundRes(R.id.bank_card_ll, R.drawable.bank_bank_bg1);
        }
        if((position + 2) % 3 == 0){
            baseViewHolder.setBackgroundRes(R.id.bank_card_ll, R.drawable.bank_bank_bg2);
        }
    }
}
