package com.lanrato.riversdk.component.core.model

/** Identifies the store/channel a purchase or build belongs to. */
class PlatformInfo {
    /**
     * Code that uses name() or ordinal() depends on these spellings and this order.
     */
    enum class Platform {
        GOOGLEPLAY,
        SAMSUNG
    }
}
