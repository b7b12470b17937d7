package com.netease.nim.liaoyaquick.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.text.DecimalFormat;

/**
 * The six-digit pay password, with what is paid for and the amount. A complete entry is handed to
 * InputFinish. With formatAmount the amount is a raw input and is shown with two decimals.
 */
public class InputPayPasswordDialog extends Dialog {
    public static VerificationCodeInputView passwordInputView;

    public interface InputFinish {
        void inputFinish(String password);
    }

    public InputPayPasswordDialog(Context context, String title, String subtitle, String amount, boolean formatAmount,
                                  InputFinish inputFinish) {
        super(context);
        setContentView(R.layout.dialog_input_pay_password);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.subtitle)).setText(subtitle);
        ((TextView) findViewById(R.id.money)).setText("￥" + (formatAmount
                ? new DecimalFormat("#,##0.00").format(Double.parseDouble(amount)) : amount));
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        passwordInputView = findViewById(R.id.passwordInputView);
        passwordInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                inputFinish.inputFinish(code);
            }

            @Override
            public void onInput() {
            }
        });
    }
}
