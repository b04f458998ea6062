/*
 * A status code with the full body bytes; getBody decodes them as UTF-8 on every call, whatever
 * charset the server declared.
 */
package com.ucweb.union.net;

import java.nio.charset.StandardCharsets;

public final class HttpResponse {
    private final int code;
    private final byte[] bytes;

    HttpResponse(int code, byte[] bytes) {
        this.code = code;
        this.bytes = bytes;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getBody() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
