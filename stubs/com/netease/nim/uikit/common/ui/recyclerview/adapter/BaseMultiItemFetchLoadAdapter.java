// Stand-in for the NIM UIKit's message list adapter (not served): one row per message, each drawn
// by an instance of the view holder registered for the message's attachment class.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Only shows the given list; the UIKit's adapter also loads older and newer pages of messages on
 * scroll, which this stub does not.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.Row> {
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();
    private List<IMMessage> data = new ArrayList<>();

    static class Row extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        Row(MsgViewHolderBase holder, ViewGroup parent) {
            super(holder.createView(parent));
            this.holder = holder;
        }
    }

    public void setNewData(List<IMMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<IMMessage> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = MsgViewHolderFactory.getViewHolderByType(data.get(position));
        if (!types.contains(type)) types.add(type);
        return types.indexOf(type);
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return new Row(types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this), parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + types.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        row.holder.bind(data.get(position));
    }
}
