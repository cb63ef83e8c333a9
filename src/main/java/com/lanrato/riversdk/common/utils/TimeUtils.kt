package com.lanrato.riversdk.common.utils

/** The request timestamp. */
object TimeUtils {
    /** The request timestamp: Unix time in seconds. */
    @JvmStatic
    fun currentTimestamp(): String = (System.currentTimeMillis() / 1000).toString()
}
