/*
 * Callbacks by which an ad source reports one ad loaded, shown, closed, or failed with an error
 * code.
 */
package com.ucweb.union.ads.loader;

import com.ucweb.union.ads.AdErrorCode;

/**
 * What an advertiser's load reports.
 */
public interface AdListener {
    void onAdLoaded(AdEvent event);

    void onAdShowed(AdEvent event);

    void onAdClosed(AdEvent event);

    void onAdError(AdEvent event, AdErrorCode errorCode);
}
