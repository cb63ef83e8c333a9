package com.lanrato.riversdk.common.utils

import android.os.Handler
import android.os.Looper

/** Main-thread helpers for the event bus: a main-looper Handler and the main-thread check. */
object ThreadUtils {
    @JvmStatic
    fun getExecutor(): Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
