package com.lanrato.riversdk.core.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/** Persistent key/value cache in SharedPreferences; values are stored as JSON (Gson). */
public class CacheStore {
    private static final String SP_FILE = "RIVERSDK_CACHE_STORE";
    private static final CacheStore INSTANCE = new CacheStore();
    private final Gson gson = new Gson();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    /** Stores {@code value} as JSON under {@code key}; a null value removes the key. */
    public void save(String key, Object value) {
        // The context is read at call time, so the application proxy must hold a context before
        // the first save.
        SharedPreferences.Editor editor = RiverSDKApplicationProxy.getContext()
                .getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }
}
