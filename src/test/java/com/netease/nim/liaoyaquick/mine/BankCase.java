package com.netease.nim.liaoyaquick.mine;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.wynsbin.vciv.VerificationCodeInputView;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;

/** Accounts ready for the wallet, and the widgets of the card and payment screens. */
abstract class BankCase extends AppTest {
    static final String CMB = "6225880000123456784";
    static final String CCB = "6217000000876543210";
    static final String CARD_MOBILE = "13700000001";

    /** Logs in an account that has passed real-name verification and set the pay password 123456. */
    protected void walletUser(String mobile) throws Exception {
        account(mobile, "pass01");
        AppServer.User user = server.user(mobile);
        user.payPassword = "123456";
        user.realNameDone = true;
        user.realName = "张小明";
        user.idCardNo = "11010119900307001X";
        login(mobile, "pass01");
    }

    /** Binds a card with its reserved mobile the way another client of the account would. */
    protected void bind(String mobile, String cardNo) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("bankCardNo", cardNo);
        params.put("mobile", CARD_MOBILE);
        String token = server.user(mobile).token;
        params.put("ncountOrderId", ServerCalls.post(server, APIModel.ADD_BANK_CARD, params, token).get("results").getAsString());
        params.put("smsCode", server.lastSms(CARD_MOBILE));
        ServerCalls.post(server, APIModel.SUBMIT_ADD_BANK_CARD, params, token);
    }

    static void enter(VerificationCodeInputView code, String digits) {
        ((EditText) code.getChildAt(0)).setText(digits);
    }

    static String entered(VerificationCodeInputView code) {
        return ((EditText) code.getChildAt(0)).getText().toString();
    }

    static void pickAmount(GridView grid, int position) {
        waitUntil(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** A row of a list, laid out as the screen would show it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
