/*
 * Lists bank cards for choosing one. Each row shows the bank name with its short card number in
 * parentheses, and shows a check mark only when the entry's select flag is set. The adapter only
 * reads that flag and never changes it.
 */
package com.netease.nim.liaoyaquick.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.bean.BankCardListBean;

import java.util.List;

public class SelectBankCardAdapter  extends BaseQuickAdapter<BankCardListBean.ResultsDTO, BaseViewHolder> {
    public SelectBankCardAdapter(@Nullable List<BankCardListBean.ResultsDTO> data) {
        super(R.layout.select_bank_card_item2, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BankCardListBean.ResultsDTO resultsDTO) {
      // For bank name X and short number 1234 the row reads "X(1234)". A null part is printed as
      // "null" by string concatenation.
      baseViewHolder.setText(R.id.bank_name, resultsDTO.getBankName() + "(" + resultsDTO.getShortCardNo() + ")");
      ImageView select = (ImageView) baseViewHolder.getView(R.id.select);
      // GONE rather than INVISIBLE, so an unselected row leaves no blank space where the mark
      // would be.
      select.setVisibility(resultsDTO.isSelect() ? View.VISIBLE : View.GONE);
    }
}
