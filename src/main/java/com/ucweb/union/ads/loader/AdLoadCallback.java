/*
 * Listener that adds onAdLoaded, which receives the loaded event, its task and tracker.
 */
package com.ucweb.union.ads.loader;

import com.ucweb.union.ads.request.AdTask;
import com.ucweb.union.base.data.AdTracker;

/**
 * Ad request callback.
 */
public interface AdLoadCallback extends AdListener {

    void onAdLoaded(final AdEvent event, final AdTask task, final AdTracker tracker);
}
