package com.lanrato.riversdk.video.model

/**
 * 视频信息
 *
 * @param width 视频宽度
 * @param height 视频高度
 * @param bitrate 比特率
 * @param duration 视频时长（单位毫秒）
 * @param mimeType 视频MIME格式
 */
data class VideoInfo(
    var width: Int,
    var height: Int,
    var bitrate: Int,
    val duration: Long = 0L,
    val mimeType: String = ""
)
