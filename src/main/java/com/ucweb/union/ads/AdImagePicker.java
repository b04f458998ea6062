package com.ucweb.union.ads;

import java.util.List;

/**
 * Picks an ad image for a size.
 */
public final class AdImagePicker {
    /**
     * The image whose width and height are nearest the given ones; null for a null or empty list.
     */
    public static AdInfo.Image pick(List<AdInfo.Image> images, int width, int height) {
        AdInfo.Image nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        if (images != null) {
            for (AdInfo.Image image : images) {
                final int distance = Math.abs(image.getWidth() - width) + Math.abs(image.getHeight() - height);
                if (distance < nearestDistance) {
                    nearest = image;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }
}
