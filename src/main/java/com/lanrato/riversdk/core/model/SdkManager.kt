/*
 * Gives read-only SDK facts under readable names; each getter reads SDKInformation again on every
 * call. config and appData are the same DataBundle parsed from the settings file.
 */
package com.lanrato.riversdk.core.model

/** SDK state and configuration under its readable name; every member reads [SDKInformation]. */
class SdkManager private constructor() {
    val config: DataBundle get() = SDKInformation.getInstance().config
    val appData: DataBundle get() = SDKInformation.getInstance().appData
    /**
     * The per-install UUID, created and stored on its first read.
     */
    val uniqueId: String get() = SDKInformation.getInstance().installId
    /**
     * The ANDROID_ID, or "" when the system has none.
     */
    val deviceId: String get() = SDKInformation.getInstance().androidId
    /**
     * "" when the settings file has no PTCODE key.
     */
    val channelCode: String get() = SDKInformation.getInstance().appData.getStringData("PTCODE")

    companion object {
        private val INSTANCE = SdkManager()

        @JvmStatic
        fun getInstance(): SdkManager = INSTANCE
    }
}
