package com.lanrato.riversdk.core.model;

import android.content.Context;

/** Typed key/value settings store (the full form of {@link g}). */
public interface SettingsStore extends g {
    boolean getBool(Context context, String key, boolean defaultValue);

    int getInt(Context context, String key, int defaultValue);

    long getLong(Context context, String key, long defaultValue);

    void setBool(Context context, String key, boolean value);

    void setInt(Context context, String key, int value);

    void setLong(Context context, String key, long value);

    void setString(Context context, String key, String value);
}
