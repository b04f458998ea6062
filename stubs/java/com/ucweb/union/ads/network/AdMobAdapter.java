// Stand-in for the AdMob network's adapter: see MissingNetworkAdapter.
package com.ucweb.union.ads.network;

import com.ucweb.union.ads.request.AdNativeTask;

public class AdMobAdapter extends MissingNetworkAdapter {
    public AdNativeTask nativeTask;
}
