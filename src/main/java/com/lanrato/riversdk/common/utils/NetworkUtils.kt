/*
 * Reports whether the active network is connected; a null context or a missing connectivity
 * service gives false.
 */
package com.lanrato.riversdk.common.utils

import android.content.Context
import android.net.ConnectivityManager

/** Network state check. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // With no active network the left side is null, so the comparison yields false.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
