// Stand-in for the NIM UIKit (not served): a message no registered holder draws: its text, if any.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderUnknown extends MsgViewHolderBase {
    private TextView text;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    public void inflateContentView() {
        text = findViewById(R.id.message_item_text);
    }

    @Override
    public void bindContentView() {
        text.setText(TextUtils.isEmpty(message.getContent()) ? "[暂不支持的消息]" : message.getContent());
    }
}
