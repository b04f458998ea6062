package com.ucweb.union.base.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of one ad request or one loaded ad, kept under integer keys.
 */
public class AdTracker {
    private final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public void put(int key, Object value) {
        values.put(key, value);
    }

    /**
     * Reads a text value from a tracker that may be null.
     */
    public static String getOrDefault(AdTracker tracker, int key, String defaultValue) {
        return tracker == null ? defaultValue : tracker.get(key, defaultValue);
    }
}
