package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Looks up resources by name (the SDK ships without an R class). A missing resource gives 0, or "" for strings. */
public class ResourceUtils {

    /**
     * Looks up by the host app's package name; 0 means no resource matched.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // A null context or name gives "" rather than throwing.
        if (context == null || name == null) {
            return "";
        }
        int id = getId(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        if (context == null || name == null) {
            return "";
        }
        int id = getId(context, name, "string");
        // formatArgs go through String.format, so arguments that do not fit the pattern make this
        // throw.
        return id == 0 ? "" : context.getString(id, formatArgs);
    }

    /**
     * Each of these lookups returns 0 when missing, and callers have to check for it before use.
     */
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /** A view id. */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    /** A styleable attribute array, read from the app's R class (styleables are not in the resource table); null if missing. */
    public static int[] getStyleableArray(Context context, String name) {
        Object value = styleableField(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /** The index of a styleable attribute, from the app's R class; 0 if missing. */
    public static int getStyleableId(Context context, String name) {
        Object value = styleableField(context, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private static Object styleableField(Context context, String name) {
        try {
            // Reflection is used because styleables exist only as R class fields. The fields are
            // static, hence get(null). getField sees only public fields, and any lookup failure
            // returns null.
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Keeps the font scale at 1 so the system font size does not change the layout; returns the same resources. */
    public static Resources forbidFontChange(Context context, Resources resources) {
        // Skips the update when the scale is already 1.
        if (resources.getConfiguration().fontScale != 1f) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.fontScale = 1f;
            // updateConfiguration changes these Resources in place, which is why the same object
            // is returned. The call is deprecated.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
