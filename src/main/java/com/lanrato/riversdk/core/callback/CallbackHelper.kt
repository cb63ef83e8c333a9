package com.lanrato.riversdk.core.callback

/** Delivers a result code with a `msg` map to a game callback. */
object CallbackHelper {
    @JvmStatic
    fun sendResult(code: Int, msg: String, callback: SDKCallback?) {
        // With a null callback the result is dropped.
        callback?.onResult(code, hashMapOf("msg" to msg))
    }
}
