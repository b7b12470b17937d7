/*
 * Drives the real-name and pay-password screens against the test server and checks both what the
 * screens show and what the server stores. Checks the screen makes on its own are read from the
 * latest toast at once, while server answers are awaited with waitForToast. The set, change and
 * reset flows each move from screen to screen through next. The final case posts to the server
 * directly to pin down its refusals, each of which carries errorCode 1001. An expired login is
 * produced by logging in again outside the app, which brings up a relogin dialog, and both of its
 * buttons are checked.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.liaoyaquick.weight.DefaultTitleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import appserver.AppServer;

/** Real name, and the pay password: set, change, reset; the expired login on these screens. */
public class PayPasswordTest extends AppTest {
    /**
     * ID passes the real-name check; OTHER_ID has a valid format but is refused because it does
     * not match the stored real name.
     */
    private static final String ID = "11010519491231002X";
    private static final String OTHER_ID = "440304199001011233";

    @Test
    public void realNameIsStoredAndThePayMenuThenShowsItVerifiedAndMasked() throws Exception {
        account("13900000011", "pass11");
        login("13900000011", "pass11");
        PayManageActivity menu = Robolectric.buildActivity(PayManageActivity.class).setup().get();
        // A fresh account's menu reads unverified before any real-name request is made.
        assertEquals("未认证", text(menu, R.id.realname));
        click(menu, R.id.renzheng_rl);
        AttestationActivity attestation = next(menu, AttestationActivity.class);
        // The empty-name and empty-ID checks are local, so their toasts are asserted immediately,
        // without waiting.
        click(attestation, R.id.login_btn);
        assertEquals("请先填写您的姓名！", ShadowToast.getTextOfLatestToast());
        type(attestation, R.id.name_edit, "张三");
        click(attestation, R.id.login_btn);
        assertEquals("请填写身份证号！", ShadowToast.getTextOfLatestToast());
        // This 18-digit value passes the local checks but is refused by the server, so its toast
        // must be awaited.
        type(attestation, R.id.id_numer_edit, "123456789012345678");
        click(attestation, R.id.login_btn);
        waitForToast("身份证号格式不正确");
        type(attestation, R.id.id_numer_edit, ID);
        click(attestation, R.id.login_btn);
        waitForToast("认证成功");
        assertTrue(attestation.isFinishing());
        AppServer.User user = server.user("13900000011");
        assertTrue(user.realNameDone);
        assertEquals("张三", user.realName);
        assertEquals(ID, user.idCardNo);

        // A new menu instance is built so it reads the verified state the server now holds.
        menu = Robolectric.buildActivity(PayManageActivity.class).setup().get();
        assertEquals("已认证", text(menu, R.id.realname));
        click(menu, R.id.renzheng_rl);
        attestation = next(menu, AttestationActivity.class);
        assertEquals("已完成实名认证", text(attestation, R.id.tv));
        // Masking keeps only the last character of the name, and for the 18-character ID keeps the
        // first and last characters with 16 stars between them.
        assertEquals("*三", text(attestation, R.id.name_edit));
        assertEquals("1****************X", text(attestation, R.id.id_numer_edit));
        assertEquals(View.GONE, attestation.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void aRefusedRealNameIsShownAndItsNetworkWorkerReturns() throws Exception {
        account("13900000016", "pass16");
        login("13900000016", "pass16");
        AttestationActivity attestation = Robolectric.buildActivity(AttestationActivity.class).setup().get();
        type(attestation, R.id.name_edit, "张三");
        type(attestation, R.id.id_numer_edit, "123456789012345678");
        click(attestation, R.id.login_btn);
        waitForToast("身份证号格式不正确");
        // Waits until no live thread has a stack frame from AttestationActivity or any nested
        // class whose name starts with it, proving that the refused request's worker thread ended
        // rather than stayed blocked.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(AttestationActivity.class.getName()))));
    }

    @Test
    public void aPayPasswordIsSetFromTheMinePageThenChangedAfterTheOldOneIsVerified() throws Exception {
        account("13900000012", "pass12");
        MainActivity main = login("13900000012", "pass12");
        // The mine rows are filled in after login, so mineRow returns null until the pay-password
        // row exists.
        waitUntil(() -> mineRow(main, "支付密码") != null);
        mineRow(main, "支付密码").performClick();
        PswSetActivity menu = next(main, PswSetActivity.class);
        // With no pay password set, the forgot entry is refused locally with a toast.
        click(menu, R.id.forget_pay_password);
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        click(menu, R.id.set_pay_password);
        PayPasswordSetActivity set = next(menu, PayPasswordSetActivity.class);
        // Filling the code field with six digits is enough to submit; no button is pressed.
        code(set, "123456");
        waitForToast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("123456", server.user("13900000012").payPassword);

        // The menus read the flag on resume; a new login stores it from the account index.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(login("13900000012", "pass12"));
        // The set flow alone does not update this flag, so the second menu depends on the fresh
        // login storing it.
        waitUntil(() -> sp.getBoolean("isSetPayPsw"));
        menu = Robolectric.buildActivity(PswSetActivity.class).setup().get();
        click(menu, R.id.set_pay_password);
        VerifyPayPasswordActivity verify = next(menu, VerifyPayPasswordActivity.class);
        assertEquals("请输入支付密码，以验证身份", text(verify, R.id.tvTip));
        code(verify, "654321");
        waitForToast("支付密码错误");
        // A wrong password clears the code field so the next attempt starts empty.
        assertEquals("", codeField(verify).getText().toString());
        code(verify, "123456");
        waitForToast("验证成功");
        set = next(verify, PayPasswordSetActivity.class);
        code(set, "112233");
        waitForToast("修改成功");
        assertTrue(set.isFinishing());
        // The old password is now refused when posted straight to the server, not only in the UI.
        JsonObject old = ServerCalls.post(server, APIModel.VERIFY_PAY_PASSWORD, Map.of("password", "123456"),
                server.user("13900000012").token);
        assertEquals("支付密码错误", old.get("errorStr").getAsString());
        assertEquals("112233", server.user("13900000012").payPassword);
    }

    @Test
    public void aForgottenPayPasswordIsResetWithTheVerifiedIdNumberAndTheSmsCode() throws Exception {
        account("13900000013", "pass13");
        // The real name and the pay password are set up through direct server calls. Only
        // afterwards does the app log in, so that it stores the pay-password flag.
        String token = ServerCalls.login(server, "13900000013", "pass13").get("token").getAsString();
        ServerCalls.post(server, APIModel.REAL_NAME, Map.of("userName", "李四", "certNo", ID), token);
        ServerCalls.post(server, APIModel.INIT_PAY_PASSWORD, Map.of("password", "123456"), token);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(login("13900000013", "pass13"));
        waitUntil(() -> sp.getBoolean("isSetPayPsw"));

        PayManageActivity menu = Robolectric.buildActivity(PayManageActivity.class).setup().get();
        click(menu, R.id.forget_pay_password);
        FindPayPswActivity idStep = next(menu, FindPayPswActivity.class);
        click(idStep, R.id.next_btn);
        assertEquals("请输入证件号", ShadowToast.getTextOfLatestToast());
        type(idStep, R.id.id_numer_edit, "12345");
        click(idStep, R.id.next_btn);
        assertEquals("证件号格式不正确", ShadowToast.getTextOfLatestToast());
        type(idStep, R.id.id_numer_edit, OTHER_ID);
        click(idStep, R.id.next_btn);
        waitForToast("证件号与实名信息不一致");
        // A mismatched ID sends no SMS at all.
        assertNull(server.lastSms("13900000013"));
        type(idStep, R.id.id_numer_edit, ID);
        click(idStep, R.id.next_btn);
        waitForToast("验证码发送成功");
        FindPayPasswordActivity reset = next(idStep, FindPayPasswordActivity.class);
        // A 5-digit password is rejected locally first, even though the other fields are filled.
        type(reset, R.id.id_mew_psw_edit, "65432");
        type(reset, R.id.id_mew_psw_sure_edit, "65432");
        type(reset, R.id.id_sms_code_edit, "000000");
        click(reset, R.id.next_btn);
        assertEquals("密码长度不符，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.id_mew_psw_edit, "654321");
        click(reset, R.id.next_btn);
        assertEquals("两次密码输入不一致，请检查后再试", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.id_mew_psw_sure_edit, "654321");
        String sent = server.lastSms("13900000013");
        // Picks a code guaranteed to differ from the one sent: if "000000" was sent, "111111" is
        // typed instead.
        type(reset, R.id.id_sms_code_edit, sent.equals("000000") ? "111111" : "000000");
        click(reset, R.id.next_btn);
        waitForToast("验证码错误或已失效");
        // A refused SMS code finishes the reset screen, so the flow must restart from the ID step,
        // which still holds ID.
        assertTrue(reset.isFinishing());

        // Pressing next again sends a fresh SMS; the wait ends when the last SMS differs from the
        // refused one.
        click(idStep, R.id.next_btn);
        waitUntil(() -> !sent.equals(server.lastSms("13900000013")));
        reset = next(idStep, FindPayPasswordActivity.class);
        type(reset, R.id.id_mew_psw_edit, "654321");
        type(reset, R.id.id_mew_psw_sure_edit, "654321");
        type(reset, R.id.id_sms_code_edit, server.lastSms("13900000013"));
        click(reset, R.id.next_btn);
        waitForToast("设置成功");
        assertTrue(reset.isFinishing());
        assertEquals("654321", server.user("13900000013").payPassword);
    }

    @Test
    public void anExpiredLoginEndsTheSessionAndOnlyConfirmOpensTheLoginScreen() throws Exception {
        account("13900000014", "pass14");
        MainActivity main = login("13900000014", "pass14");
        // Logging in again outside the app leaves the app holding a token the server treats as
        // expired.
        ServerCalls.login(server, "13900000014", "pass14");
        PayPasswordSetActivity set = Robolectric.buildActivity(PayPasswordSetActivity.class).setup().get();
        code(set, "123456");
        Dialog dialog = reloginDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming clears the stored access token, finishes both the main screen and the current
        // screen, and opens the login screen.
        assertEquals("", SharedPreferencesUtil.getInstance(set).getSP("access_token"));
        assertTrue(main.isFinishing() && set.isFinishing());
        next(set, NewLoginActivity.class);

        main = login("13900000014", "pass14");
        ServerCalls.login(server, "13900000014", "pass14");
        AttestationActivity attestation = Robolectric.buildActivity(AttestationActivity.class).setup().get();
        type(attestation, R.id.name_edit, "王五");
        type(attestation, R.id.id_numer_edit, ID);
        click(attestation, R.id.login_btn);
        // Cancelling also clears the token and finishes both screens, but starts no activity.
        reloginDialog().findViewById(R.id.cancel).performClick();
        assertEquals("", SharedPreferencesUtil.getInstance(attestation).getSP("access_token"));
        assertTrue(main.isFinishing() && attestation.isFinishing());
        assertNull(shadowOf(attestation).getNextStartedActivity());
    }

    @Test
    public void theServerKeepsOneSixDigitPayPasswordAndResetsItOnlyAfterTheIdCheck() throws Exception {
        account("13900000015", "pass15");
        String token = ServerCalls.login(server, "13900000015", "pass15").get("token").getAsString();
        // Five digits are refused, and verifying before any password exists is refused too.
        assertEquals("支付密码须为6位数字", refusal(APIModel.INIT_PAY_PASSWORD, Map.of("password", "12345"), token));
        assertEquals("请先设置支付密码", refusal(APIModel.VERIFY_PAY_PASSWORD, Map.of("password", "123456"), token));
        ServerCalls.post(server, APIModel.INIT_PAY_PASSWORD, Map.of("password", "123456"), token);
        assertEquals("支付密码已设置", refusal(APIModel.INIT_PAY_PASSWORD, Map.of("password", "654321"), token));
        assertEquals("请先完成实名认证", refusal(APIModel.FIND_PAY_PASSWORD_SEND_SMS, Map.of("idCard", ID), token));
        // The login SMS is requested only to obtain a code. The reset is still refused because the
        // ID step was never passed.
        ServerCalls.post(server, APIModel.LOGIN_SEND_CODE, Map.of("mobile", "13900000015"), null);
        Map<String, String> reset = Map.of("newPassword", "654321", "smsCode", server.lastSms("13900000015"));
        assertEquals("请先验证证件号", refusal(APIModel.FIND_PAY_PASSWORD, reset, token));
        ServerCalls.post(server, APIModel.REAL_NAME, Map.of("userName", "赵六", "certNo", ID), token);
        // A second real-name request after success is refused.
        assertEquals("已完成实名认证", refusal(APIModel.REAL_NAME, Map.of("userName", "赵六", "certNo", ID), token));
    }

    /**
     * Posts to the server, asserts the refusal code 1001, and returns the server's error text for
     * the caller to compare.
     */
    private String refusal(String path, Map<String, String> params, String token) throws Exception {
        JsonObject answer = ServerCalls.post(server, path, params, token);
        assertEquals(1001, answer.get("errorCode").getAsInt());
        return answer.get("errorStr").getAsString();
    }

    /**
     * Waits until the latest dialog is a showing DefaultTitleDialog, then checks its title is the
     * expired-login one before returning it.
     */
    private static Dialog reloginDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DefaultTitleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录失效", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The code input is assumed to be an EditText held as the first child of passwordInputView.
     */
    private static EditText codeField(Activity activity) {
        return (EditText) ((ViewGroup) activity.findViewById(R.id.passwordInputView)).getChildAt(0);
    }

    private static void code(Activity activity, String code) {
        codeField(activity).setText(code);
    }

    /**
     * Unlike MinePage.tap, this helper returns null both before the row list is inflated and when
     * no title matches, so callers can poll on it.
     */
    private static View mineRow(MainActivity main, String title) {
        ViewGroup rows = main.findViewById(R.id.mine_rows);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i)).getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }
}
