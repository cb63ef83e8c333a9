package com.lanrato.riversdk.common.utils

/** Empty checks. */
object StringUtils {
    /** Is the text null or empty. */
    @JvmStatic
    fun isEmpty(s: String?): Boolean = s == null || s.isEmpty()

    /** Is the text neither null nor empty. */
    @JvmStatic
    fun isNotEmpty(s: String?): Boolean = !isEmpty(s)
}
