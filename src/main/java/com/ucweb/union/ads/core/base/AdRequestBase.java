/*
 * Base for advertiser adapters. Each event first records a stat tagged with adId and sourceName,
 * then goes to the wrapped listener. Subclasses set adId and sourceName before any event arrives,
 * otherwise the stats carry null.
 */
package com.ucweb.union.ads.core.base;

import com.ucweb.union.ads.AdErrorCode;
import com.ucweb.union.ads.AdLogger;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdEvent;
import com.ucweb.union.ads.loader.AdListener;

/**
 * Stands between an advertiser and a task's listener: records a stat for each event and forwards
 * it.
 */
public abstract class AdRequestBase implements AdListener {
    public String adId;
    public String sourceName;
    private final AdListener listener;

    protected AdRequestBase(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A subclass may override this. If the override does not call super, the stat is lost, but
     * onAdLoaded still forwards the event.
     */
    protected void notifyLoaded(AdEvent event) {
        AdLogger.stat("ad_loaded", adId, sourceName);
    }

    @Override
    public void onAdLoaded(AdEvent event) {
        notifyLoaded(event);
        listener.onAdLoaded(event);
    }

    @Override
    public void onAdShowed(AdEvent event) {
        AdLogger.stat("ad_show", adId, sourceName);
        listener.onAdShowed(event);
    }

    @Override
    public void onAdClosed(AdEvent event) {
        AdLogger.stat("ad_close", adId, sourceName);
        listener.onAdClosed(event);
    }

    @Override
    public void onAdError(AdEvent event, AdErrorCode errorCode) {
        AdLogger.stat("ad_error", adId, sourceName);
        listener.onAdError(event, errorCode);
    }

    /**
     * Clicks reach the listener only when it is an AdCallbackListener; a plain AdListener gets
     * only the stat.
     */
    public void onAdClicked(AdEvent event) {
        AdLogger.stat("ad_click", adId, sourceName);
        if (listener instanceof AdCallbackListener) {
            ((AdCallbackListener) listener).onAdClicked(event);
        }
    }
}
