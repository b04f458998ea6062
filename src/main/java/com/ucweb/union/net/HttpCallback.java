package com.ucweb.union.net;

/**
 * The outcome of a call, on the client's thread: a 2xx response, or an error.
 */
public interface HttpCallback {
    void onResponse(HttpRequest request, HttpResponse response);

    void onFailure(HttpError error);
}
