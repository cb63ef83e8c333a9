package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * Typed key/value settings store; the cloud-settings manager uses its string reads and bulk bundle
 * writes.
 */
public interface SettingsStore {
    /**
     * Every method takes the context, so an implementation need not keep one.
     */
    String getString(Context context, String key, String defaultValue);

    /**
     * Writes the bundle's entries in one call.
     */
    void setBundle(Context context, Bundle bundle);

    boolean getBool(Context context, String key, boolean defaultValue);

    int getInt(Context context, String key, int defaultValue);

    long getLong(Context context, String key, long defaultValue);

    void setBool(Context context, String key, boolean value);

    void setInt(Context context, String key, int value);

    void setLong(Context context, String key, long value);

    void setString(Context context, String key, String value);
}
