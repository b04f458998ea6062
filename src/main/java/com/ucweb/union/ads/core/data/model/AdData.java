package com.ucweb.union.ads.core.data.model;

import org.json.JSONObject;

/**
 * One row of a slot's configuration: the advertiser to try and its settings.
 */
public class AdData {
    private final JSONObject row;

    public AdData(JSONObject row) {
        this.row = row;
    }

    public Object get(String key) {
        return row.opt(key);
    }

    public String getString(String key) {
        return row.optString(key, "");
    }

    public int getInt(String key) {
        return row.optInt(key);
    }

    public boolean isEnabled() {
        return row.optBoolean("enabled");
    }
}
