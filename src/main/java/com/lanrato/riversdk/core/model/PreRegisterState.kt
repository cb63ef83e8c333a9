package com.lanrato.riversdk.core.model

/** Pre-registration state: whether a pre-register purchase was found for this user. */
class PreRegisterState private constructor() {
    /**
     * Starts false and lives only in memory, so it resets when the process restarts.
     */
    private var preRegisterPurchaseFound = false

    fun setPreRegisterPurchaseFound(found: Boolean) {
        preRegisterPurchaseFound = found
    }

    /** True when a pre-register purchase was found. */
    fun isPreRegisterPurchaseFound(): Boolean = preRegisterPurchaseFound

    /** Pre-registration known from another source; none exists in this SDK, so false. */
    fun isPreRegisteredElsewhere(): Boolean = false

    companion object {
        private val INSTANCE = PreRegisterState()

        @JvmStatic
        fun getInstance(): PreRegisterState = INSTANCE
    }
}
