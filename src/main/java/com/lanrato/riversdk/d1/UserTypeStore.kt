/*
 * Keeps the last login type and a reset flag in a private SharedPreferences file, through one
 * shared instance. Each call falls back to the application context from RiverSDKApplicationProxy
 * when given a null context, so callers without an activity can use it. Writes use apply(), so
 * they return before reaching disk.
 */
package com.lanrato.riversdk.d1

import android.content.Context
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.login.model.UserType

/** The locally stored last login type and its reset mark (SharedPreferences). */
class UserTypeStore private constructor() {

    private fun prefs(context: Context?) = (context ?: RiverSDKApplicationProxy.getContext())
        .getSharedPreferences(SP_FILE, Context.MODE_PRIVATE)

    /**
     * This is null until a type has been saved; the stored value is the type's toString() form.
     */
    fun getSavedUserType(context: Context?): String? = prefs(context).getString(KEY_USER_TYPE, null)

    fun saveUserType(context: Context?, userType: UserType) {
        prefs(context).edit().putString(KEY_USER_TYPE, userType.toString()).apply()
    }

    /** Sets or clears the mark that the stored type must be reset. */
    fun saveUserType(context: Context?, reset: Boolean) {
        prefs(context).edit().putBoolean(KEY_RESET, reset).apply()
    }

    /**
     * This is false until a flag has been written.
     */
    fun shouldResetUserType(context: Context?): Boolean = prefs(context).getBoolean(KEY_RESET, false)

    companion object {
        private const val SP_FILE = "RIVERSDK_USER_TYPE"
        private const val KEY_USER_TYPE = "USER_TYPE"
        private const val KEY_RESET = "RESET_USER_TYPE"
        private val INSTANCE = UserTypeStore()

        @JvmStatic
        fun getInstance(): UserTypeStore = INSTANCE
    }
}
