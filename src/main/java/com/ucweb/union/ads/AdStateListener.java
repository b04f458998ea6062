package com.ucweb.union.ads;

/**
 * What a loader or manager tells the app about its ad.
 */
public interface AdStateListener {
    void onAdLoaded(AdProvider provider);

    void onAdShowed(AdProvider provider);

    void onAdClosed(AdProvider provider);

    void onAdClicked(AdProvider provider);

    void onAdError(AdProvider provider, AdErrorCode errorCode);
}
