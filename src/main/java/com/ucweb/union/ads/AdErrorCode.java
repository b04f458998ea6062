package com.ucweb.union.ads;

/**
 * Why an ad request failed: a code and a message.
 */
public class AdErrorCode {
    /** The SDK has not started; this code ends a loader's chain at once. */
    public static final AdErrorCode SERVICE_UNAVAILABLE = new AdErrorCode(1000, "ad service is unavailable");
    public static final AdErrorCode NO_FILL = new AdErrorCode(1001, "no fill");
    public static final AdErrorCode UNKNOWN = new AdErrorCode(1003, "unknown error");

    private final int code;
    private final String message;

    public AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
