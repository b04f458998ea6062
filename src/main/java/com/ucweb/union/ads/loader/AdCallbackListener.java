package com.ucweb.union.ads.loader;

/**
 * An AdListener that also hears clicks.
 */
public interface AdCallbackListener extends AdListener {
    void onAdClicked(AdEvent event);
}
