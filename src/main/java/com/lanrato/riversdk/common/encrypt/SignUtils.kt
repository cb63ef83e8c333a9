package com.lanrato.riversdk.common.encrypt

/** Signs an already joined parameter string; delegates to [d]. */
object SignUtils {
    @JvmStatic
    fun sign(text: String): String = d.a(text)
}
