package com.netease.nim.liaoyaquick.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.nim.liaoyaquick.R;

/**
 * The "+" menu of the contacts tab: add friend, customer service, scan, create group. Each item
 * goes to the listener it is built with.
 */
public class MessagePopupWindow extends PopupWindow {
    public MessagePopupWindow(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_message, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int id : new int[]{R.id.add_friends, R.id.receipt_payment, R.id.scanning, R.id.create_group}) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
