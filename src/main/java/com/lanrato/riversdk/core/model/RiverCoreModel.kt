package com.lanrato.riversdk.core.model

/** The core SDK model under another name; its config is [SDKInformation]'s. */
class RiverCoreModel private constructor() {
    /**
     * Read on each access, so it always matches SDKInformation's settings.
     */
    val config: DataBundle get() = SDKInformation.getInstance().config

    companion object {
        private val INSTANCE = RiverCoreModel()

        @JvmStatic
        fun getInstance(): RiverCoreModel = INSTANCE
    }
}
