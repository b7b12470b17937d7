package com.netease.nim.liaoyaquick.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;

/**
 * A dialog with a title, a message and two buttons. Each button only calls back; the caller
 * dismisses it.
 */
public class DefaultTitleDialog extends Dialog {
    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private final ConfirmClick confirmClick;
    private final CancelClick cancelClick;

    public interface ConfirmClick {
        void confirmClick();
    }

    public interface CancelClick {
        void onCancelClick();
    }

    public DefaultTitleDialog(Context context, String title, String message, String confirmText, String cancelText,
                              ConfirmClick confirmClick, CancelClick cancelClick) {
        super(context);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmClick = confirmClick;
        this.cancelClick = cancelClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_title);
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        TextView confirm = findViewById(R.id.confirm);
        TextView cancel = findViewById(R.id.cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(v -> confirmClick.confirmClick());
        cancel.setOnClickListener(v -> cancelClick.onCancelClick());
    }
}
