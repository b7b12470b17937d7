/*
 * Fills the dialog with the amount as given, the fee converted from fen by AmountUtil.changeF2Y,
 * and the rate as a percentage. It then passes each completed entry of the input view to the
 * caller's InputFinish. The close view only dismisses the dialog.
 */
package com.netease.nim.liaoyaquick.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.AmountUtil;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.text.DecimalFormat;

/**
 * The six-digit pay password of a withdrawal, with the amount (already formatted, yuan), the fee
 * (fen) and its rate. A complete entry is handed to InputFinish.
 */
public class WithdrawalPayPasswordDialog extends Dialog {
    /**
     * Static, so it points to the input view of the most recently constructed dialog.
     */
    public static VerificationCodeInputView passwordInputView;

    public interface InputFinish {
        void inputFinish(String password);
    }

    public WithdrawalPayPasswordDialog(Context context, String amount, double serviceCharge, double rate,
                                       InputFinish inputFinish) {
        super(context);
        setContentView(R.layout.dialog_withdrawal_pay_password);
        ((TextView) findViewById(R.id.money)).setText("￥" + amount);
        ((TextView) findViewById(R.id.service_charge)).setText("服务费￥"
                + AmountUtil.changeF2Y(context, String.valueOf(serviceCharge)));
        ((TextView) findViewById(R.id.rate)).setText("费率" + new DecimalFormat("0.##").format(rate * 100)
                + "%，每笔另收1.00元");
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        passwordInputView = findViewById(R.id.passwordInputView);
        passwordInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                // Called only when the input view reports a full entry. The dialog stays open
                // after the code is handed over.
                inputFinish.inputFinish(code);
            }

            @Override
            public void onInput() {
            }
        });
    }
}
