/*
 * Runs video compression as a suspend call and prepares its inputs: it reads source metadata,
 * chooses a target bitrate and frame size, and manages the output folder. compressVideo moves to
 * the IO dispatcher and wraps translateVideo in runCatching, so the caller gets each outcome as a
 * Result<File>. translateVideo starts VideoManager.transcodeVideo with its own listener. It then
 * suspends until a success, failure or cancellation callback completes the continuation, and it
 * passes every event on to the caller's optional listener. compressConfig changes a VideoInfo in
 * place: it overwrites the bitrate first and then shrinks the width and height through
 * compressResolution.
 */
package com.lanrato.riversdk.video.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.FileHelper
import com.lanrato.riversdk.video.VideoCompressListener
import com.lanrato.riversdk.video.VideoManager
import com.lanrato.riversdk.video.model.BitRateCompressType
import com.lanrato.riversdk.video.model.BitRateType
import com.lanrato.riversdk.video.model.ResolutionCompressType
import com.lanrato.riversdk.video.model.VideoInfo
import com.lanrato.riversdk.video.model.getCompressBitRate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Public log tag that every log call in this file uses.
 */
const val TAG = "VideoCompressUtils"
/**
 * Folder name that generateVideoParentPath appends under the app's files directory;
 * deleteCompressVideo removes this folder.
 */
const val COMPRESS_VIDEO_DIR = "/Movies/videos"

// 默认压缩比特率，在使用下面压缩比特率等级的时候，会基于这个值在计算出建议压缩的比特率
private const val DEFAULT_COMPRESS_BITRATE_1080P = 6 * 1_000_000 //6Mbps
private const val DEFAULT_COMPRESS_BITRATE_720P = 4 * 1_000_000 //4Mbps
private const val DEFAULT_COMPRESS_BITRATE_480P = 3 * 1_000_000 //3Mbps

/**
 * 压缩视频文件
 */
suspend fun Uri.compressVideo(
    context: Context,
    resolutionLevel: Int,
    bitRateLevel: Int,
    bitRateInMbps: Int,
    listener: VideoCompressListener?
): Result<File> {
    // runCatching sits inside the IO context, so a throw while starting the transcode and a
    // resumeWithException from the listener both become Result.failure instead of reaching the
    // caller.
    return withContext(Dispatchers.IO) {
        runCatching {
            translateVideo(context, this@compressVideo, resolutionLevel, bitRateLevel, bitRateInMbps, listener)
        }
    }
}

/**
 * Suspends until one of the listener's terminal callbacks completes cont. onStart and onProgress
 * only forward to customListener and never resume the continuation.
 */
private suspend fun translateVideo(
    context: Context,
    videoUri: Uri,
    resolutionType: Int,
    compressType: Int,
    destMegaBitrate: Int,
    customListener: VideoCompressListener?
): File =
    suspendCancellableCoroutine { cont ->
        VideoManager.transcodeVideo(context, videoUri, resolutionType, compressType, destMegaBitrate,
            object : VideoCompressListener {
                // Only logs and forwards; the caller stays suspended.
                override fun onStart() {
                    LogHelper.i(TAG, "onStart")
                    customListener?.onStart()
                }

                override fun onSuccess(totalTime: Long, filePath: String?) {
                    // A null path resumes with an exception, which compressVideo turns into a
                    // failed Result. The listener still gets onSuccess with the null path.
                    filePath?.let {
                        cont.resume(File(it))
                    } ?: cont.resumeWithException(Exception("compressed file path is null"))
                    LogHelper.i(TAG, "onSuccess filePath=$filePath")
                    customListener?.onSuccess(totalTime, filePath)
                }

                // Forwarded without logging, because this may fire many times per job.
                override fun onProgress(progress: Float) {
                    customListener?.onProgress(progress)
                }

                // Cancellation cancels the continuation, so compressVideo returns a failed Result.
                override fun onCancelled() {
                    cont.cancel()
                    LogHelper.i(TAG, "onCancelled")
                    customListener?.onCancelled()
                }

                // The message is wrapped in a plain Exception, so the caller can read it from
                // Result.exceptionOrNull()?.message.
                override fun onFailure(failureMessage: String) {
                    cont.resumeWithException(Exception(failureMessage))
                    LogHelper.e(TAG, "onFailure,failureMessage:$failureMessage")
                    customListener?.onFailure(failureMessage)
                }
            })
    }

