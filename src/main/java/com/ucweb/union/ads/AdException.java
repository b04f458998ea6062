/*
 * Unchecked exception that AdLogger.checkState throws when a required condition is false.
 */
package com.ucweb.union.ads;

public class AdException extends RuntimeException {
    public AdException(String message) {
        super(message);
    }
}
