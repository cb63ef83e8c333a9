/*
 * Bitrate constants in bits per second, and the mapping from a BitRateType level to a concrete
 * bitrate.
 */
@file:JvmName("VideoInfoKt")

package com.lanrato.riversdk.video.model

const val ONE_MBPS_BITRATE = 1000000
/**低质量码率标准值*/
 const val STANDARD_LOW_BITRATE = 3000000
/**中等码率标准值*/
const val STANDARD_MEDIUM_BITRATE = 4000000
/**高质量码率*/
const val STANDARD_HIGH_BITRATE = 6000000

const val INCREMENT_CHANGE_BITRATE = ONE_MBPS_BITRATE / 2
/**视频最小码率限制为2M*/
const val VIDEO_MIN_BITRATE = 2 * ONE_MBPS_BITRATE

/**
 * Shifts the standard by 0, 1 or 2 steps of 500,000. For example, Low(3000000) gives 2,500,000,
 * and VeryLow(3000000) gives 2,000,000, which equals VIDEO_MIN_BITRATE.
 */
fun getCompressBitRate(type: BitRateType): Int = when(type){
    is BitRateType.VeryLow -> {
        type.standard - INCREMENT_CHANGE_BITRATE * 2
    }
    is BitRateType.Low -> {
        type.standard - INCREMENT_CHANGE_BITRATE
    }
    is BitRateType.Normal -> {
        type.standard
    }
    is BitRateType.High -> {
        type.standard + INCREMENT_CHANGE_BITRATE
    }
    is BitRateType.VeryHigh -> {
        type.standard + INCREMENT_CHANGE_BITRATE * 2
    }
}