/**
 * A pending compressVideo ends only through the listener callbacks in translateVideo, so this call
 * affects it only when the manager reports back through them.
 */
fun cancelCompressVideo() {
    VideoManager.cancelTranscode()
}

/**
 * Removes the whole output folder with its contents. generateVideoParentPath creates the folder
 * first if it is missing, and any exception is only logged, so the caller gets no failure signal.
 */
fun Context.deleteCompressVideo() {
    try {
        FileHelper.deleteRecursively(generateVideoParentPath(COMPRESS_VIDEO_DIR))
    } catch (e: Exception) {
        e.printStackTrace()
        LogHelper.e(TAG, "deleteCompressVideo failed:${e.message}")
    }
}

/**
 * 获取视频压缩文件的父文件夹，如果该文件夹不存在则自动创建
 */
fun Context.generateVideoParentPath(folderName: String): String {
    // getExternalFilesDir can return null when external storage is unavailable; the internal
    // filesDir is then used instead.
    val mediaStorageDir = getExternalFilesDir(null) ?: filesDir
    // COMPRESS_VIDEO_DIR already starts with a slash, so the string holds a doubled separator such
    // as "files//Movies/videos"; java.io.File collapses it.
    val path = "${mediaStorageDir?.absolutePath}${File.separator}$folderName"
    val file = File(path)
    if (!file.exists()) {
        // mkdirs also creates any missing parent folders; the path string is returned whether or
        // not the folder exists afterwards.
        file.mkdirs()
    }
    return path
}

/**
 * Any exception, such as an unreadable URI or a metadata value that is not a number, is printed
 * and turns into VideoInfo(0, 0, 0). The retriever is released in finally on both paths.
 */
fun getVideoInfo(context: Context, videoPath: Uri): VideoInfo {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, videoPath)
        // The helpers parse to Double and then truncate to Int, so "1920" becomes 1920.
        val width = prepareVideoWidth(retriever).toInt()
        val height = prepareVideoHeight(retriever).toInt()
        val bitrate = prepareVideoBitRate(retriever).toInt()
        val duration = prepareVideoDuration(retriever)
        val mimeType = prepareVideoMimeType(retriever)
        return VideoInfo(width, height, bitrate, duration, mimeType)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        retriever.release()
    }
    return VideoInfo(0, 0, 0)
}

/**
 * Each prepare* helper maps missing or empty metadata to 0 (or "" for the MIME type). A
 * non-numeric value throws NumberFormatException, which getVideoInfo catches.
 */
@SuppressLint("NewApi")
fun prepareVideoWidth(mediaMetadataRetriever: MediaMetadataRetriever): Double {
    val stringWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
    return if (stringWidth.isNullOrEmpty()) 0.0 else stringWidth.toDouble()
}

@SuppressLint("NewApi")
fun prepareVideoHeight(mediaMetadataRetriever: MediaMetadataRetriever): Double {
    val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
    return if (height.isNullOrEmpty()) 0.0 else height.toDouble()
}

@SuppressLint("NewApi")
fun prepareVideoMimeType(mediaMetadataRetriever: MediaMetadataRetriever): String {
    val mimeType = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
    return if (mimeType.isNullOrEmpty()) "" else mimeType
}

@SuppressLint("NewApi")
fun prepareVideoDuration(mediaMetadataRetriever: MediaMetadataRetriever): Long {
    // The duration key is reported in milliseconds.
    val durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    return if (durationStr.isNullOrEmpty()) 0L else durationStr.toLong()
}

@SuppressLint("NewApi")
fun prepareVideoBitRate(mediaMetadataRetriever: MediaMetadataRetriever): Double {
    // The bitrate key is reported in bits per second, the same unit compressConfig uses.
    val bitRate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
    return if (bitRate.isNullOrEmpty()) 0.0 else bitRate.toDouble()
}

/**
 * 计算目标视频的压缩参数（码率与分辨率）
 */
