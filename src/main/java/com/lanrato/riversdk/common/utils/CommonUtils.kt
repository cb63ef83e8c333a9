/*
 * Returns wall-clock milliseconds since the Unix epoch via System.currentTimeMillis.
 */
package com.lanrato.riversdk.common.utils

/** Small system helpers. */
object CommonUtils {
    @JvmStatic
    fun getSystemTimeMillis(): Long = System.currentTimeMillis()
}
