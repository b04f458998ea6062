// Stand-in for the Unity network's adapter: see MissingNetworkAdapter.
package com.ucweb.union.ads.mediation.adapter;

import com.ucweb.union.ads.network.MissingNetworkAdapter;

public class UnityAdapter extends MissingNetworkAdapter {
}
