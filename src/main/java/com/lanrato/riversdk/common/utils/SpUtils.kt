/*
 * Every call opens the named preferences file in private mode from the given context, so each file
 * name is a separate store. Getters fall back to def when the context is null or the key is
 * absent, and setters do nothing with a null context.
 */
package com.lanrato.riversdk.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

/** SharedPreferences get/put keyed by file name; a null context reads the default and writes nothing. */
object SpUtils {
    private fun prefs(context: Context?, file: String): SharedPreferences? =
        context?.getSharedPreferences(file, Context.MODE_PRIVATE)

    private fun edit(context: Context?, file: String, block: SharedPreferences.Editor.() -> Unit) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs(context, file)?.edit()?.apply(block)?.apply()
    }

    @JvmStatic
    fun get(context: Context?, file: String, key: String, def: Boolean): Boolean =
        prefs(context, file)?.getBoolean(key, def) ?: def

    @JvmStatic
    fun get(context: Context?, file: String, key: String, def: Int): Int =
        prefs(context, file)?.getInt(key, def) ?: def

    @JvmStatic
    fun get(context: Context?, file: String, key: String, def: Long): Long =
        prefs(context, file)?.getLong(key, def) ?: def

    @JvmStatic
    fun get(context: Context?, file: String, key: String, def: String): String =
        prefs(context, file)?.getString(key, def) ?: def

    @JvmStatic
    fun put(context: Context?, file: String, key: String, value: Boolean) =
        edit(context, file) { putBoolean(key, value) }

    @JvmStatic
    fun put(context: Context?, file: String, key: String, value: Int) =
        edit(context, file) { putInt(key, value) }

    @JvmStatic
    fun put(context: Context?, file: String, key: String, value: Long) =
        edit(context, file) { putLong(key, value) }

    @JvmStatic
    fun put(context: Context?, file: String, key: String, value: String) =
        edit(context, file) { putString(key, value) }

    /** Writes every entry of the bundle: booleans, ints and longs as such, anything else as its string. */
    @JvmStatic
    fun put(context: Context?, file: String, bundle: Bundle?) {
        if (bundle == null) return
        // All bundle entries go through one editor and one apply.
        edit(context, file) {
            for (key in bundle.keySet()) {
                // Any other type is stored as text, for example a Double 2.5 becomes the string
                // "2.5" and must be read back with the String getter.
                when (val value = bundle.get(key)) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    // A null bundle value deletes the key instead of storing text, so {token=null}
                    // removes a stored token.
                    null -> remove(key)
                    else -> putString(key, value.toString())
                }
            }
        }
    }
}
