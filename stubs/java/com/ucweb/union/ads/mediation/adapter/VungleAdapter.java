// Stand-in for the Vungle network's adapter: see MissingNetworkAdapter.
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.network.MissingNetworkAdapter;

public class VungleAdapter extends MissingNetworkAdapter {
}
