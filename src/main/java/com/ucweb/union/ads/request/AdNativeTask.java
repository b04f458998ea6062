/*
 * Loads a native ad through an AdViewLoader and relays the outcome to an AdLoadCallback. Callers
 * fill the public adData, listener, adapter and tracker fields, then call run() or request();
 * run() lets the task be handed around as a Runnable. request() logs an ad_send stat and wraps the
 * listener in a NativeCallback tagged with the slot id and source name. It hands that wrapper to
 * the loader, so load results come back through the wrapper, which notifies its base before
 * forwarding.
 */
package com.ucweb.union.ads.request;

import android.content.Context;
import android.util.Log;

import com.ucweb.union.ads.AdErrorCode;
import com.ucweb.union.ads.AdException;
import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.core.base.AdRequestBase;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.loader.AdListener;
import com.ucweb.union.ads.loader.AdLoadCallback;
import com.ucweb.union.ads.loader.AdViewLoader;
import com.ucweb.union.base.data.AdTracker;

public class AdNativeTask implements AdTask {

    private static final String TAG = AdNativeTask.class.getSimpleName();

    public AdData adData;

    public AdLoadCallback listener;

    public AdViewLoader adapter;

    public AdTracker tracker;

    private NativeCallback nativeCallback;

    private final Context context;

    @Override
    public void run() {
        request();
    }

    public AdNativeTask(final Context context) {
        this.context = context;
    }

    @Override
    public final AdData getAdData() {
        return adData;
    }

    /**
     * Needs adapter, listener and tracker set first.
     */
    public final void request() {
        if (adapter != null && listener != null) {
            // tracker must be non-null here; key 101 supplies the slot id used for both the stat
            // and the callback.
            final String slotId = tracker.get(101, null);
            nativeCallback = new NativeCallback(listener);
            nativeCallback.adId = slotId;
            nativeCallback.sourceName = adapter.getSourceName();
            AdLogger.stat("ad_send", slotId, adapter.getSourceName());

            try {
                // An AdException from the loader is logged at info level and reported to the
                // listener as UNKNOWN.
                adapter.load(nativeCallback, context, adData, tracker);
            } catch (AdException e) {
                Log.i(TAG, e.getMessage());
                listener.onAdError(adapter, AdErrorCode.UNKNOWN);
            }

        } else {
            // Reached when adapter or listener is null. A missing listener gets code 1002; when
            // only the adapter is missing, UNKNOWN goes to the listener with a null source.
            final AdErrorCode errorCode = (listener == null) ?
                    new AdErrorCode(1002, "Listener is needed") : AdErrorCode.UNKNOWN;
            // Without a listener the error can only be logged.
            if (listener != null) {
                listener.onAdError(adapter, errorCode);
            } else {
                Log.i(TAG, errorCode.getMessage());
            }
        }
    }

    final class NativeCallback extends AdRequestBase implements AdLoadCallback {

        private AdNativeTask requestTask;

        public NativeCallback(final AdListener listener) {
            super(listener);
            requestTask = AdNativeTask.this;
        }

        @Override
        public final void onAdLoaded(final AdEvent event, final AdTask task, final AdTracker tracker) {
            // The base notification runs before the caller's listener sees the load.
            super.notifyLoaded(event);
            requestTask.listener.onAdLoaded(event, task, tracker);
        }
    }
}
