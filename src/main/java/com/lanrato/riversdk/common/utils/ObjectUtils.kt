package com.lanrato.riversdk.common.utils

/** Empty check and debug dump; delegates to [y]. */
object ObjectUtils {
    @JvmStatic
    fun isEmpty(s: String?): Boolean = y.b(s)

    @JvmStatic
    fun toDebugString(o: Any?): String = y.a(o)
}
