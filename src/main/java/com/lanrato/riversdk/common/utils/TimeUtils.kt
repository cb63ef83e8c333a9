package com.lanrato.riversdk.common.utils

/** The request timestamp; delegates to [f.c]. */
object TimeUtils {
    @JvmStatic
    fun currentTimestamp(): String = f.c()
}
