package com.lanrato.riversdk.video

import android.net.Uri

/**
 * Bitrate is in bits per second; the strategy divides it by 1000000, so values below one Mbps
 * become zero.
 */
data class ConfigOptions(
    // 待转码的视频
    val uris: List<Uri> = mutableListOf(),
    // 目标视频宽度，单位像素
    val videoWidth: Int,
    // 目标视频高度，单位像素
    var videoHeight: Int,
    // 目标视频码率，单位 Bit
    var bitrate: Int,
)
