/*
 * Loads native ads for one slot through a chain of ad networks, using the same config request and
 * event-bus reply flow as the interstitial loader. configuredTasks keeps the enabled tasks from
 * the last config reply, and pendingTasks is a working copy that loadNext drains.
 * onRequestCompleted refills it after each finished chain, so the next failure starts again from
 * the first network. On load, the callback tags the tracker with this manager's instanceId and
 * refresh interval and wraps it in an AdInfo. In mode 2, a receiver forwards impression and click
 * broadcasts to the loaded adapter; in mode 1, registerView binds views through the adapter
 * instead. destroy removes the receiver.
 */
package com.ucweb.union.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.common.event.AdEventBus;
import com.ucweb.union.ads.network.AdMobAdapter;
import com.ucweb.union.ads.network.FacebookAdapter;
import com.ucweb.union.ads.network.UnionAdapter;
import com.ucweb.union.ads.mediation.config.AdConfigRequest;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.mediation.config.model.AdDataProvider;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.loader.AdListener;
import com.ucweb.union.ads.loader.AdLoadCallback;
import com.ucweb.union.ads.request.AdNativeTask;
import com.ucweb.union.ads.request.AdTask;
import com.ucweb.union.base.data.AdTracker;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.base.thread.TaskDispatcher;
import com.ucweb.union.base.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class NativeAdManager implements AdProvider {
    private static final String TAG = NativeAdManager.class.getSimpleName();
    private AdStateListener listener;
    private final AdListener adListener;
    /**
     * The task being requested now. It is set to null once a chain fails.
     */
    private AdNativeTask currentTask;
    /**
     * A working copy of configuredTasks that loadNext drains. It is replaced, not mutated, on each
     * refill.
     */
    private Queue<AdNativeTask> pendingTasks;
    /**
     * The enabled tasks from the most recent config reply that produced any. Refills copy from it,
     * so the same task objects are reused.
     */
    private final Queue<AdNativeTask> configuredTasks;
    /**
     * Null after requestAd starts a fetch, until the next load.
     */
    private AdInfo adInfo;
    private AdTracker params;
    /**
     * A random UUID for each manager. It is the suffix of this manager's broadcast actions and is
     * stored under key 10 in the loaded ad's tracker.
     */
    private final String instanceId;
    private final ImpressionReceiver receiver;
    private final Context context;
    /**
     * The task whose ad loaded last. The receiver and registerView read its mode and adapter.
     */
    private AdNativeTask loadedTask;

    public void setListener(AdStateListener adStateListener) {
        this.listener = adStateListener;
    }

    public NativeAdManager(Context context) {
        this.configuredTasks = new LinkedList();
        this.pendingTasks = new LinkedList();
        // Built as an AdLoadCallback, so the cast in onEventMainThread holds for every task.
        this.adListener = new AdLoadCallback() {
            // Left empty because native success arrives through the onAdLoaded below, which also
            // carries the task and the ad's fields.
            @Override
            public final void onAdLoaded(AdEvent adEvent) {
            }

            @Override
            public final void onAdShowed(AdEvent adEvent) {
                if (NativeAdManager.this.listener != null) {
                    NativeAdManager.this.listener.onAdShowed(NativeAdManager.this);
                }
            }

            @Override
            public final void onAdClosed(AdEvent adEvent) {
                if (NativeAdManager.this.listener != null) {
                    NativeAdManager.this.listener.onAdClosed(NativeAdManager.this);
                }
            }

            @Override
            public final void onAdError(AdEvent adEvent, AdErrorCode adErrorCode) {
                String sourceName;
                if (adEvent != null) {
                    sourceName = adEvent.getSourceName();
                } else {
                    sourceName = "";
                }
                String slotId = AdTracker.getOrDefault(NativeAdManager.this.params, 101, "");
                AdLogger.trackResult("native_fail", slotId, sourceName, adErrorCode.getCode());
                AdLogger.log("Native", "[%s][%s]AdError<%d><%s>", sourceName, slotId, adErrorCode.getCode(), adErrorCode.getMessage());
                // Every error code but 1000 moves on to the next advertiser. Code 1000, or a
                // queue that is exhausted, refills the list, clears currentTask and passes the
                // error to the listener.
                if (adErrorCode.getCode() == AdErrorCode.SERVICE_UNAVAILABLE.getCode() || !NativeAdManager.this.loadNext()) {
                    NativeAdManager.this.onRequestCompleted();
                    // Clearing it lets loadNext tell a slot with no configured network from a
                    // chain that simply ran out.
                    NativeAdManager.this.currentTask = null;
                    if (NativeAdManager.this.listener != null) {
                        NativeAdManager.this.listener.onAdError(NativeAdManager.this, adErrorCode);
                    }
                }
            }

            @Override
            public final void onAdLoaded(AdEvent adEvent, AdTask adTask, AdTracker adTracker) {
                AdNativeTask adNativeTask;
                // adNativeTask is null for a missing task or any other task type. The source name
                // then stays "".
                if (adTask == null || !(adTask instanceof AdNativeTask)) {
                    adNativeTask = null;
                } else {
                    adNativeTask = (AdNativeTask) adTask;
                }
                String sourceName = "";
                if (adNativeTask != null) {
                    sourceName = adNativeTask.adapter == null ? sourceName : adNativeTask.adapter.getSourceName();
                }
                String slotId = AdTracker.getOrDefault(NativeAdManager.this.params, 101, "");
                AdLogger.trackResult("native_success", slotId, sourceName, 0);
                AdLogger.log("Native", "[%s][%s]AdLoaded", sourceName, slotId);
                // The queue is refilled before anything else, so the next request or error starts
                // from the first network.
                NativeAdManager.this.onRequestCompleted();
                NativeAdManager.this.loadedTask = adNativeTask;
                AdData adData = adTask.getAdData();
                if (adData != null) {
                    // The refresh interval goes under key 1001 in the tracker that the AdInfo will
                    // read.
                    adTracker.put(1001, adData.getInt("refresh_interval"));
                    // LocalBroadcastManager is reached by reflection so the support library stays optional.
                    try {
                        // Removes the previous load's receiver first. Reloading into mode 2 then
                        // does not register it twice, and a load in another mode leaves it
                        // unregistered.
                        if (NativeAdManager.this.receiver.registered) {
                            Object manager = AdLogger.invokeStatic("android.support.v4.content.LocalBroadcastManager", "getInstance",
                                    new Class[]{Context.class}, new Object[]{NativeAdManager.this.context.getApplicationContext()});
                            AdLogger.invokeMethod(manager, manager.getClass(), "unregisterReceiver", new Class[]{BroadcastReceiver.class}, NativeAdManager.this.receiver);
                            NativeAdManager.this.receiver.registered = false;
                        }
                    } catch (Throwable ignored) {
                    }
                    // Mode 2 listens for two actions, each suffixed with instanceId, for example
                    // "com.ucweb.union.ads.native.click:" followed by the UUID.
                    switch (adData.getInt("mode")) {
                        case 2:
                            try {
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("com.ucweb.union.ads.native.impression:" + NativeAdManager.this.instanceId);
                                filter.addAction("com.ucweb.union.ads.native.click:" + NativeAdManager.this.instanceId);
                                Object manager = AdLogger.invokeStatic("android.support.v4.content.LocalBroadcastManager", "getInstance",
                                        new Class[]{Context.class}, new Object[]{NativeAdManager.this.context.getApplicationContext()});
                                AdLogger.invokeMethod(manager, manager.getClass(), "registerReceiver",
                                        new Class[]{BroadcastReceiver.class, IntentFilter.class}, NativeAdManager.this.receiver, filter);
                                // Set only after registerReceiver returns without throwing. If any
                                // step throws, registered stays false.
                                NativeAdManager.this.receiver.registered = true;
                            } catch (Throwable ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                }
                adTracker.put(10, NativeAdManager.this.instanceId);
                // The AdInfo reads from the tracker that came with the callback, including the two
                // keys just put.
                NativeAdManager.this.adInfo = new AdInfo(adTracker);
                if (NativeAdManager.this.listener != null) {
                    NativeAdManager.this.listener.onAdLoaded(NativeAdManager.this);
                }
            }
        };
        this.receiver = new ImpressionReceiver();
        this.context = context;
        this.instanceId = UUID.randomUUID().toString();
    }

    /**
     * Forwards broadcasts addressed to this manager to the loaded ad's adapter. It is registered
     * only in mode 2.
     */
    final class ImpressionReceiver extends BroadcastReceiver {
        /**
         * Whether the receiver is registered now. Unregistering is attempted only when it is true,
         * and it is reset to false afterwards.
         */
        boolean registered;

        private ImpressionReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless the loaded ad is in mode 2, so ones that arrive after
            // a reload into mode 1 do nothing.
            if (NativeAdManager.this.loadedTask != null && NativeAdManager.this.loadedTask.adData.getInt("mode") == 2) {
                String action = intent.getAction();
                if (!StringUtils.isEmpty(action)) {
                    // Strips the instanceId suffix to get the action name, for example
                    // "com.ucweb.union.ads.native.impression:abc" becomes
                    // "com.ucweb.union.ads.native.impression".
                    String actionName = action.split(":")[0];
                    if ("com.ucweb.union.ads.native.impression".equals(actionName)) {
                        if (NativeAdManager.this.loadedTask.adapter != null) {
                            NativeAdManager.this.loadedTask.adapter.performImpression();
                        }
                    } else if ("com.ucweb.union.ads.native.click".equals(actionName)) {
                        if (NativeAdManager.this.loadedTask.adapter != null) {
                            NativeAdManager.this.loadedTask.adapter.performClick();
                        }
                    }
                }
            }
        }
    }

    /**
     * adInfo is cleared only when a fetch starts. When the service is unavailable, the previous
     * AdInfo stays in place while the error is posted.
     */
    public void requestAd(AdConfig adConfig) {
        this.params = adConfig.getParams();
        if (AdLogger.isAvailable(AdLogger.AD_SERVICE)) {
            String slotId = this.params.get(101, null);
            AdEventBus eventBus = ServiceRegistry.get(AdEventBus.class);
            // A request that still waits for its reply is registered already.
            if (!eventBus.dispatcher.isRegistered(this)) {
                eventBus.dispatcher.register(this);
            }
            eventBus.fetch(new AdConfigRequest(slotId));
            this.adInfo = null;
            return;
        }
        TaskDispatcher.post(new Runnable() {
            @Override
            public final void run() {
                NativeAdManager.this.adListener.onAdError(null, AdErrorCode.SERVICE_UNAVAILABLE);
            }
        });
    }

    /**
     * Restarts the chain from the first configured network. The copy is shallow, so the same
     * AdNativeTask objects are requested again.
     */
    public void onRequestCompleted() {
        Log.i(TAG, "Native adverting request is completed.");
        this.pendingTasks = new LinkedList(this.configuredTasks);
    }

    /**
     * Returns true only when a task was taken and requested. An empty queue with no current task
     * means nothing was ever configured, so that case alone is logged.
     */
    private boolean loadNext() {
        if (this.pendingTasks == null) {
            return false;
        }
        if (this.pendingTasks.size() > 0) {
            this.currentTask = this.pendingTasks.poll();
            this.currentTask.request();
            return true;
        } else if (this.currentTask != null) {
            return false;
        } else {
            Log.i(TAG, "Sorry, You publisher hasn't configuration for this you request mediation native advertiser provider.");
            return false;
        }
    }

    /**
     * Null before the first load and from each requestAd until its ad loads.
     */
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    /**
     * Unregisters the mode 2 receiver, so the broadcast manager no longer keeps this manager
     * alive once its owner is done with it.
     */
    public void destroy() {
        try {
            if (this.receiver.registered) {
                Object manager = AdLogger.invokeStatic("android.support.v4.content.LocalBroadcastManager", "getInstance",
                        new Class[]{Context.class}, new Object[]{this.context.getApplicationContext()});
                AdLogger.invokeMethod(manager, manager.getClass(), "unregisterReceiver", new Class[]{BroadcastReceiver.class}, this.receiver);
                this.receiver.registered = false;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only mode 1 binds the given views through the adapter. Mode 2 relies on broadcasts instead,
     * and nothing happens before an ad has loaded.
     */
    public void registerView(ViewGroup nativeContainer, View... clickViews) {
        if (this.loadedTask != null) {
            switch (this.loadedTask.adData.getInt("mode")) {
                case 1:
                    if (this.loadedTask.adapter != null) {
                        this.loadedTask.adapter.bindViews(nativeContainer, clickViews);
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Ignores replies for other slots and unregisters on the first matching one, so each request
     * is handled once.
     */
    public void onEventMainThread(AdEventBus.AdEventMessage adEventMessage) {
        String slotId = AdTracker.getOrDefault(this.params, 101, "");
        if (slotId.equals(adEventMessage.slotId)) {
            ServiceRegistry.get(AdEventBus.class).dispatcher.unregister(this);
            switch (adEventMessage.status) {
                case 1000:
                    // Status 1000 rebuilds the configured chain from the provider's list for this
                    // slot.
                    this.configuredTasks.clear();
                    List<AdData> adDataList = ServiceRegistry.get(AdDataProvider.class).getAdDataList(slotId);
                    if (adDataList != null) {
                        for (AdData adData : adDataList) {
                            // A task and adapter are built for every entry, but isEnabled is
                            // checked only before queuing. A disabled entry is built and then
                            // discarded.
                            AdNativeTask task = new AdNativeTask(this.context);
                            try {
                                task.adData = adData;
                                if (task.adData != null) {
                                    String advertiser = task.adData.getString("advertiser");
                                    if (!StringUtils.isEmpty(advertiser)) {
                                        // Each advertiser needs its own SDK on the classpath.
                                        try {
                                            switch (advertiser) {
                                                case "facebook": {
                                                    Class.forName("com.facebook.ads.a");
                                                    FacebookAdapter facebookAdapter = new FacebookAdapter();
                                                    // Each adapter gets a back-reference to its own
                                                    // task.
                                                    facebookAdapter.nativeTask = task;
                                                    task.adapter = facebookAdapter;
                                                    break;
                                                }
                                                case "union": {
                                                    UnionAdapter unionAdapter = new UnionAdapter();
                                                    unionAdapter.nativeTask = task;
                                                    task.adapter = unionAdapter;
                                                    break;
                                                }
                                                case "admob": {
                                                    Class.forName("com.google.android.gms.ads.AdView");
                                                    AdMobAdapter adMobAdapter = new AdMobAdapter();
                                                    adMobAdapter.nativeTask = task;
                                                    task.adapter = adMobAdapter;
                                                    break;
                                                }
                                                // Only facebook, union and admob have native
                                                // adapters here.
                                                default:
                                                    AdLogger.checkState(false, "");
                                                    break;
                                            }
                                        } catch (ClassNotFoundException ex) {
                                            Log.e("UnionAddsSdk", advertiser + " dependencies class doesn't found, sdk can't request from ad.");
                                            throw new AdException(advertiser + " dependencies \"" + ex.getLocalizedMessage() + "\" class doesn't found.");
                                        }
                                    }
                                }
                                task.listener = (AdLoadCallback) this.adListener;
                                task.tracker = this.params;
                                if (adData.isEnabled()) {
                                    this.configuredTasks.offer(task);
                                }
                            } catch (AdException unused) {
                            }
                        }
                        // Either nothing enabled survived or the list was empty. NO_FILL then goes
                        // to the listener without any tracking.
                        if (this.configuredTasks.isEmpty()) {
                            if (this.listener != null) {
                                this.listener.onAdError(this, AdErrorCode.NO_FILL);
                            }
                            return;
                        }
                        AdLogger.trackEvent("ad_request", slotId, "");
                        this.pendingTasks.clear();
                        // The working queue becomes a fresh copy of the new chain, and its first
                        // network is requested.
                        this.pendingTasks = new LinkedList(this.configuredTasks);
                        loadNext();
                        return;
                    } else if (this.listener != null) {
                        // A reply without a list for the slot is no fill as well.
                        this.listener.onAdError(this, AdErrorCode.NO_FILL);
                    }
                    return;
                // A failed config fetch is reported as code 1002 directly to the listener,
                // bypassing adListener's logging and fallback.
                case 1001:
                    if (this.listener != null) {
                        this.listener.onAdError(this, new AdErrorCode(1002, "failed to fetch from usetting"));
                    }
                    return;
                // Other statuses are dropped. The manager has already unregistered, so no further
                // reply arrives for this request.
                default:
                    return;
            }
        }
    }
}
