package com.lanrato.riversdk.common.utils

/** Empty checks; delegates to [y]. */
object StringUtils {
    @JvmStatic
    fun isEmpty(s: String?): Boolean = y.b(s)

    @JvmStatic
    fun isNotEmpty(s: String?): Boolean = y.d(s)
}
