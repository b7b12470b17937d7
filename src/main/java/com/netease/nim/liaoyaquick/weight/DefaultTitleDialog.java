/*
 * Builds a non-cancelable two-button dialog whose texts and callbacks are fixed at construction
 * and bound in onCreate, and uses it for the expired-login prompt. showRelogin creates that
 * dialog, and both of its callbacks dismiss it and run endSession. endSession logs out of the app
 * and the IM SDK, clears the "liaoya" store and finishes every tracked screen. Only the confirm
 * path then opens the login screen.
 */
package com.netease.nim.liaoyaquick.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.uikit.utils.ActivityCollectorUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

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
        // Back and outside touches can't close it, so the two callbacks are the only way out, and
        // each must dismiss the dialog itself.
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        TextView confirm = findViewById(R.id.confirm);
        TextView cancel = findViewById(R.id.cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        // The callbacks are called without a null check, so both must be given.
        confirm.setOnClickListener(v -> confirmClick.confirmClick());
        cancel.setOnClickListener(v -> cancelClick.onCancelClick());
    }

    /** Shows the dialog stretched to the window's width, keeping its own height, centred. */
    public void showFullWidth() {
        // show comes first, so onCreate has run and the content is in place before the window is
        // stretched.
        show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * The expired-login (1100902) dialog: both buttons end the session; confirm then opens the
     * login screen.
     */
    public static void showRelogin(Activity activity) {
        // The one-element array lets the callbacks reach the dialog they are passed into, since a
        // local can't be read inside its own initializer.
        DefaultTitleDialog[] dialog = new DefaultTitleDialog[1];
        dialog[0] = new DefaultTitleDialog(activity, "登录失效", "当前帐号登录已失效，是否重新登录？", "确认", "取消", () -> {
            dialog[0].dismiss();
            endSession(activity, true);
        }, () -> {
            dialog[0].dismiss();
            endSession(activity, false);
        });
        dialog[0].showFullWidth();
    }

    /**
     * Ends the session as an expired login does: the IM login, every stored key and every screen;
     * toLogin then opens the login screen.
     */
    public static void endSession(Activity activity, boolean toLogin) {
        MainActivity.logout(activity, false);
        activity.finish();
        // The IM SDK's login is ended separately from the app's own logout above.
        NIMClient.getService(AuthService.class).logout();
        // Clears every key of the "liaoya" store, not only the session ones, so the user's flags
        // go too.
        SharedPreferencesUtil.getInstance(activity).clear();
        // Runs before the login screen is started, so that new screen isn't finished along with
        // the rest.
        ActivityCollectorUtil.finishAllActivity();
        if (toLogin) {
            NewLoginActivity.start(activity);
        }
    }
}
