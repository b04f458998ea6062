/*
 * Two blocking network helpers: one checks for an active, connected network, and the other reads
 * the body of a GET response as UTF-8 text. getResponse does its I/O on the calling thread.
 */
package com.drarira.comedy.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // When there is no active network, the manager returns null, which counts as unavailable.
        return network != null && network.isConnected();
    }

    /**
     * The body of the answer to a GET of the url, or null on any failure.
     */
    public static String getResponse(String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 yields null, including other 2xx codes.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // Sits in finally, so the connection is released on success, on a non-200 status
                // and on a read error.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
