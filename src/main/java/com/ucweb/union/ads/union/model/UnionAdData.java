package com.ucweb.union.ads.union.model;

import com.ucweb.union.base.data.AdTracker;
import com.ucweb.union.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A union ad as the union endpoint serves it, its fields kept under integer keys.
 */
public abstract class UnionAdData {

    final AdTracker values = new AdTracker();

    public static UnionNativeAdData nativeAd(final JSONObject ob) {
        return new UnionNativeAdData(ob);
    }

    public static UnionBannerAdData bannerAd(final JSONObject ob) {
        return new UnionBannerAdData(ob);
    }

    /**
     * A null array gives an empty list. Empty entries are skipped.
     */
    static List<String> parseUrls(final JSONArray urls) {
        final List<String> list = new ArrayList<>();
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                final String url = urls.optString(i);
                if (!StringUtils.isEmpty(url)) {
                    list.add(url);
                }
            }
        }
        return list;
    }

    public final String getClickUrl() {
        return values.get(2001, null);
    }

    public final List<String> getBeacons() {
        return values.get(2002, null);
    }
}
