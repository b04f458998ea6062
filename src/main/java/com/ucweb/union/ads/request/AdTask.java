/*
 * Runnable ad request that also exposes the ad data it carries.
 */
package com.ucweb.union.ads.request;

import com.ucweb.union.ads.core.data.model.AdData;

/**
 * Ad request task
 */
public interface AdTask extends Runnable {

    AdData getAdData();

}
