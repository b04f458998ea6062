package com.ucweb.union.ads.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.base.data.AdTracker;

/**
 * A native ad loader that is also an AdEvent. It supplies getSourceName() and can be passed to
 * AdListener.onAdError as the failing source.
 */
public interface AdViewLoader extends AdEvent {

    /**
     * Bind view.
     *
     * @param nativeContainer The container to hold ad views.
     * @param clickViews      The views on which user can click.
     */
    void bindViews(final ViewGroup nativeContainer, final View... clickViews);

    /**
     * Load native Ad
     *
     * @param callback Ad loaded callback
     * @param tracker  AdInfo tracker
     */
    void load(final AdLoadCallback callback, final Context context, final AdData adData, final AdTracker tracker);

    /**
     * Release all ad resources
     */
    void release();

    void resume();

    /**
     * Reports that the ad was seen.
     */
    void performImpression();

    /**
     * Acts on a click on the ad.
     */
    void performClick();
}
