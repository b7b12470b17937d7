// Stand-in for the NIM UIKit (not served): a dialog with a spinner and a message.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Its message is fixed when made; the UIKit's can change it with setMessage.
 */
public class EasyProgressDialog extends Dialog {
    private final TextView message;

    public EasyProgressDialog(Context context, String text) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(40, 40, 40, 40);
        root.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setText(text);
        message.setPadding(30, 0, 0, 0);
        root.addView(message);
        setContentView(root);
    }

    public String getMessage() {
        return message.getText().toString();
    }
}
