package com.ucweb.union.ads.common;

import android.webkit.WebView;

import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.base.thread.TaskDispatcher;

/**
 * Loads ad html (beacons, click tracks) in an off-screen WebView, so its requests are made.
 */
public final class WebViewComponent {
    public static void loadHtml(final String html) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                new WebView(AdLogger.context).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        });
    }
}
