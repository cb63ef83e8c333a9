package com.lanrato.riversdk.common.encrypt

/** MD5 hex of a string; delegates to [d]. */
object Md5Utils {
    @JvmStatic
    fun getMd5(text: String): String = d.a(text)
}
