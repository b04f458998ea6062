/*
 * Holds one native ad parsed from a JSON object into the inherited values map under numeric keys.
 * The constructor reads text, click and beacon urls, and icon and banner lists; the getters read
 * them back, turning empty image lists into null. The rating is not taken from the JSON but picked
 * at random from a fixed table.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.ads.AdInfo;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionNativeAdData extends UnionAdData {

    private static final String TAG = UnionNativeAdData.class.getSimpleName();

    UnionNativeAdData(final JSONObject ob) {
        values.put(2001, ob.optString("click_url", ""));

        final double[] ratings = new double[]{3f, 3.5f, 4f, 4.5f, 5f};
        final int randomIndex = new Random().nextInt(4);
        values.put(4001, ratings[randomIndex]);
        values.put(4002, ob.optString("app_name", ""));
        values.put(4003, ob.optString("description", ""));
        values.put(2002, parseUrls(ob.optJSONArray("beacons")));

        values.put(4004, parseUrls(ob.optJSONArray("click_tracks")));

        List<AdInfo.Image> iconList = parseImages(ob.optJSONArray("icons"));
        values.put(4005, iconList);

        List<AdInfo.Image> bannerList = parseImages(ob.optJSONArray("banners"));
        values.put(4006, bannerList);
    }

    public final List<AdInfo.Image> getIcons() {
        final List<AdInfo.Image> result = values.get(4005, null);
        // An icons array that is missing or yields no images gives null, not an empty list.
        return (result == null || result.isEmpty()) ? null : result;
    }

    public final List<AdInfo.Image> getBanners() {
        final List<AdInfo.Image> result = values.get(4006, null);
        return (result == null || result.isEmpty()) ? null : result;
    }

    public final String getTitle() {
        return values.get(4002, null);
    }

    public final String getButtonText() {
        // Falls back to Install when no 4007 entry is stored; the constructor here stores none.
        return values.get(4007, "Install");
    }

    public final double getRating() {
        return values.get(4001, null);
    }

    public final String getDescription() {
        return values.get(4003, null);
    }

    public final List<String> getClickTracks() {
        return values.get(4004, null);
    }

    /**
     * Builds one Image per array element. A null array gives an empty list, and an element that is
     * not a JSON object is skipped.
     */
    private static List<AdInfo.Image> parseImages(final JSONArray imgJs) {
        final List<AdInfo.Image> list = new ArrayList<>();
        if (imgJs != null) {
            final int len = imgJs.length();
            for (int i = 0; i < len; i++) {
                try {
                    final JSONObject ob = imgJs.getJSONObject(i);
                    final String url = ob.optString("url", "");

                    // A missing pixel field defaults to 0x0, which parses to width 0 and height 0.
                    final String pixel = ob.optString("pixel", "0x0");
                    Integer width = null;
                    Integer height = null;
                    if (!StringUtils.isEmpty(pixel)) {
                        Pattern pattern = Pattern.compile("(\\d+)x(\\d+)");
                        Matcher matcher = pattern.matcher(pixel);
                        // find matches anywhere in the string, so 320x50 gives width 320 and
                        // height 50, while a value with no digits-x-digits part leaves both null.
                        if (matcher.find()) {
                            width = Integer.valueOf(matcher.group(1));
                            height = Integer.valueOf(matcher.group(2));
                        }
                    }

                    AdInfo.Image imgInfo;
                    // The size is passed only when both dimensions were parsed.
                    if (width != null && height != null)
                        imgInfo = new AdInfo.Image(url, width, height);
                    else
                        imgInfo = new AdInfo.Image(url);
                    list.add(imgInfo);
                } catch (JSONException ignored) {
                }
            }
        }
        return list;
    }
}
