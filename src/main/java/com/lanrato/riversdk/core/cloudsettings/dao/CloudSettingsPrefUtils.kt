/*
 * Reads and writes typed cloud settings in one shared-preferences file. Every getter and setter
 * forwards to SpUtils with the same file name, so a value set here is the one read back under the
 * same key.
 */
package com.lanrato.riversdk.core.cloudsettings.dao

import android.content.Context
import android.os.Bundle

import com.lanrato.riversdk.common.utils.SpUtils
import com.lanrato.riversdk.core.model.SettingsStore

class CloudSettingsPrefUtils : SettingsStore, CloudSettingsSharePreKey {

    /**
     * Every method passes this name to SpUtils, so all settings share one file. Values written
     * under another file name are not seen here.
     */
    private var RIVERSDK_CLOUD_SETTINGS_SP_FILE = "RIVERSDK_CLOUD_SETTINGS_SP_FILE"

    /**
     * The defaultValue is passed to SpUtils unchanged, and this class adds no fallback of its own.
     */
    override fun getBool(context: Context?, key: String, defaultValue: Boolean): Boolean {
        return SpUtils.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getInt(context: Context?, key: String, defaultValue: Int): Int {
        return SpUtils.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getLong(context: Context?, key: String, defaultValue: Long): Long {
        return SpUtils.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getString(context: Context?, key: String, defaultValue: String): String {
        return SpUtils.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun setBool(context: Context?, key: String, value: Boolean) {
        return SpUtils.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    /**
     * Writes the whole bundle in one call with no key of its own, unlike the single-value setters.
     */
    override fun setBundle(context: Context?, bundle: Bundle?) {
        return SpUtils.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, bundle)
    }

    override fun setInt(context: Context?, key: String, value: Int) {
        return SpUtils.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    override fun setLong(context: Context?, key: String, value: Long) {
        return SpUtils.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    override fun setString(context: Context?, key: String, value: String) {
        return SpUtils.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }
}
