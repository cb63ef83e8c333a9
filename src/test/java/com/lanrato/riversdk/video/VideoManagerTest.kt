/*
 * Runs VideoManager's transcode, cancel and cache-clearing paths and the suspending compressVideo
 * extension under Robolectric, against a VideoCompressor that copies the source in 64 KB chunks on
 * a worker thread instead of encoding it. Each test writes a 200 KB file and has
 * ShadowMediaMetadataRetriever report its metadata. It passes that file with the MEDIUM resolution
 * and NORMAL bitrate types, and records every listener callback in a Recorder. transcode blocks on
 * the Recorder's latch until a terminal callback arrives, so assertions read the event list only
 * after the worker thread has reported.
 */
package com.lanrato.riversdk.video

import android.content.Context
import android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import com.lanrato.riversdk.video.model.BitRateCompressType
import com.lanrato.riversdk.video.model.ResolutionCompressType
import com.lanrato.riversdk.video.utils.cancelCompressVideo
import com.lanrato.riversdk.video.utils.compressVideo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** VideoManager through LightVideoLoaderStrategy and the compressor stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoManagerTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val medium = ResolutionCompressType.MEDIUM.type
    private val normal = BitRateCompressType.NORMAL.type

    /** A 1920x1080, 8 Mbps, 10 s source of 200 KB whose metadata the media shadow reports. */
    private fun source(): Uri {
        // The file must hold real bytes because the compressor reads it through the content
        // resolver, and the success event carries the copied length ("success 200000"). Each call
        // overwrites the same clip.mp4.
        val file = File(ctx.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(200_000)) }
        val uri = Uri.fromFile(file)
        // Metadata is keyed by the DataSource built from this context and Uri, so a retriever
        // opened on the same Uri finds it; missing.mp4 never gets any.
        val ds = DataSource.toDataSource(ctx, uri)
        // Values are strings, as extractMetadata returns them: bitrate in bits per second
        // (8,000,000) and duration in milliseconds (10,000 = 10 s).
        mapOf(METADATA_KEY_VIDEO_WIDTH to "1920", METADATA_KEY_VIDEO_HEIGHT to "1080",
            METADATA_KEY_BITRATE to "8000000", METADATA_KEY_DURATION to "10000")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(ds, key, value) }
        return uri
    }

    /**
     * The events list is copy-on-write because callbacks arrive on the compressor's worker thread
     * while the test thread reads it. The onStart hook lets a test act the moment the copy begins,
     * for example to cancel it.
     */
    private class Recorder(val onStart: () -> Unit = {}) : VideoCompressListener {
        val events = CopyOnWriteArrayList<String>()
        // Any one of success, failure or cancel releases the waiting test.
        val done = CountDownLatch(1)
        var path: String? = null
        override fun onStart() { events += "start"; onStart.invoke() }
        // Progress is recorded once, so the list does not depend on the chunk count: 200,000 bytes
        // take four chunks (3 × 65,536 = 196,608, plus 3,392).
        override fun onProgress(percent: Float) { if ("progress" !in events) events += "progress" }
        override fun onSuccess(size: Long, path: String?) { this.path = path; events += "success $size"; done.countDown() }
        override fun onFailure(failureMessage: String) { events += "failure"; done.countDown() }
        override fun onCancelled() { events += "cancelled"; done.countDown() }
    }

    private fun transcode(uri: Uri, recorder: Recorder): Recorder {
        VideoManager.transcodeVideo(ctx, uri, medium, normal, 0, recorder)
        // On timeout await just returns false. The test then fails on an incomplete event list
        // rather than hanging.
        recorder.done.await(10, TimeUnit.SECONDS)
        return recorder
    }

    @Test
    fun transcodeComputesTargetAndCopiesThenClearCacheDeletes() {
        val rec = transcode(source(), Recorder())
        assertEquals(listOf("start", "progress", "success 200000"), rec.events)
        // 1080p capped to the MEDIUM side 1280; NORMAL bitrate for 720p is 4 Mbps (below the source's 8).
        assertTrue(ShadowLog.getLogsForTag("VideoManager").any { "destWidth:1280,destHeight:720,destBitrate:4000000" in it.msg })
        val out = File(rec.path!!)
        // The compressor writes under the save location's folder and sub-folder, so this expects
        // the SDK to ask for Movies with sub-folder videos.
        assertTrue(out.exists() && out.parentFile!!.path.endsWith("Movies/videos"))
        VideoManager.clearCache(ctx)
        assertFalse(out.exists())
    }

    @Test
    fun unreadableSourceFailsAndCancelStops() {
        val missing = Uri.fromFile(File(ctx.cacheDir, "missing.mp4"))
        // The compressor calls onStart before reading, so a lone "failure" shows the SDK rejected
        // the source while reading its metadata and never started the copy.
        assertEquals(listOf("failure"), transcode(missing, Recorder()).events)
        // cancelTranscode runs on the worker thread inside onStart, before the first chunk check.
        // The loop therefore breaks with nothing written, the output is deleted, and only
        // "cancelled" follows "start".
        val cancelled = transcode(source(), Recorder(onStart = { VideoManager.cancelTranscode() }))
        assertEquals(listOf("start", "cancelled"), cancelled.events)
    }

    @Test
    fun compressVideoReturnsResult() {
        val ok = runBlocking { source().compressVideo(ctx, medium, normal, 0, null) }
        assertEquals(200_000L, ok.getOrThrow().length())
        val missing = Uri.fromFile(File(ctx.cacheDir, "missing.mp4"))
        val failed = runBlocking { missing.compressVideo(ctx, medium, normal, 0, null) }
        assertEquals("get origin video info failure", failed.exceptionOrNull()?.message)
        // Cancelling a running compression ends the call with a failed Result.
        val cancelled = runBlocking {
            // withTimeout bounds the wait at 5 s, so a cancel that never arrives ends the test
            // instead of blocking runBlocking.
            withTimeout(5_000) { source().compressVideo(ctx, medium, normal, 0, Recorder(onStart = { cancelCompressVideo() })) }
        }
        assertTrue(cancelled.exceptionOrNull() is CancellationException)
    }
}
