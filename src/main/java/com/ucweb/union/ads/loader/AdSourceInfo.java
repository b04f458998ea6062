package com.ucweb.union.ads.loader;

import android.content.Context;

import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.base.data.AdTracker;

/**
 * An advertiser that loads a full screen ad and shows it.
 */
public interface AdSourceInfo extends AdEvent {
    void load(AdCallbackListener callback, Context context, AdData adData, AdTracker tracker);

    void show();
}
