/*
 * Runs GET requests on a shared cached thread pool and reports the outcome to the callback on that
 * pool thread. newCall wraps a request in a Call. enqueue runs execute, which reads the whole body
 * into memory, then passes 2xx responses to onResponse and other statuses and IOExceptions to
 * onFailure.
 */
package com.ucweb.union.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests over HttpURLConnection, each run off the main thread.
 */
public class HttpClient {
    /**
     * Daemon threads, so pending requests do not keep the process alive; the cached pool reuses
     * idle threads and adds new ones as needed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "union-http");
        thread.setDaemon(true);
        return thread;
    });

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static final class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public void enqueue(final HttpCallback callback) {
            executor.execute(() -> {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(new HttpError(e.toString()));
                    return;
                }
                // Integer division picks the status class: 204 gives 2 and succeeds, while 304
                // gives 3 and fails with "HTTP 304".
                if (response.getCode() / 100 == 2) {
                    callback.onResponse(request, response);
                } else {
                    callback.onFailure(new HttpError("HTTP " + response.getCode()));
                }
            });
        }

        private HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
            try {
                int code = connection.getResponseCode();
                // Statuses of 400 and above carry their body in the error stream, which can be
                // null and then gives an empty body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
                return new HttpResponse(code, out.toByteArray());
            } finally {
                connection.disconnect();
            }
        }
    }
}
