package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Helpers: JSON to map, activity and dialog safety. */
public class CommonHelper {

    /** The top-level fields of a JSON object as a mutable map (values as org.json gives them); empty if not JSON. */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Malformed JSON lands in the catch, so the returned map stays empty.
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt keeps nested values as JSONObject or JSONArray, and JSON null as
                // JSONObject.NULL, not Java null.
                map.put(key, object.opt(key));
            }
        } catch (JSONException e) {
            LogHelper.exception("f", e);
        }
        return map;
    }

    /** Is the activity usable (not null, finishing or destroyed). */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Dismisses a showing dialog, ignoring a window that is already gone. */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss throws IllegalArgumentException when the window is no longer attached,
                // for example after its activity died.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogHelper.exception("f", e);
            }
        }
    }
}
