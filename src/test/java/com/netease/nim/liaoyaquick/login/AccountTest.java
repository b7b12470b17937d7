/*
 * Tests the account flows end to end: registration with the code AppServer records for the phone,
 * password and SMS login, and password reset. It also covers token replacement and being logged
 * out by a login on the web. Codes are read back with lastSms. Each test checks what the app
 * stored in SharedPreferencesUtil, DemoCache and ImCloud, and ServerCalls makes requests from
 * outside the app. One test also checks that a failed registration leaves no app thread sitting in
 * a Looper loop and no progress dialog open.
 */
package com.netease.nim.liaoyaquick.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.http.APIModel;
import com.netease.nim.liaoyaquick.http.HttpClient;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.ImCloud;
import com.netease.nimlib.sdk.auth.ClientType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccountTest extends AppTest {
    @Test
    public void registeringWithTheLoggedCodeLandsOnTheMainScreenWithTheNickname() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.phone_numer_edit, "13900000001");
        // Clicking register carries the typed number over, as the assertion on the register screen
        // checks.
        click(login, R.id.register_layout);
        RegisterActivity register = next(login, RegisterActivity.class);
        assertEquals("13900000001", ((TextView) register.findViewById(R.id.phone_numer_edit)).getText().toString());
        type(register, R.id.password_edit, "pass01");
        click(register, R.id.send_code);
        // The code is produced after the send request, so the test waits for the server to record
        // it before typing it.
        waitUntil(() -> server.lastSms("13900000001") != null);
        type(register, R.id.auth_code_edit, server.lastSms("13900000001"));
        click(register, R.id.login_btn);
        RegisterBasicInfoActivity info = next(register, RegisterBasicInfoActivity.class);
        // Registration alone logs the account in. The account id is the number prefixed with u,
        // and a token is stored before any nickname is entered.
        assertEquals("u13900000001", DemoCache.getAccount());
        assertFalse(SharedPreferencesUtil.getInstance(info).getSP("access_token").isEmpty());
        type(info, R.id.nickname_edit, "小明");
        click(info, R.id.sure_btn);
        next(info, MainActivity.class);
        assertEquals("小明", ImCloud.get().getUserInfo("u13900000001").getName());
    }

    @Test
    public void aRefusedOrLostRegistrationIsToldAndLeavesNoThreadWaiting() throws Exception {
        account("13900000007", "pass07");
        // account() registered this number beforehand, so the server answers with the
        // already-registered message even though code 000000 was never sent.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("phone", "13900000007")).setup().get();
        type(register, R.id.password_edit, "pass07");
        type(register, R.id.auth_code_edit, "000000");
        click(register, R.id.login_btn);
        waitForToast("该手机号已注册");
        // Polled rather than asserted once, because the request's thread may take a moment to end
        // after the toast appears.
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(AccountTest::loopsInTheApp));

        // Port 1 on the loopback address normally has no listener, so the second attempt fails to
        // connect and takes the app's network-failure path.
        System.setProperty(HttpClient.SERVER_URL, "http://127.0.0.1:1/");
        click(register, R.id.login_btn);
        waitForToast("网络连接失败，请稍后再试");
        // DialogMaker must report no dialog open after the connection failure.
        assertFalse(DialogMaker.isShowing());
    }

    /** A thread that the app's own code left in a message loop. */
    private static boolean loopsInTheApp(StackTraceElement[] stack) {
        // Both conditions must hold on the same thread: a frame in Looper.loop and a frame from a
        // class under the app's package. Threads that loop without app code on their stack do not
        // count.
        return Arrays.stream(stack).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop"))
                && Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.netease.nim.liaoyaquick"));
    }

    @Test
    public void passwordLoginStoresTheSessionAndAWrongPasswordShowsTheServersMessage() throws Exception {
        account("13900000002", "pass02");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.phone_numer_edit, "13900000002");
        type(login, R.id.password_edit, "wrong");
        click(login, R.id.login_btn);
        // The wrong password is tried first on the same screen, and the toast carries the server's
        // message.
        waitForToast("密码错误");

        MainActivity main = login("13900000002", "pass02");
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(main);
        // The stored token must be exactly the one the server holds for this user, as read through
        // server.user.
        assertEquals(server.user("13900000002").token, sp.getSP("access_token"));
        assertEquals("13900000002", sp.getSP("mobile"));
        assertEquals("u13900000002", DemoCache.getAccount());
        assertEquals("u13900000002", ImCloud.get().getCurrentAccount());
    }

    @Test
    public void smsLoginChecksTheNumberAndRefusesAWrongOrOldCode() throws Exception {
        account("13900000003", "pass03");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        click(login, R.id.code_type);
        click(login, R.id.send_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_numer_edit, "12345678901");
        click(login, R.id.send_code);
        assertEquals("手机输入错误", ShadowToast.getTextOfLatestToast());
        // 12345678901 is rejected at send-code time and this ten-digit number at login, each with
        // its own message. Both toasts are checked immediately, without waiting for a reply.
        type(login, R.id.phone_numer_edit, "1390000000");
        type(login, R.id.auth_code_edit, "123456");
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_numer_edit, "13900000003");
        click(login, R.id.send_code);
        waitUntil(() -> server.lastSms("13900000003") != null);
        String old = server.lastSms("13900000003");
        // Sending a second code makes the first one invalid, so typing the old code must be
        // refused.
        server.sendSms("13900000003");
        type(login, R.id.auth_code_edit, old);
        click(login, R.id.login_btn);
        waitForToast("验证码错误或已失效");

        type(login, R.id.auth_code_edit, server.lastSms("13900000003"));
        click(login, R.id.login_btn);
        next(login, MainActivity.class);
        assertEquals("u13900000003", DemoCache.getAccount());
    }

    @Test
    public void forgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
        account("13900000004", "oldpass");
        Intent intent = new Intent().putExtra("phone", "13900000004");
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class, intent).setup().get();
        click(forget, R.id.send_code);
        waitUntil(() -> server.lastSms("13900000004") != null);
        type(forget, R.id.auth_code_edit, server.lastSms("13900000004"));
        type(forget, R.id.password_edit, "newpass");
        click(forget, R.id.login_btn);
        // The screen finishing marks a successful reset. After that, the old password gets
        // errorCode 1001 and the new one logs in.
        waitUntil(forget::isFinishing);

        assertEquals(1001, ServerCalls.login(server, "13900000004", "oldpass").get("errorCode").getAsInt());
        login("13900000004", "newpass");
    }

    @Test
    public void aNewerLoginMakesTheOldTokenExpire() throws Exception {
        account("13900000005", "pass05");
        // Tokens come straight from the server, bypassing the app, to show that a second login
        // replaces the first token.
        String first = ServerCalls.login(server, "13900000005", "pass05").get("token").getAsString();
        Map<String, String> none = new HashMap<>();
        assertEquals(0, ServerCalls.post(server, APIModel.ACCOUNT_INDEX, none, first).get("errorCode").getAsInt());
        String second = ServerCalls.login(server, "13900000005", "pass05").get("token").getAsString();
        assertNotEquals(first, second);
        JsonObject expired = ServerCalls.post(server, APIModel.ACCOUNT_INDEX, none, first);
        // A replaced token and a token the server never issued both get errorCode 1100902.
        assertEquals(1100902, expired.get("errorCode").getAsInt());
        assertEquals(1100902, ServerCalls.post(server, APIModel.ACCOUNT_INDEX, none, "unknown").get("errorCode").getAsInt());
    }

    @Test
    public void aLoginOnTheWebKicksThisClientOutWithTheNotice() throws Exception {
        account("13900000006", "pass06");
        MainActivity main = login("13900000006", "pass06");
        // ImCloud reports a login of the same account from ClientType.Web. The app must finish the
        // main screen, reopen login, show the notice in an AlertDialog and clear DemoCache's
        // account.
        ImCloud.get().loginElsewhere("u13900000006", ClientType.Web);
        NewLoginActivity kicked = next(main, NewLoginActivity.class);
        assertTrue(main.isFinishing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = notice.findViewById(android.R.id.message);
        assertEquals("你的帐号在网页端登录，被踢出下线", message.getText().toString());
        assertEquals(null, DemoCache.getAccount());
    }
}
