package com.lanrato.riversdk.core.model

/** The core SDK model under another name; its config is [e]'s. */
class RiverCoreModel private constructor() {
    val config: DataBundle get() = e.n().q()

    companion object {
        private val INSTANCE = RiverCoreModel()

        @JvmStatic
        fun getInstance(): RiverCoreModel = INSTANCE
    }
}
