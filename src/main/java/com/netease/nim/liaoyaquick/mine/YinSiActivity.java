/*
 * Shows a web page in a WebView after applying WebViewConfig settings. When the "url" extra is
 * absent or empty it loads a bundled asset page under the layout's default title. Otherwise it
 * loads the given address and changes the title to "聊吖官网". The back arrow only finishes the
 * activity.
 */
package com.netease.nim.liaoyaquick.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.nim.liaoyaquick.R;
import com.netease.nim.liaoyaquick.utils.StatusBarUtil;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.jsbridge.util.WebViewConfig;

public class YinSiActivity extends UI {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_yin_si);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");

        WebView webView = findViewById(R.id.webView);
        // Settings, interface removal, debug flag and cookie policy are all applied before any
        // load, so the first page already uses them.
        WebViewConfig.setWebSettings(this, webView.getSettings(), getApplicationInfo().dataDir);
        WebViewConfig.removeJavascriptInterfaces(webView);
        WebViewConfig.setWebViewAllowDebug(false);
        WebViewConfig.setAcceptThirdPartyCookies(webView);
        // TextUtils.isEmpty treats both null and "" as absent, so either one falls back to the
        // bundled asset page.
        if (TextUtils.isEmpty(url)){
            webView.loadUrl("file:///android_asset/js/liaoya.html");
        } else {
            ((TextView) findViewById(R.id.title)).setText("聊吖官网");
            webView.loadUrl(url);
        }
    }
}
