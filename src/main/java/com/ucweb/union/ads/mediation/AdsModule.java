package com.ucweb.union.ads.mediation;

import android.content.Context;

import com.ucweb.union.ads.common.event.AdEventBus;
import com.ucweb.union.ads.mediation.config.model.AdDataProvider;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.base.startup.SdkModule;

/**
 * The ads module: registers the configuration bus and the rows it fetches.
 */
public class AdsModule implements SdkModule {
    @Override
    public void start(Context context) {
        ServiceRegistry.register(AdEventBus.class, new AdEventBus());
        ServiceRegistry.register(AdDataProvider.class, new AdDataProvider());
    }
}
