package com.ucweb.union.base.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The services that the SDK's modules register at start, one instance a type.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
