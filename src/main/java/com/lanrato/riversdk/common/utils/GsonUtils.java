/*
 * Holds one default Gson, built at class load and shared by callers.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/** The shared Gson instance. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
