package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/** A Bundle of named values: login parameters, and the settings-file app data and switches. */
public class DataBundle {
    private final Bundle data = new Bundle();

    public Bundle getData() {
        return data;
    }

    public void putBoolData(String key, boolean value) {
        data.putBoolean(key, value);
    }

    public void putStringData(String key, String value) {
        data.putString(key, value);
    }

    /** A boolean, or a "true"/"false" string as read from the settings file; {@code defaultValue} when absent. */
    public boolean getBoolData(String key, boolean defaultValue) {
        // Values from the settings file are strings, and switches put in code are booleans.
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Any string other than "true" (any case, spaces trimmed) reads false, e.g. "yes"
            // gives false rather than the default.
            return Boolean.parseBoolean(((String) value).trim());
        }
        return defaultValue;
    }

    /** The string value, or "" when missing. */
    public String getStringData(String key) {
        String value = data.getString(key);
        // Callers cannot tell a missing key from an empty value.
        return value == null ? "" : value;
    }
}
