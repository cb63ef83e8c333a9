/*
 * Keeps one login cache per login type under the enum constant name, e.g. "GOOGLE_TYPE". A save
 * overwrites the previous entry of that type, and a read rebuilds a LoginCache from the stored
 * JSON. Writes use apply, so they reach disk in the background.
 */
package com.lanrato.riversdk.core.login.cache

import android.content.Context
import com.lanrato.riversdk.core.login.model.UserType
import org.json.JSONException
import org.json.JSONObject

/** Persistent storage of one [LoginCache] per login type, as JSON in SharedPreferences. */
object LoginCacheStore {
    private const val SP_FILE = "RIVERSDK_LOGIN_CACHE"

    private fun prefs(context: Context) = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getCacheSync(context: Context, userType: UserType): LoginCache? {
        // No entry for the type gives null without parsing.
        val text = prefs(context).getString(userType.name, null) ?: return null
        return try {
            val json = JSONObject(text)
            // A missing uniqueId reads back as null, and a missing cacheTimestamp as 0, so
            // isExpired is true. A missing or non-object loginResult throws JSONException, which
            // gives null.
            LoginCache(
                UserType.toUserType(json.optString("userType")),
                json.optString("uniqueId", null),
                json.getJSONObject("loginResult"),
                json.optLong("cacheTimestamp")
            )
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun saveCache(context: Context, cache: LoginCache) {
        // A cache without a userType is not saved, since the key comes from the type.
        val type = cache.userType ?: return
        // A null uniqueId drops the key from the JSON, and getCacheSync then reads it back as
        // null.
        val json = JSONObject()
            .put("userType", type.name)
            .put("uniqueId", cache.uniqueId)
            .put("loginResult", cache.loginResult)
            .put("cacheTimestamp", cache.cacheTimestamp)
        prefs(context).edit().putString(type.name, json.toString()).apply()
    }

    @JvmStatic
    fun deleteCache(context: Context, userType: UserType) {
        prefs(context).edit().remove(userType.name).apply()
    }

    /** The same as [deleteCache]. */
    @JvmStatic
    fun removeCache(context: Context, userType: UserType) = deleteCache(context, userType)
}
