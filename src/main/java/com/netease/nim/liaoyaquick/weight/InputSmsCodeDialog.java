/*
 * Shows a code entry dialog and passes the finished code to the caller's InputFinish as soon as
 * the entry view reports it complete.
 */
package com.netease.nim.liaoyaquick.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.wynsbin.vciv.VerificationCodeInputView;

/**
 * The six-digit SMS code of a payment step. A complete code is handed to InputFinish at once.
 */
public class InputSmsCodeDialog extends Dialog {
    /**
     * Public so that callers holding the dialog can reach the entry view directly.
     */
    public VerificationCodeInputView passwordInputView;

    public interface InputFinish {
        void inputFinish(String code);
    }

    public InputSmsCodeDialog(Context context, String title, String subtitle, InputFinish inputFinish) {
        super(context);
        setContentView(R.layout.dialog_input_sms_code);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.subtitle)).setText(subtitle);
        // Closing only dismisses the dialog; InputFinish isn't called, so a caller waiting for a
        // code gets nothing.
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        passwordInputView = findViewById(R.id.passwordInputView);
        passwordInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                // The dialog stays open after handing the code over, so dismissing it is left to
                // the caller.
                inputFinish.inputFinish(code);
            }

            // Input of single digits needs no handling here.
            @Override
            public void onInput() {
            }
        });
    }
}
