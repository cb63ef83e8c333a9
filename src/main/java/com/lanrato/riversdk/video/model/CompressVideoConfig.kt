/*
 * Groups three constructor settings with mutable size and duration limits and a loading color
 * string.
 */
package com.lanrato.riversdk.video.model

data class CompressVideoConfig(
    // 压缩预设等级 [SPEED_1] - [SPEED_5],压缩质量依次递减，压缩速度依次递增
    val presetLevel: Int,
    // 码率等级(具体码率是根据源视频的码率来生成的）  0:无变化，正数:码率递增等级数，负数:码率递减等级数
    val bitRateLevel: Int,
    // 压缩后码率最低限制设置 视频变换时，最终计算的码率，如果小于限制的码率，码率会根据限制而得出，取值一般为[VERY_LOW]到[MEDIUM]，单位兆
    val bitRateInMbps: Int,
) {
    /**
     * Properties declared in the body are left out of the data class's equals, hashCode, copy and
     * toString.
     */
    var maxSize = 400L
    var maxDuration = 2L
    var compressLoadingColor: String? = null
}
