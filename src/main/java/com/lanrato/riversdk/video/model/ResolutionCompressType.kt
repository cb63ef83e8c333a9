package com.lanrato.riversdk.video.model

/** Resolution tiers: [type] is the level code, [value] the cap of the longer side in px. */
enum class ResolutionCompressType(val type: Int, val value: Int) {
    /**
     * A higher type code means a smaller cap: 1 is 1920 px and 3 is 854 px.
     */
    HIGH(1, 1920),
    MEDIUM(2, 1280),
    LOW(3, 854)
}
