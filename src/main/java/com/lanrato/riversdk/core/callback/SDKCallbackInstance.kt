package com.lanrato.riversdk.core.callback

/** Registry of the game's callbacks by type. */
class SDKCallbackInstance private constructor() {

    /** The kinds of game callbacks the SDK keeps. */
    enum class SDKCallbackType { LOGIN, SWITCH_ACCOUNT }

    /**
     * Values are stored untyped, so callers cast what getCallback returns to the interface they
     * expect for that type.
     */
    private val callbacks = HashMap<SDKCallbackType, Any>()

    /** Registers (or with null removes) the game's callback of [type]. */
    fun register(type: SDKCallbackType, callback: Any?) {
        // Registering a second callback for the same type replaces the first one.
        if (callback == null) callbacks.remove(type) else callbacks[type] = callback
    }

    fun hasCallback(type: SDKCallbackType): Boolean = callbacks.containsKey(type)

    /**
     * Returns null when nothing is registered for the type.
     */
    fun getCallback(type: SDKCallbackType): Any? = callbacks[type]

    companion object {
        private val INSTANCE = SDKCallbackInstance()

        @JvmStatic
        fun getInstance(): SDKCallbackInstance = INSTANCE
    }
}
