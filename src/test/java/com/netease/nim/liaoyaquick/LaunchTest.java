/*
 * Checks that the application's launcher intent resolves to NewLoginActivity. It also checks that
 * the login button stays disabled until both the phone and the password fields contain text.
 */
package com.netease.nim.liaoyaquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.netease.nim.liaoyaquick.login.NewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {
    @Test
    public void launcherOpensLoginScreenWithLoginDisabledUntilBothFieldsAreFilled() {
        Context app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the app's own Application class for this run.
        assertTrue(app instanceof NimApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NewLoginActivity.class.getName(), launch.getComponent().getClassName());

        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_numer_edit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_edit).getVisibility());
        View loginButton = login.findViewById(R.id.login_btn);
        // Both fields start empty, so the button is off before anything is typed. Filling only the
        // phone must not enable it; the password completes the pair.
        assertFalse(loginButton.isEnabled());
        type(login, R.id.phone_numer_edit, "13800000001");
        assertFalse(loginButton.isEnabled());
        type(login, R.id.password_edit, "secret1");
        assertTrue(loginButton.isEnabled());
    }
}
