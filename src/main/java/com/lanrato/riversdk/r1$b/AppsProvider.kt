package com.lanrato.riversdk.`r1$b`

import com.lanrato.riversdk.core.RiverSDKApplicationProxy

/** Provides the `apps` field of encrypted requests: the installed package names, comma-separated. */
class AppsProvider {
    /**
     * Flag 0 reads only the basic package info. From Android 11 the list holds only the packages
     * visible to this app.
     */
    fun getInstalledPackageNames(): String = RiverSDKApplicationProxy.getContext().packageManager
        .getInstalledPackages(0).joinToString(",") { it.packageName }

    companion object {
        private val INSTANCE = AppsProvider()

        @JvmStatic
        fun getInstance(): AppsProvider = INSTANCE
    }
}
