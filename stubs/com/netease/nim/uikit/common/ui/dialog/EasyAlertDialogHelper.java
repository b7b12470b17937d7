// Stand-in for the NIM UIKit (not served): a one-button alert.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {
    public static AlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                  CharSequence button, boolean cancelable, View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, (d, which) -> {
                    // Passes null to the listener, where the UIKit passes the clicked button.
                    if (listener != null) listener.onClick(null);
                })
                .create();
        dialog.show();
        return dialog;
    }
}
