// Stand-in for the AdColony network's adapter: see MissingNetworkAdapter.
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.network.MissingNetworkAdapter;

public class AdColonyAdapter extends MissingNetworkAdapter {
}
