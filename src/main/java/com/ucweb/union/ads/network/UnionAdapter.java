/*
 * Serves the SDK's own ad from one endpoint in two forms: native, with its fields handed to an
 * AdLoadCallback, or full screen in a dialog. Both loads go through fetch with the slot id found
 * under key 101 of the request tracker, and keep the result in nativeAd or bannerAd until release
 * clears it. Impressions, clicks and show read those fields at the moment they run.
 */
package com.ucweb.union.ads.network;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdErrorCode;
import com.ucweb.union.ads.AdInfo;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdLoadCallback;
import com.ucweb.union.ads.loader.AdSourceInfo;
import com.ucweb.union.ads.loader.AdViewLoader;
import com.ucweb.union.ads.request.AdNativeTask;
import com.ucweb.union.ads.union.model.UnionAdData;
import com.ucweb.union.ads.union.model.UnionBannerAdData;
import com.ucweb.union.ads.union.model.UnionNativeAdData;
import com.ucweb.union.ads.union.track.BeaconReporter;
import com.ucweb.union.ads.union.track.ClickHandler;
import com.ucweb.union.base.data.AdTracker;
import com.ucweb.union.base.thread.TaskDispatcher;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpError;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.function.Consumer;

/**
 * The SDK's own network: the slot's union ad from the union endpoint, as a native ad or as a full
 * screen one.
 */
public class UnionAdapter implements AdSourceInfo, AdViewLoader {
    public static final String UNION_URL = "https://union.example/ad?slot=";
    private static final HttpClient httpClient = new HttpClient();

    public AdNativeTask nativeTask;
    private UnionNativeAdData nativeAd;
    private UnionBannerAdData bannerAd;
    private AdCallbackListener callback;
    private Context context;

    /**
     * Fetches the slot's union ad. Its JSON, or null when the fetch fails, arrives on the main
     * thread.
     */
    public static void fetch(final String slotId, final Consumer<JSONObject> result) {
        // The HTTP callback runs on a pool thread, so the body is parsed there and only the result
        // is posted to the main thread.
        httpClient.newCall(HttpRequest.newBuilder().url(UNION_URL + slotId).build()).enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                JSONObject ad;
                try {
                    // A body that is not a JSON object, such as an empty one, throws here and is
                    // delivered as null, just like a failed call.
                    ad = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    ad = null;
                }
                deliver(ad);
            }

            @Override
            public void onFailure(HttpError error) {
                deliver(null);
            }

            private void deliver(final JSONObject ad) {
                TaskDispatcher.post(() -> result.accept(ad));
            }
        });
    }

    @Override
    public String getSourceName() {
        return "union";
    }

    @Override
    public void load(final AdLoadCallback callback, final Context context, final AdData adData, final AdTracker tracker) {
        // Key 101 means the slot id in this request tracker, while in the info tracker built below
        // the same key holds the description.
        fetch(tracker.get(101, ""), ad -> {
            if (ad == null) {
                // Every null result is reported as NO_FILL and leaves any earlier nativeAd in
                // place.
                callback.onAdError(this, AdErrorCode.NO_FILL);
                return;
            }
            nativeAd = UnionAdData.nativeAd(ad);
            // Keys 100 to 104 take the text and rating, 201 the first icon (null when there are no
            // icons), and 301 the banners.
            final AdTracker info = new AdTracker();
            info.put(100, nativeAd.getTitle());
            info.put(101, nativeAd.getDescription());
            info.put(102, nativeAd.getButtonText());
            info.put(104, nativeAd.getRating());
            final List<AdInfo.Image> icons = nativeAd.getIcons();
            info.put(201, icons == null ? null : icons.get(0));
            info.put(301, nativeAd.getBanners());
            callback.onAdLoaded(this, nativeTask, info);
        });
    }

    /**
     * The bound views are on screen: the impression is sent, and a tap on a click view is the
     * ad's click.
     */
    @Override
    public void bindViews(final ViewGroup nativeContainer, final View... clickViews) {
        // This replaces each click view's listener; taps go through performClick, so they check
        // nativeAd at tap time.
        for (View view : clickViews) {
            view.setOnClickListener(v -> performClick());
        }
        // Each bindViews call sends the impression again, even for the same ad.
        performImpression();
    }

    @Override
    public void performImpression() {
        if (nativeAd != null) {
            BeaconReporter.sendBeacons(nativeAd.getBeacons());
        }
    }

    @Override
    public void performClick() {
        if (nativeAd != null) {
            ClickHandler.handleClick(nativeAd.getClickUrl());
            BeaconReporter.sendBeacons(nativeAd.getClickTracks());
        }
    }

    @Override
    public void release() {
        // After this, impressions, clicks and show do nothing; a dialog already shown keeps its
        // own copy of the ad.
        nativeAd = null;
        bannerAd = null;
    }

    @Override
    public void resume() {
    }

    @Override
    public void load(final AdCallbackListener callback, final Context context, final AdData adData, final AdTracker tracker) {
        // Kept for show, which runs later; a second load replaces the first load's listener.
        this.callback = callback;
        this.context = context;
        fetch(tracker.get(101, ""), ad -> {
            if (ad == null) {
                callback.onAdError(this, AdErrorCode.NO_FILL);
                return;
            }
            bannerAd = UnionAdData.bannerAd(ad);
            callback.onAdLoaded(this);
        });
    }

    /**
     * Shows the loaded ad full screen; a tap opens its click url.
     */
    @Override
    public void show() {
        if (bannerAd == null) {
            return;
        }
        // A local copy, so the click handler keeps this ad even if release or another load
        // replaces bannerAd.
        final UnionBannerAdData ad = bannerAd;
        final BannerAdView view = new BannerAdView(context);
        view.show(ad);
        view.setOnClickListener(v -> {
            ClickHandler.handleClick(ad.getClickUrl());
            callback.onAdClicked(this);
        });
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // Every dismissal reports onAdClosed to the listener stored at load.
        dialog.setOnDismissListener(d -> callback.onAdClosed(this));
        dialog.show();
        // onAdShowed is reported only after the dialog has been shown.
        callback.onAdShowed(this);
    }
}
