// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
// It does no encoding: it copies each source into the output folder and reports as the library does.
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import com.abedelazizshe.lightcompressorlibrary.config.SharedStorageConfiguration
import java.io.File
import kotlin.concurrent.thread

/**
 * Copies each source Uri to `<external files dir or files dir>/<saveAt folder>/<subFolderName>/<videoName>` on a
 * worker thread, calling the listener on that thread: onStart, onProgress per 64 KB chunk, then onSuccess with the
 * size and path; onFailure when the source cannot be read; onCancelled when [cancel] was called before the next chunk.
 */
object VideoCompressor {
    private const val CHUNK = 64 * 1024

    @Volatile
    private var cancelled = false

    fun start(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        sharedStorageConfiguration: SharedStorageConfiguration,
        configureWith: Configuration,
        listener: CompressionListener,
    ) {
        cancelled = false
        thread(name = "VideoCompressor", isDaemon = true) {
            val dir = File(
                context.getExternalFilesDir(null) ?: context.filesDir,
                sharedStorageConfiguration.saveAt.folder + File.separator + sharedStorageConfiguration.subFolderName
            )
            uris.forEachIndexed { index, uri ->
                listener.onStart(index)
                val bytes = try {
                    context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                } catch (e: Exception) {
                    listener.onFailure(index, "cannot read $uri: ${e.message}")
                    return@forEachIndexed
                }
                dir.mkdirs()
                // isStreamable and the quality, bitrate and size settings are ignored here; the
                // library encodes with them.
                val out = File(dir, configureWith.videoNames.getOrNull(index) ?: "video_$index.mp4")
                out.outputStream().use { stream ->
                    var written = 0
                    do {
                        if (cancelled) break
                        val n = minOf(CHUNK, bytes.size - written)
                        stream.write(bytes, written, n)
                        written += n
                        listener.onProgress(index, if (bytes.isEmpty()) 100f else written * 100f / bytes.size)
                    } while (written < bytes.size)
                }
                if (cancelled) {
                    out.delete()
                    listener.onCancelled(index)
                    return@thread
                }
                listener.onSuccess(index, out.length(), out.absolutePath)
            }
        }
    }

    /** Stops the running copy before its next chunk; it then reports onCancelled. */
    fun cancel() {
        cancelled = true
    }
}
