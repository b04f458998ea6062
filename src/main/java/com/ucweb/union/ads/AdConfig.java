/*
 * Wraps an AdTracker map of request parameters. The builder writes entries into its own map, and
 * build hands over that same map rather than a copy.
 */
package com.ucweb.union.ads;

import com.ucweb.union.base.data.AdTracker;

/**
 * The parameters of one ad request; key 101 is the slot id. Built with
 * newBuilder().slotId(slotId).build().
 */
public class AdConfig {
    private final AdTracker params;

    private AdConfig(AdTracker params) {
        this.params = params;
    }

    public AdTracker getParams() {
        return params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AdTracker params = new AdTracker();

        public Builder slotId(String slotId) {
            params.put(101, slotId);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(params);
        }
    }
}