fun VideoInfo.compressConfig(
    originBitrate: Int,//源文件的码率
    resolutionLevel: Int,
    bitRateLevel: Int,
    bitRateInMbps: Int
) {
    // 计算视频的码率
    bitrate = (if (bitRateInMbps != 0) {
        // A non-zero bitRateInMbps overrides both levels; for example, 5 becomes 5_000_000 before
        // clamping.
        bitRateInMbps * 1_000_000
    } else when (resolutionLevel) {
        // Each resolution level picks its own standard (6, 4 or 3 Mbps). The bitrate level only
        // chooses the BitRateType passed to getCompressBitRate, and an unknown bitrate level falls
        // back to Normal.
        ResolutionCompressType.HIGH.type -> when (bitRateLevel) {
            BitRateCompressType.VERY_LOW.type -> getCompressBitRate(
                BitRateType.VeryLow(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
            BitRateCompressType.LOW.type -> getCompressBitRate(
                BitRateType.Low(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
            BitRateCompressType.NORMAL.type -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
            BitRateCompressType.HIGH.type -> getCompressBitRate(
                BitRateType.High(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
            BitRateCompressType.VERY_HIGH.type -> getCompressBitRate(
                BitRateType.VeryHigh(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
            else -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_1080P)
            )
        }
        ResolutionCompressType.MEDIUM.type -> when (bitRateLevel) {
            BitRateCompressType.VERY_LOW.type -> getCompressBitRate(
                BitRateType.VeryLow(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
            BitRateCompressType.LOW.type -> getCompressBitRate(
                BitRateType.Low(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
            BitRateCompressType.NORMAL.type -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
            BitRateCompressType.HIGH.type -> getCompressBitRate(
                BitRateType.High(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
            BitRateCompressType.VERY_HIGH.type -> getCompressBitRate(
                BitRateType.VeryHigh(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
            else -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
        }
        ResolutionCompressType.LOW.type -> when (bitRateLevel) {
            BitRateCompressType.VERY_LOW.type -> getCompressBitRate(
                BitRateType.VeryLow(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
            BitRateCompressType.LOW.type -> getCompressBitRate(
                BitRateType.Low(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
            BitRateCompressType.NORMAL.type -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
            BitRateCompressType.HIGH.type -> getCompressBitRate(
                BitRateType.High(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
            BitRateCompressType.VERY_HIGH.type -> getCompressBitRate(
                BitRateType.VeryHigh(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
            else -> getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_480P)
            )
        }
        else -> {
            // An unknown resolution level uses Normal at the 720p standard, while the resolution
            // step below leaves the size unchanged.
            getCompressBitRate(
                BitRateType.Normal(standard = DEFAULT_COMPRESS_BITRATE_720P)
            )
        }
    }).coerceAtLeast(2_000_000)// 码率不能太低
        .coerceAtMost(originBitrate)// 视频的码率不能超过原始视频的码率

    // The 2 Mbps floor is applied before the cap at originBitrate, so the cap wins. A source at
    // 1_500_000 yields 1_500_000, and an originBitrate of 0 yields 0.
    LogHelper.i(TAG, "dest compress bitrate=${bitrate}")

    // 按分辨率等级限制高宽最大值
    when (resolutionLevel) {
        ResolutionCompressType.HIGH.type -> {
            if (width >= ResolutionCompressType.HIGH.value || height >= ResolutionCompressType.HIGH.value) {
                compressResolution(this, ResolutionCompressType.HIGH.value)
            }
        }
        ResolutionCompressType.MEDIUM.type -> {
            if (width >= ResolutionCompressType.MEDIUM.value || height >= ResolutionCompressType.MEDIUM.value) {
                compressResolution(this, ResolutionCompressType.MEDIUM.value)
            }
        }
        ResolutionCompressType.LOW.type -> {
            if (width >= ResolutionCompressType.LOW.value || height >= ResolutionCompressType.LOW.value) {
                compressResolution(this, ResolutionCompressType.LOW.value)
            }
        }
    }
}

/**
 * 视频压缩修改分辨率
 * 目前简单实现比例调整需求
 */
fun compressResolution(videoInfo: VideoInfo, largerSide: Int) {
    // Multiplying before dividing keeps integer precision, and the division truncates. For
    // 1920x1080 with 1280, the height becomes 1080*1280/1920 = 720; for 1000x563 with 640, it
    // becomes 360320/1000 = 360.
    if (videoInfo.width >= videoInfo.height) {
        val destHeight = videoInfo.height * largerSide / videoInfo.width
        videoInfo.height = destHeight
        videoInfo.width = largerSide
    } else {
        // The portrait case mirrors the one above, so 1080x1920 with 1280 becomes 720x1280.
        val destWidth = videoInfo.width * largerSide / videoInfo.height
        videoInfo.width = destWidth
        videoInfo.height = largerSide
    }
}
