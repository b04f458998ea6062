/*
 * Holds the failure text passed to HttpCallback.onFailure.
 */
package com.ucweb.union.net;

public final class HttpError {
    private final String message;

    HttpError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
