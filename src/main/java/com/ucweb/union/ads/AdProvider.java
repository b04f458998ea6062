/*
 * A marker interface with no members, implemented by both ad loaders.
 */
package com.ucweb.union.ads;

public interface AdProvider {
}
