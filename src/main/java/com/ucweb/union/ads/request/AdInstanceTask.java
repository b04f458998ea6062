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

public class AdInstanceTask implements AdTask {

    private static final String TAG = AdInstanceTask.class.getSimpleName();

    public AdCallbackListener listener;

    public AdSourceInfo adapter;

    public AdData adData;

    public AdTracker tracker;

    private ResultCallback resultCallback;

    private final Context context;

    @Override
    public void run() {
        request();
    }

    public AdInstanceTask(final Context context) {
        this.context = context;
    }

    @Override
    public final AdData getAdData() {
        return adData;
    }

    /**
     * Needs adapter, listener and tracker set first. A missing adapter reports UNKNOWN to the
     * listener. A missing listener makes this do nothing.
     */
    public final void request() {
        if (adapter != null && listener != null) {
            final String slotId = tracker.get(101, null);
            resultCallback = new ResultCallback(listener);
            resultCallback.adId = slotId;
            resultCallback.sourceName = adapter.getSourceName();
            AdLogger.stat("ad_send", slotId, adapter.getSourceName());
            adapter.load(resultCallback, context, adData, tracker);

        } else if (listener != null) {
            listener.onAdError(adapter, AdErrorCode.UNKNOWN);
        }
    }

    final class ResultCallback extends AdRequestBase implements AdCallbackListener {

        private AdInstanceTask requestTask;

        public ResultCallback(final AdListener listener) {
            super(listener);
            requestTask = AdInstanceTask.this;
        }

        @Override
        public final void onAdClosed(final AdEvent event) {
            // Forwards first, then records an ad_close stat.
            requestTask.listener.onAdClosed(event);

            // Reads tracker and adapter from the task at event time, so both must still be non-null
            // when events arrive.
            final String slotId = requestTask.tracker.get(101, null);
            final String sourceName = requestTask.adapter.getSourceName();
            AdLogger.stat("ad_close", slotId, sourceName);

        }
    }
}
