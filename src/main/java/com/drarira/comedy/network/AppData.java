package com.drarira.comedy.network;

import org.json.JSONObject;

/**
 * What the screens share: the chosen category and the channel rows the home screen loaded.
 */
public class AppData {
    public static String category;
    public static JSONObject channelData;
}
