package com.ucweb.union.ads.union.track;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.common.WebViewComponent;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.List;

public class ClickHandler {

    private static final String TAG = ClickHandler.class.getSimpleName();

    private static final String BROWSER_UC = "com.UCMobile.intl";

    private static final String BROWSER_UC_CHINA = "com.UCMobile";

    private static final String BROWSER_CHROME = "com.android.chrome";

    private static final String BROWSER_STOCK = "com.android.browser";

    /**
     * Array order sets preference, and the first installed package is used.
     */
    private static final String[] BROWSER_PACKAGES = {BROWSER_UC, BROWSER_UC_CHINA, BROWSER_CHROME, BROWSER_STOCK};

    /**
     * Handler click url
     */
    public static void handleClick(final String url) {
        // An empty URL starts nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required to start an activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no listed package is installed, or the url is not a web one (an app or store
            // link), the intent stays unbound and the system chooses a handler.
            for (String packageName : BROWSER_PACKAGES) {
                if (PackageUtils.isInstalled(packageName) && URLUtil.isNetworkUrl(url)) {
                    intent.setPackage(packageName);
                    break;
                }
            }

            AdLogger.log("Click", "Ad Click [%s]", intent.toString());

            // Any failure here, including a null context, is caught and logged below, and the click
            // is dropped.
            Context context = AdLogger.context;
            context.startActivity(intent);
        } catch (Throwable e) {
            AdLogger.log("Click", "handleClick error %s", e.getMessage());
        }
    }

    public static void reportClickHtml(final List<String> clickHtml) {
        // Fragments are joined with no separator and loaded as a single HTML page. A null or empty
        // list loads nothing.
        if (clickHtml != null && !clickHtml.isEmpty()) {
            StringBuilder htmlBuilder = new StringBuilder();
            for (String fragment : clickHtml) {
                htmlBuilder.append(fragment);
            }
            final String html = htmlBuilder.toString();
            AdLogger.log("Click", "Ad Click Track Html[%s]", html);
            WebViewComponent.loadHtml(html);
        }
    }
}
