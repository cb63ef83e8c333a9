/*
 * Thin wrapper over android.util.Log. Every method swaps a null tag for DEFAULT_TAG and turns the
 * message into text with String.valueOf, so a null message logs as "null".
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

/** The SDK logger: writes to android.util.Log; null tags and messages are accepted. */
public class LogHelper {

    private static final String DEFAULT_TAG = "RiverSDK";

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void exception(String tag, Throwable throwable) {
        // The throwable's toString becomes the message, and Log also appends its stack trace.
        Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    /** Network log line; level is an android.util.Log priority (2 = VERBOSE). */
    public static void net(int level, String tag, String msg) {
        // Log.println takes the raw priority as given, for example 6 logs at ERROR.
        Log.println(level, tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }
}
