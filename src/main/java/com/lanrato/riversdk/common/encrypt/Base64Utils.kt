package com.lanrato.riversdk.common.encrypt

import android.util.Base64

/** Base64 decoder (web-login deep-link data). */
object Base64Utils {
    /**
     * DEFAULT accepts line breaks in the input; malformed Base64 throws IllegalArgumentException.
     */
    @JvmStatic
    fun decode(base64: String): ByteArray = Base64.decode(base64, Base64.DEFAULT)
}
