/*
 * Loads an ad for one slot by trying a chain of ad networks in order, and logs the results under
 * "Interstitial". requestAd stores the params and asks the event bus for the slot's config. The
 * reply reaches onEventMainThread, which turns each enabled config entry into an AdInstanceTask
 * with a network adapter and queues it. loadNext requests the head of that queue. Adapter
 * callbacks return through adListener: an error moves on to the next task, and a load empties the
 * queue and notifies the AdStateListener, or shows the ad when no listener is set. params,
 * pendingTasks and currentTask are shared by all these steps.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ucweb.union.ads.common.event.AdEventBus;
import com.ucweb.union.ads.mediation.adapter.AdColonyAdapter;
import com.ucweb.union.ads.network.AdMobAdapter;
import com.ucweb.union.ads.network.FacebookAdapter;
import com.ucweb.union.ads.network.UnionAdapter;
import com.ucweb.union.ads.mediation.adapter.UnityAdapter;
import com.ucweb.union.ads.mediation.adapter.VungleAdapter;
import com.ucweb.union.ads.mediation.config.AdConfigRequest;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.mediation.config.model.AdDataProvider;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.loader.AdListener;
import com.ucweb.union.ads.request.AdInstanceTask;
import com.ucweb.union.base.data.AdTracker;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.base.thread.TaskDispatcher;
import com.ucweb.union.base.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NativeAdLoader implements AdProvider {
    /**
     * Optional. When it is null, a loaded ad is shown at once, and errors and clicks go
     * unreported.
     */
    private AdStateListener listener;
    /**
     * The task most recently taken from the queue. show() acts on its adapter.
     */
    private AdInstanceTask currentTask;
    /**
     * Set by requestAd. Key 101 holds the slot id, which matches config replies and tags logs.
     * getOrDefault with "" covers callbacks that arrive before any request.
     */
    private AdTracker params;
    private final Context context;
    /**
     * Tasks not yet tried, in the order of the config list. The order decides which network is
     * asked next after a failure.
     */
    private Queue<AdInstanceTask> pendingTasks;
    private AdListener adListener;

    public void setListener(AdStateListener adStateListener) {
        this.listener = adStateListener;
    }

    public NativeAdLoader(Context context) {
        // The one callback object given to every queued task. The constructor builds it as an
        // AdCallbackListener, so the cast in onEventMainThread holds.
        this.adListener = new AdCallbackListener() {
            @Override
            public final void onAdShowed(AdEvent event) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdShowed(NativeAdLoader.this);
                }
            }

            @Override
            public final void onAdClosed(AdEvent event) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdClosed(NativeAdLoader.this);
                }
            }

            @Override
            public final void onAdError(AdEvent event, AdErrorCode errorCode) {
                String sourceName;
                if (event != null) {
                    sourceName = event.getSourceName();
                } else {
                    sourceName = "";
                }
                String slotId = AdTracker.getOrDefault(NativeAdLoader.this.params, 101, "");
                AdLogger.trackResult("interstitial_fail", slotId, sourceName, errorCode.getCode());
                AdLogger.log("Interstitial", "[%s][%s]AdError<%d><%s>", sourceName, slotId, errorCode.getCode(), errorCode.getMessage());
                // SERVICE_UNAVAILABLE skips the fallback. requestAd posts this code when the ad
                // service is off, and no other network can help then.
                if (errorCode.getCode() != AdErrorCode.SERVICE_UNAVAILABLE.getCode()) {
                    // Try the next advertiser before reporting the error.
                    if (NativeAdLoader.this.loadNext()) {
                        return;
                    }
                }
                // Any other error that reaches this point means the queue is empty, so clearing it
                // only matters for the SERVICE_UNAVAILABLE case.
                NativeAdLoader.this.clearPendingAds();
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdError(NativeAdLoader.this, errorCode);
                }
            }

            @Override
            public final void onAdLoaded(AdEvent event) {
                String sourceName;
                if (event != null) {
                    sourceName = event.getSourceName();
                } else {
                    sourceName = "";
                }
                String slotId = AdTracker.getOrDefault(NativeAdLoader.this.params, 101, "");
                AdLogger.trackResult("interstitial_success", slotId, sourceName, 0);
                AdLogger.log("Interstitial", "[%s][%s]AdLoaded", sourceName, slotId);
                // Drops the untried networks, so a late error from this chain cannot start another
                // request.
                NativeAdLoader.this.clearPendingAds();
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdLoaded(NativeAdLoader.this);
                } else {
                    // With no listener there is nobody to decide when to show, so the ad is
                    // displayed as soon as it loads.
                    NativeAdLoader.this.show();
                }
            }

            @Override
            public final void onAdClicked(AdEvent event) {
                if (NativeAdLoader.this.listener != null) {
                    NativeAdLoader.this.listener.onAdClicked(NativeAdLoader.this);
                }
            }
        };
        this.pendingTasks = new LinkedList();
        this.context = context;
    }

    /**
     * Returns at once; the outcome arrives later through the listener. A new call replaces params,
     * so replies for the previous slot no longer match.
     */
    public synchronized void requestAd(AdConfig adConfig) {
        this.params = adConfig.getParams();
        // When AD_SERVICE is not available, the error is posted rather than called directly. The
        // listener then hears of it after requestAd returns, never during it.
        if (AdLogger.isAvailable(AdLogger.AD_SERVICE)) {
            String slotId = this.params.get(101, null);
            AdEventBus eventBus = ServiceRegistry.get(AdEventBus.class);
            // A request that still waits for its reply is registered already.
            if (!eventBus.dispatcher.isRegistered(this)) {
                eventBus.dispatcher.register(this);
            }
            // The reply comes back as an AdEventMessage on onEventMainThread.
            eventBus.fetch(new AdConfigRequest(slotId));
            return;
        }
        TaskDispatcher.post(new Runnable() {
            @Override
            public final void run() {
                NativeAdLoader.this.adListener.onAdError(null, AdErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    public void clearPendingAds() {
        this.pendingTasks.clear();
    }

    public void show() {
        if (this.currentTask != null) {
            if (this.currentTask.adapter != null) {
                this.currentTask.adapter.show();
            }
        }
    }

    /**
     * Returns false when nothing is left to try. Otherwise it makes the head task current and
     * starts its request; true means an attempt is now under way.
     */
    private boolean loadNext() {
        if (this.pendingTasks.isEmpty()) {
            return false;
        }
        this.currentTask = this.pendingTasks.poll();
        this.currentTask.request();
        return true;
    }

    /**
     * Ignores replies for other slots. After the first matching reply it unregisters, so a later
     * requestAd registers afresh and each request is handled once.
     */
    public void onEventMainThread(AdEventBus.AdEventMessage adEventMessage) {
        String slotId = AdTracker.getOrDefault(this.params, 101, "");
        if (slotId.equals(adEventMessage.slotId)) {
            ServiceRegistry.get(AdEventBus.class).dispatcher.unregister(this);
            switch (adEventMessage.status) {
                // Status 1000 means the config is available. The queue is rebuilt from the
                // provider's list for this slot.
                case 1000:
                    this.pendingTasks.clear();
                    List<AdData> adDataList = ServiceRegistry.get(AdDataProvider.class).getAdDataList(slotId);
                    if (adDataList != null) {
                        for (AdData adData : adDataList) {
                            // Disabled entries never get a task, so they neither load nor count
                            // toward fill.
                            if (adData.isEnabled()) {
                                AdInstanceTask adInstanceTask = new AdInstanceTask(this.context);
                                try {
                                    adInstanceTask.adData = adData;
                                    if (adInstanceTask.adData != null) {
                                        String advertiser = adInstanceTask.adData.getString("advertiser");
                                        // An entry with an empty advertiser name is still queued,
                                        // with no adapter set.
                                        if (!StringUtils.isEmpty(advertiser)) {
                                            // Each advertiser needs its own SDK on the classpath.
                                            try {
                                                switch (advertiser) {
                                                    case "facebook":
                                                        // A missing network SDK makes Class.forName throw.
                                                        // The catch below turns that into an AdException,
                                                        // which drops only this entry, and the loop goes on
                                                        // with the next one.
                                                        Class.forName("com.facebook.ads.a");
                                                        adInstanceTask.adapter = new FacebookAdapter();
                                                        break;
                                                    case "union":
                                                        adInstanceTask.adapter = new UnionAdapter();
                                                        break;
                                                    case "admob":
                                                        Class.forName("com.google.android.gms.ads.g");
                                                        adInstanceTask.adapter = new AdMobAdapter();
                                                        break;
                                                    case "vungle":
                                                        Class.forName("com.vungle.publisher.FullScreenAdActivity");
                                                        adInstanceTask.adapter = new VungleAdapter();
                                                        break;
                                                    case "adcolony":
                                                        // Below API 14, no AdColony adapter is created, yet
                                                        // the task is still queued.
                                                        if (AdLogger.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                                                            Class.forName("com.jirbo.adcolony.AdColony");
                                                            adInstanceTask.adapter = new AdColonyAdapter();
                                                        }
                                                        break;
                                                    case "unity":
                                                        Class.forName("com.unity3d.ads.android.UnityAds");
                                                        adInstanceTask.adapter = new UnityAdapter();
                                                        break;
                                                    default:
                                                        AdLogger.checkState(false, "");
                                                        break;
                                                }
                                            } catch (ClassNotFoundException ex) {
                                                Log.e("UnionAdsSdk", advertiser + " dependencies class doesn't found, sdk can't request ad.");
                                                throw new AdException(advertiser + " dependencies \"" + ex.getLocalizedMessage() + "\" class doesn't found.");
                                            }
                                        }
                                    }
                                    // Every task reports to the same adListener and shares this
                                    // loader's params tracker.
                                    adInstanceTask.listener = (AdCallbackListener) this.adListener;
                                    adInstanceTask.tracker = this.params;
                                    this.pendingTasks.offer(adInstanceTask);
                                } catch (AdException unused) {
                                }
                            }
                        }
                        // Either every entry was disabled or dropped, or the list was empty.
                        // NO_FILL then goes straight to the listener, with no result tracked.
                        if (this.pendingTasks.isEmpty()) {
                            if (this.listener != null) {
                                this.listener.onAdError(this, AdErrorCode.NO_FILL);
                            }
                            return;
                        }
                        // Only the first network is requested here. The rest are tried one by one,
                        // as each error comes in.
                        AdLogger.trackEvent("ad_request", slotId, "");
                        loadNext();
                    } else if (this.listener != null) {
                        // A reply without a list for the slot is no fill as well.
                        this.listener.onAdError(this, AdErrorCode.NO_FILL);
                    }
                    return;
                // Status 1001 means the config fetch failed. It is reported as code 1002 directly
                // to the listener, skipping adListener's logging and fallback.
                case 1001:
                    if (this.listener == null) {
                        return;
                    }
                    this.listener.onAdError(this, new AdErrorCode(1002, "failed to fetch from usetting"));
                    return;
                // Other statuses are ignored. The loader has already unregistered, so nothing more
                // arrives for this request.
                default:
                    return;
            }
        }
    }
}
