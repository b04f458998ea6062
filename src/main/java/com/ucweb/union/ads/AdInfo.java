/*
 * A read-only view of one loaded ad, backed by an AdTracker. Each getter reads a fixed integer key
 * and returns a default when the key is absent: an empty string for text, 0.0 for the rating, and
 * null for the icon and image list.
 */
package com.ucweb.union.ads;

import com.ucweb.union.base.data.AdTracker;

import java.util.List;

public final class AdInfo {
    /**
     * The tracker passed in on load. Its values are read on each call, not copied, so later puts
     * into it show through.
     */
    private final AdTracker tracker;

    AdInfo(AdTracker adTracker) {
        this.tracker = adTracker;
    }

    public final String getTitle() {
        return this.tracker.get(100, "");
    }

    public final String getBody() {
        return this.tracker.get(101, "");
    }

    public final String getCallToAction() {
        return this.tracker.get(102, "");
    }

    public final Double getRating() {
        return this.tracker.get(104, 0.0d);
    }

    public final Image getIcon() {
        return this.tracker.get(201, null);
    }

    public final List<Image> getImages() {
        return this.tracker.get(301, null);
    }

    /**
     * Holds an image URL with either a pixel size or a scale. A field that a constructor does not
     * set stays 0, for example new Image(url, 2.0) has a width and height of 0.
     */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;
        private final double scale;

        public Image(String url) {
            this.url = url;
            this.width = 0;
            this.height = 0;
            this.scale = 0.0d;
        }

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.scale = 0.0d;
        }

        public Image(String url, double scale) {
            this.url = url;
            this.width = 0;
            this.height = 0;
            this.scale = scale;
        }

        public String getUrl() {
            return this.url;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }
}
