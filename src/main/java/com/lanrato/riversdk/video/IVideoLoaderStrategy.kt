/*
 * Contract for a swappable transcoding backend that VideoManager delegates to: setup, compressing
 * a ConfigOptions batch with callbacks, cancelling, and clearing output.
 */
package com.lanrato.riversdk.video

import android.content.Context

interface IVideoLoaderStrategy {
    /**
     * 执行初始化
     */
    fun init(context: Context)

    /**
     * 执行处理逻辑
     */
    fun transcodeVideo(context: Context, options: ConfigOptions, listener: VideoCompressListener?)

    /**
     * 取消转码
     */
    fun cancelTranscode()

    /**
     * 清除转码缓存
     */
    fun clearVideoCache(context: Context)
}
