/*
 * Adapts the LightCompressor library's VideoCompressor to IVideoLoaderStrategy. transcodeVideo
 * turns ConfigOptions into two things: a shared-storage target under "videos" in the movies
 * location, and a LOW-quality Configuration with the requested size and bitrate. It then starts
 * compression with a CompressionListener that passes each callback, minus its index, to the
 * optional VideoCompressListener and logs it. cancelTranscode and clearVideoCache hand off to
 * VideoCompressor.cancel and the deleteCompressVideo extension, and init does nothing.
 */
package com.lanrato.riversdk.video

import android.content.Context
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.config.SaveLocation
import com.abedelazizshe.lightcompressorlibrary.config.SharedStorageConfiguration
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.video.utils.deleteCompressVideo

class LightVideoLoaderStrategy : IVideoLoaderStrategy {

    private val TAG = "LightVideoLoaderStrategy"

    /**
     * 执行初始化
     */
    override fun init(context: Context) {
    }

    /**
     * 执行处理逻辑
     */
    override fun transcodeVideo(
        context: Context,
        options: ConfigOptions,
        listener: VideoCompressListener?
    ) {
        // Only the application context is passed to the compressor, so an Activity given by the
        // caller is not handed to the library.
        val appContext = context.applicationContext
        val videoUris = options.uris
        // 设置文件保存路径
        val storageConfiguration = SharedStorageConfiguration(SaveLocation.movies, "videos")

        // 输出文件名沿用源视频 uri 的最后一段路径
        val videoName = options.uris.map { it.pathSegments.last() }
        // 压缩的设置
        val configuration = Configuration(
            quality = VideoQuality.LOW,
            isMinBitrateCheckEnabled = false,
            videoBitrateInMbps = options.bitrate / 1000000,
            videoHeight = options.videoHeight.toDouble(),
            videoWidth = options.videoWidth.toDouble(),
            videoNames = videoName
        )
        // The bitrate reaches the library in whole Mbps by integer division: 2,500,000 becomes 2,
        // and anything below 1,000,000 becomes 0. The library's minimum-bitrate check is switched
        // off above.
        VideoCompressor.start(
            context = appContext,
            uris = videoUris,
            isStreamable = false,
            sharedStorageConfiguration = storageConfiguration,
            configureWith = configuration,
            listener = object : CompressionListener {
                // The per-uri index is dropped here and in every other callback, so only the
                // percent reaches the listener.
                override fun onProgress(index: Int, percent: Float) {
                    listener?.onProgress(percent)
                }

                override fun onStart(index: Int) {
                    listener?.onStart()
                    LogHelper.d(TAG, "compression onStart,index:${index}")
                }

                override fun onSuccess(index: Int, size: Long, path: String?) {
                    listener?.onSuccess(size, path)
                    LogHelper.d(TAG, "compression onSuccess,index:${index},size:${size},path:${path}")
                }

                override fun onFailure(index: Int, failureMessage: String) {
                    listener?.onFailure(failureMessage)
                    LogHelper.e(TAG, "failureMessage:$failureMessage")

                }

                override fun onCancelled(index: Int) {
                    listener?.onCancelled()
                    LogHelper.d(TAG, "compression has been cancelled")
                }
            },
        )
        LogHelper.d(TAG , "videoBitrateInMbps:${options.bitrate / 1000000}")
    }

    /**
     * Any Throwable from the library's cancel is caught and only logged, not rethrown to the
     * caller.
     */
    override fun cancelTranscode() {
        try {
            VideoCompressor.cancel()
        } catch (e: Throwable) {
            LogHelper.e(TAG, "cancelTranscode error:" + e.message)
        }
    }

    override fun clearVideoCache(context: Context) {
        context.deleteCompressVideo()
    }
}
