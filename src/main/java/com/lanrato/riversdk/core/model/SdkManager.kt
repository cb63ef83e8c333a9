package com.lanrato.riversdk.core.model

/** SDK state and configuration under its readable name; every member reads [e]. */
class SdkManager private constructor() {
    val config: DataBundle get() = e.n().q()
    val appData: DataBundle get() = e.n().y()
    val uniqueId: String get() = e.n().C()
    val deviceId: String get() = e.n().g()
    val channelCode: String get() = e.n().y().getStringData("PTCODE")

    companion object {
        private val INSTANCE = SdkManager()

        @JvmStatic
        fun getInstance(): SdkManager = INSTANCE
    }
}
