/*
 * Holds one replaceable strategy, LightVideoLoaderStrategy by default, and routes each public call
 * to it. transcodeVideo reads the source video's properties and fails through the listener if any
 * of them is zero. Otherwise compressConfig derives the target values from the levels, and a
 * one-uri ConfigOptions goes to the strategy. Set the strategy before init and transcoding, since
 * every call uses whichever strategy is current.
 */
package com.lanrato.riversdk.video

import android.content.Context
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.video.utils.compressConfig
import com.lanrato.riversdk.video.utils.getVideoInfo

object VideoManager {

    private var iVideoLoaderStrategy: IVideoLoaderStrategy = LightVideoLoaderStrategy()

    fun setVideoLoaderStrategy(strategy: IVideoLoaderStrategy) {
        this.iVideoLoaderStrategy = strategy
    }

    fun init(context: Context) {
        this.iVideoLoaderStrategy.init(context)
    }

    fun transcodeVideo(
        context: Context,
        uri: Uri,
        resolutionLevel: Int,
        bitRateLevel: Int,
        bitRateInMbps: Int,
        listener: VideoCompressListener?
    ) {
        //获取视频信息
        val videoInfo = getVideoInfo(context, uri)
        LogHelper.i(TAG , "originVideo uri:$uri,originWidth:${videoInfo.width},originHeight:${videoInfo.height},originBitrate:${videoInfo.bitrate},duration:${videoInfo.duration}")
        // A zero width, height, bitrate or duration means the source could not be read. The call
        // ends after onFailure, and the strategy is not reached.
        if(videoInfo.width == 0 || videoInfo.height == 0 || videoInfo.bitrate == 0 || videoInfo.duration == 0L) {
            listener?.onFailure("get origin video info failure")
            return
        }
        LogHelper.i(TAG , "compress config,resolutionLevel:${resolutionLevel},bitRateLevel:${bitRateLevel},bitRateInMbps:${bitRateInMbps}")
        //设置压缩参数（分辨率，压缩比例）
        videoInfo.compressConfig(videoInfo.bitrate,resolutionLevel,bitRateLevel,bitRateInMbps)
        LogHelper.i(TAG , "destVideo destWidth:${videoInfo.width},destHeight:${videoInfo.height},destBitrate:${videoInfo.bitrate}")
        // The width, height and bitrate read back from videoInfo after compressConfig become the
        // target values for this single uri.
        val options = ConfigOptions(mutableListOf(uri), videoInfo.width, videoInfo.height, videoInfo.bitrate)
        iVideoLoaderStrategy.transcodeVideo(context, options, listener)
    }

    fun cancelTranscode() {
        this.iVideoLoaderStrategy.cancelTranscode()
    }

    fun clearCache(context: Context) {
        this.iVideoLoaderStrategy.clearVideoCache(context)
    }

    private val TAG = VideoManager::class.simpleName
}
