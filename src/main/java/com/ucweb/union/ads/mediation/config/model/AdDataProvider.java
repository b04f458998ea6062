package com.ucweb.union.ads.mediation.config.model;

import com.ucweb.union.ads.core.data.model.AdData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration rows last fetched for each slot, in the order they were served.
 */
public class AdDataProvider {
    private final Map<String, List<AdData>> slots = new ConcurrentHashMap<>();

    public void put(String slotId, List<AdData> adDataList) {
        slots.put(slotId, adDataList);
    }

    public List<AdData> getAdDataList(String slotId) {
        return slots.get(slotId);
    }
}
