/*
 * Tests the Mine tab's settings and account-deletion flows by driving real screens against the
 * in-test server and IM cloud. Each test creates an account, logs in to reach MainActivity, taps a
 * Mine row by its label and follows each screen it opens. The deletion test then checks that local
 * state, IM state and the server all forget the user.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.DemoCache;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.ServerCalls;
import com.netease.nim.liaoyaquick.contact.activity.BlackListActivity;
import com.netease.nim.liaoyaquick.login.NewLoginActivity;
import com.netease.nim.liaoyaquick.main.activity.MainActivity;
import com.netease.nim.liaoyaquick.utils.SharedPreferencesUtil;
import com.netease.nimlib.ImCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
    @Test
    public void theSettingsRowOpensTheSettingsScreen() throws Exception {
        account("13900000302", "pass01");
        MainActivity main = login("13900000302", "pass01");
        MinePage.tap(main, "设置");
        SetActivity set = next(main, SetActivity.class);
        // The content frame having exactly one child shows that the settings screen inflated its
        // layout.
        assertEquals(1, ((ViewGroup) set.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void deletingTheAccountSignsOutAndThatPhoneCannotLogInAgain() throws Exception {
        account("13900000301", "pass01");
        MainActivity main = login("13900000301", "pass01");
        MinePage.tap(main, "隐私与安全");
        SafeActivity safe = next(main, SafeActivity.class);
        // The blacklist row is checked first, so the privacy screen's rows are known to work
        // before the account is deleted from that same screen.
        click(safe, R.id.black_list_view_a);
        next(safe, BlackListActivity.class);
        click(safe, R.id.zhuxiao);
        LogoutActivity logout = next(safe, LogoutActivity.class);
        click(logout, R.id.logout_btn);
        // Cancelling the confirm dialog must leave the server record in place, as the next
        // assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertNotNull(server.user("13900000301"));

        click(logout, R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        NewLoginActivity login = next(logout, NewLoginActivity.class);
        assertTrue(main.isFinishing());
        // The stored access token reads back as an empty string once the account is gone.
        assertEquals("", SharedPreferencesUtil.getInstance(login).getSP("access_token"));
        assertNull(DemoCache.getAccount());
        assertNull(ImCloud.get().getCurrentAccount());
        // The IM user profile for this account id must also be gone, not just the current session.
        assertNull(ImCloud.get().getUserInfo("u13900000301"));

        type(login, R.id.phone_numer_edit, "13900000301");
        type(login, R.id.password_edit, "pass01");
        click(login, R.id.login_btn);
        waitForToast("该手机号未注册");
        // A direct server login for the deleted phone returns error code 1001, the same refusal
        // the toast reported on screen.
        assertEquals(1001, ServerCalls.login(server, "13900000301", "pass01").get("errorCode").getAsInt());
    }
}
