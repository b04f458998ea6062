/*
 * Holds one banner ad parsed from a JSON object. It stores each field in the inherited values map
 * under a numeric key and maps the type strings to int codes when they are read.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.ads.AdInfo;

import org.json.JSONObject;

public final class UnionBannerAdData extends UnionAdData {

    UnionBannerAdData(final JSONObject ob) {
        // optString yields an empty string for a missing field, so every string key gets a value.
        values.put(3006, ob.optString("ad_type"));

        values.put(2001, ob.optString("click_url"));
        values.put(2002, parseUrls(ob.optJSONArray("beacon_urls")));
        values.put(3004, ob.optString("content"));
        values.put(3005, ob.optString("creative_type"));
        values.put(3003, ob.optString("campaign_id"));
        values.put(3001, new AdInfo.Image(ob.optString("img_url")));
    }

    public final int getTemplateType() {
        final int templateType;
        final String type = values.get(3006, null);
        // banner maps to 1 and half_screen to 2; any other value, such as the empty string from a
        // missing ad_type, maps to -1.
        switch (type) {
            case "banner":
                templateType = 1;
                break;
            case "half_screen":
                templateType = 2;
                break;
            default:
                templateType = -1;
        }
        return templateType;
    }

    /**
     * @return Union ad image info.
     */
    public final AdInfo.Image getImage() {
        return values.get(3001, null);
    }

    /**
     * @return The campaign id.
     */
    public final String getCampaignId() {
        return values.get(3003, null);
    }

    /**
     * @return creative type.
     */
    public final int getCreativeType() {
        final int result;
        final String type = values.get(3005, null);
        // image maps to 1 and html to 2; anything else gives -1.
        switch (type) {
            case "html":
                result = 2;
                break;
            case "image":
                result = 1;
                break;
            default:
                result = -1;
        }
        return result;
    }

    public final String getContent() {
        return values.get(3004, null);
    }
}
