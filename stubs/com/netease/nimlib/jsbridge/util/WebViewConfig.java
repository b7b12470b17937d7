// Stand-in for the NIM demo's jsbridge WebViewConfig (not served): plain WebView settings.
package com.netease.nimlib.jsbridge.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfig {
    public static void setWebSettings(Context context, WebSettings settings, String dataDir) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(dataDir + "/databases");
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** Drops the interfaces old system WebViews add on their own. */
    public static void removeJavascriptInterfaces(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void setWebViewAllowDebug(boolean allow) {
        WebView.setWebContentsDebuggingEnabled(allow);
    }

    public static void setAcceptThirdPartyCookies(WebView webView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
