// Stand-in: the adapters of third-party ad networks (Facebook, AdMob, Vungle, AdColony, Unity).
// Those networks' SDKs are ad services and are not here, so the loaders never build an adapter
// (Class.forName of the network's SDK fails first). Were one built, it would answer NO_FILL.
package com.ucweb.union.ads.network;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ucweb.union.ads.AdErrorCode;
import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.loader.AdCallbackListener;
import com.ucweb.union.ads.loader.AdLoadCallback;
import com.ucweb.union.ads.loader.AdSourceInfo;
import com.ucweb.union.ads.loader.AdViewLoader;
import com.ucweb.union.base.data.AdTracker;

public abstract class MissingNetworkAdapter implements AdSourceInfo, AdViewLoader {
    @Override
    public String getSourceName() {
        return getClass().getSimpleName();
    }

    @Override
    public void load(AdCallbackListener callback, Context context, AdData adData, AdTracker tracker) {
        callback.onAdError(this, AdErrorCode.NO_FILL);
    }

    @Override
    public void load(AdLoadCallback callback, Context context, AdData adData, AdTracker tracker) {
        callback.onAdError(this, AdErrorCode.NO_FILL);
    }

    @Override
    public void show() {
    }

    @Override
    public void bindViews(ViewGroup nativeContainer, View... clickViews) {
    }

    @Override
    public void release() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void performImpression() {
    }

    @Override
    public void performClick() {
    }
}
