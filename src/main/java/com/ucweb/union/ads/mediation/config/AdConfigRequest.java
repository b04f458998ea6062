package com.ucweb.union.ads.mediation.config;

/**
 * A request for one slot's configuration.
 */
public class AdConfigRequest {
    public final String slotId;

    public AdConfigRequest(String slotId) {
        this.slotId = slotId;
    }
}
