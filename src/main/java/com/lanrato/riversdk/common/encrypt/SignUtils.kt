package com.lanrato.riversdk.common.encrypt

/** Signs an already joined parameter string; delegates to [Md5Utils.getMd5]. */
object SignUtils {
    @JvmStatic
    fun sign(text: String): String = Md5Utils.getMd5(text)
}
