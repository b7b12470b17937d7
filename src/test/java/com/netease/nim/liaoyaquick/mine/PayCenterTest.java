/*
 * Checks the pay-center and wallet screens against the test server. For a fresh account, both the
 * change and the balance read zero, and the wallet's recharge button first asks the user to set a
 * pay password. A balance recorded on the server appears once the screen is paused and resumed.
 * Two more cases open each screen with a token the server no longer accepts, leave the screen
 * before the answer arrives, and check that no dialog is shown for it.
 */
package com.netease.nim.liaoyaquick.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.widget.TextView;
import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PayCenterTest extends AppTest {
    @Test
    public void aFreshAccountSeesZeroAndTheWalletAsksForAPayPasswordFirst() throws Exception {
        account("13900000016", "pass16");
        login("13900000016", "pass16");
        // The controller is kept so the same screen can later be paused and resumed instead of
        // rebuilt.
        ActivityController<PayCenterActivity> controller = Robolectric.buildActivity(PayCenterActivity.class).setup();
        PayCenterActivity center = controller.get();
        TextView change = center.findViewById(R.id.myChange);
        waitUntil(() -> "￥0.00".equals(change.getText().toString()));
        center.findViewById(R.id.change_layout).performClick();
        WalletActivity wallet = next(center, WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.myblance);
        waitUntil(() -> "0.00".equals(balance.getText().toString()));
        wallet.findViewById(R.id.chongzhi).performClick();
        next(wallet, PayPasswordSetActivity.class);
        // The recorded amount is in hundredths, so 12345 must show as ￥123.45.
        server.record(server.user("13900000016"), 3, 12345, "M1");
        controller.pause().resume();
        waitUntil(() -> "￥123.45".equals(change.getText().toString()));
    }

    @Test
    public void anExpiredLoginAnsweredAfterThePayCenterIsLeftOpensNoDialog() throws Exception {
        assertNoDialogOnceLeft(PayCenterActivity.class, "13900000017");
    }

    @Test
    public void anExpiredLoginAnsweredAfterTheWalletIsLeftOpensNoDialog() throws Exception {
        assertNoDialogOnceLeft(WalletActivity.class, "13900000018");
    }

    /** Opens the screen with an expired login and leaves it before the server answers. */
    private void assertNoDialogOnceLeft(Class<? extends Activity> screen, String mobile) throws Exception {
        account(mobile, "pass01");
        login(mobile, "pass01");
        // Overwriting the server's copy of the token makes the app's stored token stale, so the
        // screen's first request is answered as an expired login.
        server.user(mobile).token = "replaced";
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen);
        synchronized (server) { // the server answers once the screen is left
            click(controller.setup().get(), R.id.back_arrow);
            controller.pause().stop().destroy();
        }
        // Polls for about one second of wall time, so a late answer has time to reach the
        // destroyed screen.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // A dialog's context wraps the activity it was built from, so its base context is compared
        // with the destroyed activity.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == controller.get()));
    }
}
