/*
 * An immutable request holding only a URL, built through Builder so that a bad URL string fails at
 * build time.
 */
package com.ucweb.union.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRequest {
    private final URL url;

    private HttpRequest(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Throws IllegalArgumentException for a url that is not one.
         */
        public HttpRequest build() {
            try {
                // The MalformedURLException is wrapped so that build throws no checked exception
                // for callers such as UnionAdapter.fetch to handle.
                return new HttpRequest(new URL(url));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
