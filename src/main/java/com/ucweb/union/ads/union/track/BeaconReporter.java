/*
 * Sends ad beacons. Each url becomes its own request queued on one shared HttpClient, while html
 * beacons are joined and loaded into a WebView component. Results are not checked.
 */
package com.ucweb.union.ads.union.track;

import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.common.WebViewComponent;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpError;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import java.util.List;

public class BeaconReporter {

    private static final String TAG = BeaconReporter.class.getSimpleName();

    /**
     * One client is shared by every call across the process.
     */
    private static final HttpClient httpClient = new HttpClient();

    /**
     * Send beacon url
     */
    public static void sendBeacons(final List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                // An exception while building or queuing one url is swallowed, so the remaining
                // urls are still sent.
                try {
                    HttpRequest request = HttpRequest.newBuilder().url(url).build();
                    AdLogger.log("Beacon", "Ad Beacon Url[%s]", url);
                    httpClient.newCall(request).enqueue(new HttpCallback() {
                        // Both outcomes are ignored, so sending is fire and forget.
                        @Override
                        public void onResponse(final HttpRequest request, final HttpResponse response) {
                        }

                        @Override
                        public void onFailure(final HttpError error) {
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Send beaconHtml
     */
    public static void sendBeaconHtml(final List<String> beaconHtml) {
        if (beaconHtml != null && !beaconHtml.isEmpty()) {
            StringBuilder htmlBuilder = new StringBuilder();
            // Fragments are joined in list order with no separator and loaded as one page.
            for (String fragment : beaconHtml) {
                htmlBuilder.append(fragment);
            }
            final String html = htmlBuilder.toString();
            AdLogger.log("Beacon", "Ad Beacon Html[%s]", html);
            WebViewComponent.loadHtml(html);
        }
    }
}
