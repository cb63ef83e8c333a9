package com.lanrato.riversdk.core.model

/** Pre-registration state: whether a pre-register purchase was found for this user. */
class i private constructor() {
    private var preRegisterPurchaseFound = false

    fun b(found: Boolean) {
        preRegisterPurchaseFound = found
    }

    /** True when a pre-register purchase was found. */
    fun E(): Boolean = preRegisterPurchaseFound

    /** Pre-registration known from another source; none exists in this SDK, so false. */
    fun D(): Boolean = false

    companion object {
        private val INSTANCE = i()

        @JvmStatic
        fun m(): i = INSTANCE
    }
}
