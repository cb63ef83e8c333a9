package com.lanrato.riversdk.common.encrypt

import java.security.MessageDigest

/** MD5 digest as lower-case hex: the one digest behind every request sign and id in the SDK. */
object Md5Utils {
    /**
     * Text is hashed as UTF-8, and the result is always 32 lower-case hex characters.
     */
    @JvmStatic
    fun getMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
