// Stand-in for the Facebook network's adapter: see MissingNetworkAdapter.
package com.ucweb.union.ads.network;

import com.ucweb.union.ads.request.AdNativeTask;

public class FacebookAdapter extends MissingNetworkAdapter {
    public AdNativeTask nativeTask;
}
