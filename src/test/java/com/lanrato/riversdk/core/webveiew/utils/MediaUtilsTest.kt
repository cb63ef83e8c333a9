/*
 * Exercises the Uri and File extension helpers against Robolectric shadows. The tests cover file
 * and content URIs turned into Files, document URIs with no file path, a video written into the
 * MediaStore, and how video files are named and recognised. Content URIs are served from streams
 * registered on the shadow content resolver, so each test registers its stream before it calls the
 * helper. The shared clip file in filesDir holds the text "frames", and later assertions compare
 * copies against that text.
 */
package com.lanrato.riversdk.core.webveiew.utils

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class MediaUtilsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and a freshly
     * written clip file.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val video = File(activity.filesDir, "clip.mp4").apply { writeText("frames") }

    @Test
    fun fileAndContentUrisBecomeFiles() = runBlocking {
        // The shadow MimeTypeMap starts with no mappings; this one lets mp4 and video/mp4 resolve
        // in either direction during the test.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        // A file URI maps straight back to the same File, with no copy.
        assertEquals(video, Uri.fromFile(video).uriToFile(activity))
        val content = video.fileToUri(activity)
        assertEquals("content://com.global.pnck.fileprovider/files/clip.mp4", content.toString())
        shadowOf(activity.contentResolver).registerInputStream(content, video.inputStream())
        // A content URI is copied instead: the copy lands in cacheDir, keeps the .mp4 suffix and
        // holds the stream's content.
        val copy = content.uriToFile(activity)!!
        assertEquals(activity.cacheDir, copy.parentFile)
        assertTrue(copy.name.endsWith(".mp4"))
        assertEquals("frames", copy.readText())

        // A failed read still closes the source.
        var closed = false
        val broken = Uri.parse("content://com.global.pnck.fileprovider/files/broken.mp4")
        shadowOf(activity.contentResolver).registerInputStream(broken, object : InputStream() {
            override fun read(): Int = throw IOException("read failed")
            override fun close() { closed = true }
        })
        // assertThrows takes a plain lambda, so the suspending call is wrapped in its own
        // runBlocking; the IOException from read comes out of uriToFile.
        assertThrows(IOException::class.java) { runBlocking { broken.uriToFile(activity) } }
        assertTrue(closed)
    }

    @Test
    fun documentIdsWithoutAFilePathGiveNull() = runBlocking {
        // Each pair is an authority with a document id that names no file path; the resolve info
        // registers a documents provider for the authority, so DocumentsContract recognises the
        // built URI as a document URI.
        listOf("com.android.providers.downloads.documents" to "msf:12", "com.android.providers.media.documents" to "document:12")
            .forEach { (authority, id) ->
                shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
                    ResolveInfo().apply { providerInfo = ProviderInfo().also { it.authority = authority } })
                assertNull(DocumentsContract.buildDocumentUri(authority, id).uriToFile(activity))
            }
    }

    @Test
    fun storesAVideoInTheMediaStore() {
        val resolver = shadowOf(activity.contentResolver)
        // close only records that it was called, so the test can check that storeVideo closes the
        // stream it wrote.
        val out = object : ByteArrayOutputStream() {
            var closed = false
            override fun close() { closed = true }
        }
        // The test expects storeVideo's insert to return the row with id 1, and registers the
        // output stream for that URI before the call.
        val expected = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1)
        resolver.registerOutputStream(expected, out)

        assertEquals(expected, video.storeVideo(activity, "video/mp4"))
        assertEquals("frames", out.toString())
        assertTrue(out.closed)
        val values = resolver.insertStatements.last().contentValues
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE))
        // The display name keeps the file's base name and adds an underscore and digits, as in
        // clip_<digits>.mp4.
        assertTrue(values.getAsString(MediaStore.Video.VideoColumns.DISPLAY_NAME).matches(Regex("clip_\\d+\\.mp4")))
    }

    @Test
    fun tellsVideosApartAndMakesVideoPaths() {
        assertTrue(video.isVideoFile())
        assertFalse(File("notes.txt").isVideoFile())
        assertFalse(File("noextension").isVideoFile())
        // generateVideoPath also creates the video folder under the external files dir; the name
        // is Video_ followed by eight digits, an underscore, six digits and .mp4.
        val path = activity.generateVideoPath()
        assertEquals(File(activity.getExternalFilesDir(null), "video"), File(path).parentFile)
        assertTrue(File(path).parentFile!!.isDirectory)
        assertTrue(File(path).name.matches(Regex("Video_\\d{8}_\\d{6}\\.mp4")))
    }
}
