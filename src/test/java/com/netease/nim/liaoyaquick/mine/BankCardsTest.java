/*
 * Runs the bank-card screens end to end against the local app server. The tests cover the card
 * list, the two-step bind confirmed with an SMS code, the form checks and code resend, the
 * server's real-name rule, unbinding through a popup, and a recharge whose status query fails on
 * the network. Accounts come from walletUser, and bind sets cards up on the server before a screen
 * is built, so the screen's first load already shows them. The card list's adapter always holds
 * one item more than there are cards, so the tests wait for the card count plus one.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.weight.InputPayPasswordDialog;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class BankCardsTest extends BankCase {
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardListShowsEachBankAndLastDigits() throws Exception {
        walletUser("13900000061");
        bind("13900000061", CMB);
        bind("13900000061", CCB);
        BankCardsActivity cards = Robolectric.buildActivity(BankCardsActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bank_card);
        // Two bound cards give 3 items. With no cards the count is 1, and that lone row is the add
        // entry used in the next test.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("招商银行", text(row(list, 0), R.id.type_tv));
        // Only the last four digits are shown; CMB ends in 6784.
        assertEquals("6784", text(row(list, 0), R.id.bank_num_end));
        assertEquals("建设银行", text(row(list, 1), R.id.type_tv));
        assertEquals("3210", text(row(list, 1), R.id.bank_num_end));
    }

    @Test
    public void bindingACardTakesTheCodeSentToItsReservedMobileAndReloadsTheList() throws Exception {
        walletUser("13900000062");
        BankCardsActivity cards = Robolectric.buildActivity(BankCardsActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bank_card);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ((ViewGroup) row(list, 0)).getChildAt(0).performClick();
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        // The holder name comes from the real name that walletUser set, masked except for its last
        // character.
        assertEquals("**明", ((TextView) add.findViewById(R.id.name)).getText().toString());
        type(add, R.id.band_card_account_et, CMB);
        type(add, R.id.band_card_phone_et, CARD_MOBILE);
        ((CheckBox) add.findViewById(R.id.cb_fuwu)).setChecked(true);
        click(add, R.id.sure_band_btn);
        ConfirmAddBankCardActivity confirm = next(add, ConfirmAddBankCardActivity.class);
        // The reserved mobile is masked to its first three and last four digits: 13700000001
        // becomes 137****0001.
        assertEquals("137****0001", ((TextView) confirm.findViewById(R.id.phone_num)).getText().toString());
        String code = server.lastSms(CARD_MOBILE);
        // Picks a code that is sure to differ from the one sent, so the first submit is refused.
        type(confirm, R.id.auth_code_edit, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.confirm_btn);
        waitForToast("验证码错误或已失效");
        type(confirm, R.id.auth_code_edit, code);
        click(confirm, R.id.confirm_btn);
        waitForToast("绑卡成功");
        // A successful bind finishes both the confirm screen and the add screen.
        assertTrue(confirm.isFinishing() && add.isFinishing());

        // Robolectric does not deliver the result back by itself; handing the list any result,
        // even a cancelled one, makes it reload.
        shadowOf(cards).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("招商银行", text(row(list, 0), R.id.type_tv));
        // The server keeps the reserved mobile that was typed on the bound card.
        assertEquals(CARD_MOBILE, server.user("13900000062").cards.get(0).get("mobile"));
    }

    @Test
    public void theBindFormChecksItsFieldsAndTheResendReplacesTheCode() throws Exception {
        walletUser("13900000063");
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        Button sure = add.findViewById(R.id.sure_band_btn);
        click(add, R.id.sure_band_btn);
        // Empty fields are reported in form order: the card number first, then the mobile.
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.band_card_account_et, "6225880000123456785");
        // The button stays disabled until both fields have text, but the click helper still
        // reaches the checks and shows the next missing field.
        assertFalse(sure.isEnabled());
        click(add, R.id.sure_band_btn);
        assertEquals("请输入银行卡预留手机号", ShadowToast.getTextOfLatestToast());
        // A ten-digit mobile enables the button. The card number is checked first, though, and
        // this one, which differs from CMB only in its last digit, is refused.
        type(add, R.id.band_card_phone_et, "1370000000");
        assertTrue(sure.isEnabled());
        click(add, R.id.sure_band_btn);
        assertEquals("银行卡号格式不正确，请检查后在试", ShadowToast.getTextOfLatestToast());
        type(add, R.id.band_card_account_et, CCB);
        click(add, R.id.sure_band_btn);
        assertEquals("手机号格式不正确，请检查后在试", ShadowToast.getTextOfLatestToast());
        type(add, R.id.band_card_phone_et, CARD_MOBILE);
        click(add, R.id.sure_band_btn);
        // The agreement checkbox is checked last, after both formats pass.
        assertEquals("请先同意《用户协议和隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) add.findViewById(R.id.cb_fuwu)).setChecked(true);
        click(add, R.id.sure_band_btn);

        ConfirmAddBankCardActivity confirm = next(add, ConfirmAddBankCardActivity.class);
        String first = server.lastSms(CARD_MOBILE);
        TextView resend = confirm.findViewById(R.id.send_again_btn);
        assertFalse(resend.isEnabled());
        // Advancing the main looper 61 seconds runs past the countdown that keeps resend disabled,
        // and the button gets its resend label back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", resend.getText().toString());
        resend.performClick();
        // Waits until the server has sent a different code. The old code is then refused, which
        // shows that a resend replaces the code.
        waitUntil(() -> !first.equals(server.lastSms(CARD_MOBILE)));
        type(confirm, R.id.auth_code_edit, first);
        click(confirm, R.id.confirm_btn);
        waitForToast("验证码错误或已失效");
        type(confirm, R.id.auth_code_edit, server.lastSms(CARD_MOBILE));
        click(confirm, R.id.confirm_btn);
        waitForToast("绑卡成功");
        assertEquals("建设银行", server.user("13900000063").cards.get(0).get("bankName"));
    }

    @Test
    public void onlyARealNamedAccountCanBindACard() throws Exception {
        account("13900000064", "pass01");
        Map<String, String> params = new HashMap<>();
        params.put("bankCardNo", CMB);
        params.put("mobile", CARD_MOBILE);
        // Calls the API directly for a new account with no real-name data; the server refuses it
        // and sends no SMS, so lastSms stays null.
        JsonObject refused = ServerCalls.post(server, APIModel.ADD_BANK_CARD, params, server.user("13900000064").token);
        assertEquals("请先完成实名认证", refused.get("errorStr").getAsString());
        assertEquals(null, server.lastSms(CARD_MOBILE));
    }

    @Test
    public void unbindingFromTheRowsPopupRemovesThatCard() throws Exception {
        walletUser("13900000065");
        bind("13900000065", CMB);
        bind("13900000065", CCB);
        BankCardsActivity cards = Robolectric.buildActivity(BankCardsActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bank_card);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The row's delete control only opens a popup; the popup's own delete button does the
        // unbinding.
        row(list, 1).findViewById(R.id.delete_card).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.delete_card).performClick();
        waitForToast("解绑成功");
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("招商银行", text(row(list, 0), R.id.type_tv));
        // Row 1 held the second bound card, so only the first card stays on the server.
        assertEquals(1, server.user("13900000065").cards.size());
    }

    @Test
    public void aRechargeWhoseStatusQueryFailsOnTheNetworkSaysSo() throws Exception {
        walletUser("13900000066");
        bind("13900000066", CMB);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardsActivity.class)
                .putExtra("recharge", true).putExtra("money", "100元");
        BankCardsActivity cards = Robolectric.buildActivity(BankCardsActivity.class, intent).setup().get();
        RecyclerView list = cards.findViewById(R.id.rv_bank_card);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        // The pay-password dialog exposes its code view as a static field; entering the pay
        // password that walletUser set moves on to the SMS step.
        enter(InputPayPasswordDialog.passwordInputView, "123456");
        waitForToast("验证码发送成功");
        // The SMS code goes into the code view of the latest dialog.
        enter(ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView), server.lastSms(CARD_MOBILE));
        // The server URL is switched only after the code is entered, so the earlier steps reach
        // the server and a later request goes to a local address the client cannot reach.
        System.setProperty(HttpClient.SERVER_URL, "http://127.0.0.1:1/");
        waitForToast("网络连接失败，请稍后再试");
        // After the failure the loading dialog must be closed.
        assertFalse(DialogMaker.isShowing());
    }
}
