/*
 * Runs one ad request through an AdSourceInfo and passes results to an AdCallbackListener. The
 * public adSource, listener, adData and tracker fields are set first. Then run() or request() logs
 * ad_send and loads with a ResultCallback that carries the slot id and source name.
 */
package com.ucweb.union.ads.request;

import android.content.Context;

import com.ucweb.union.ads.AdErrorCode;
import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.core.base.AdRequestBase;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.loader.AdListener;
import com.ucweb.union.ads.loader.AdSourceInfo;
import com.ucweb.union.base.data.AdTracker;

public class AdRequestTask implements AdTask {

    private static final String TAG = AdRequestTask.class.getSimpleName();

    public AdCallbackListener listener;

    public AdSourceInfo adSource;

    public AdData adData;

    public AdTracker tracker;

    private ResultCallback resultCallback;

    private final Context context;

    @Override
    public void run() {
        request();
    }

    public AdRequestTask(final Context context) {
        this.context = context;
    }

    @Override
    public final AdData getAdData() {
        return adData;
    }

    public final void request() {
        // A null adSource with a listener reports UNKNOWN; a null listener makes the call a silent
        // no-op. Unlike AdNativeTask, exceptions thrown by load are not caught here.
        if (adSource != null && listener != null) {
            final String slotId = tracker.get(101, null);
            resultCallback = new ResultCallback(listener);
            resultCallback.adId = slotId;
            resultCallback.sourceName = adSource.getSourceName();
            AdLogger.stat("ad_send", slotId, adSource.getSourceName());
            adSource.load(resultCallback, context, adData, tracker);
        } else if (listener != null) {
            listener.onAdError(adSource, AdErrorCode.UNKNOWN);
        }
    }

    final class ResultCallback extends AdRequestBase implements AdCallbackListener {

        private AdRequestTask requestTask;

        public ResultCallback(final AdListener listener) {
            super(listener);
            requestTask = AdRequestTask.this;
        }

        @Override
        public final void onAdClosed(final AdEvent event) {
            // Close events are forwarded as they are, with no stat recorded here.
            requestTask.listener.onAdClosed(event);
        }
    }
}
