/*
 * Fetches an ad image asynchronously with the SDK's HttpClient and sets it on an ImageView. The
 * download and decode happen in the callback, and the bitmap is posted through TaskDispatcher
 * before the view is touched.
 */
package com.ucweb.union.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ucweb.union.base.thread.TaskDispatcher;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpError;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

/**
 * Loads an ad image into an ImageView.
 */
public final class AdImageLoader {
    /**
     * One client shared by every load call.
     */
    private static final HttpClient httpClient = new HttpClient();

    /**
     * Shows the drawable until the image has loaded.
     */
    public static void load(AdInfo.Image image, ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        load(image, view);
    }

    public static void load(AdInfo.Image image, final ImageView view) {
        // An image without a url leaves the view as it is, showing the placeholder if one was set.
        if (StringUtils.isEmpty(image.getUrl())) {
            return;
        }
        httpClient.newCall(HttpRequest.newBuilder().url(image.getUrl()).build()).enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                final byte[] bytes = response.getBytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Bytes that do not decode to a bitmap are dropped without a callback to the
                // caller.
                if (bitmap != null) {
                    TaskDispatcher.post(() -> view.setImageBitmap(bitmap));
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
    }
}
