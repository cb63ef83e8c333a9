package com.lanrato.riversdk.common.utils

import android.content.Context

/** SharedPreferences boolean get/put; delegates to [SpUtils]. */
object a_2 {
    @JvmStatic
    fun a(context: Context?, file: String, key: String, def: Boolean): Boolean = SpUtils.get(context, file, key, def)

    @JvmStatic
    fun b(context: Context?, file: String, key: String, value: Boolean) = SpUtils.put(context, file, key, value)
}
