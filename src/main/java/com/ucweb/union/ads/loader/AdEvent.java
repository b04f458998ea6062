package com.ucweb.union.ads.loader;

/**
 * The source of an ad event: the network that served it.
 */
public interface AdEvent {
    String getSourceName();
}
