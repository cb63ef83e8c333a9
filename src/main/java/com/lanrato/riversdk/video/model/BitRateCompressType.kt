package com.lanrato.riversdk.video.model

/** Bitrate tiers: [type] is the level code, steps down (negative) or up (positive) from NORMAL. */
enum class BitRateCompressType(val type: Int) {
    /**
     * The codes run from -2 to 2 with no gaps, so type equals ordinal - 2.
     */
    VERY_LOW(-2),
    LOW(-1),
    NORMAL(0),
    HIGH(1),
    VERY_HIGH(2)
}
