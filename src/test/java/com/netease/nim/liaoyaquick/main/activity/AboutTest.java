/*
 * Tests the About screen opened from the Mine page. One test checks the version comparison with
 * the server's newest version. The other checks the two rows that open the same web-page screen,
 * one with a bundled asset and one with the site address. open makes and logs in a new account for
 * each mobile, so the tests share no account.
 */
package com.netease.nim.liaoyaquick.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.AppTest;
import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.mine.MinePage;
import com.netease.nim.liaoyaquick.mine.SetActivity;
import com.netease.nim.liaoyaquick.mine.YinSiActivity;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import appserver.MiscApi;

public class AboutTest extends AppTest {
    private AboutActivity open(String mobile) throws Exception {
        account(mobile, "pass01");
        MainActivity main = login(mobile, "pass01");
        MinePage.tap(main, "关于");
        return next(main, AboutActivity.class);
    }

    @Test
    public void theUpdateCheckComparesWithTheServersNewestVersion() throws Exception {
        AboutActivity about = open("13900000201");
        // The app's own version is shown with a V in front; the server's newest version starts
        // equal to it, so the first check reports the app as current.
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.version_detail)).getText().toString());
        about.findViewById(R.id.check_version).performClick();
        waitForToast("当前已是最新版本");

        // Raising the server's newest version above the app's makes the same click report a new
        // version.
        MiscApi.setNewestVersion(server, "1.0.1");
        about.findViewById(R.id.check_version).performClick();
        waitForToast("检测到新版本");
    }

    @Test
    public void privacyPolicyShowsTheBundledNoticeAndTheSiteRowItsAddress() throws Exception {
        AboutActivity about = open("13900000202");
        about.findViewById(R.id.yinsi).performClick();
        YinSiActivity privacy = next(about, YinSiActivity.class);
        WebView web = privacy.findViewById(R.id.webView);
        // The WebView shadow only records the last URL it loaded, so the page content is checked
        // separately by reading the asset file itself.
        assertEquals("file:///android_asset/js/liaoya.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.title)).getText().toString());
        // try-with-resources closes the asset stream; readAllBytes needs Java 9 or later.
        try (InputStream page = privacy.getAssets().open("js/liaoya.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("聊吖隐私政策"));
        }

        about.findViewById(R.id.fcc_net).performClick();
        // Both rows open YinSiActivity, and only the loaded URL and the title differ.
        YinSiActivity site = next(about, YinSiActivity.class);
        assertEquals("http://www.chatapp.example", shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("聊吖官网", ((TextView) site.findViewById(R.id.title)).getText().toString());
    }
}
