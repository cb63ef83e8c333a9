/*
 * Moves files between app storage, content URIs and the public video gallery. uriToFile runs on
 * the IO dispatcher and turns a Uri into a File. Document URIs go to a provider-specific lookup.
 * Other URIs are copied into app storage or resolved from the "_data" column, depending on SDK
 * level. storeVideo publishes a local video through MediaStore, or through the public Movies
 * directory on older releases. All copying goes through the copyFile overloads, which close their
 * streams with the quiet close helper.
 */
package com.lanrato.riversdk.core.webveiew.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.lanrato.riversdk.core.webveiew.SDKWebChromeClient

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.FileNameMap
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A null stream is skipped. An IOException from close is printed and not rethrown, so calls from
 * finally blocks cannot replace the real result.
 */
private fun close(closeable: Closeable?) {
    if (closeable != null) {
        try {
            closeable.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * Both streams are closed here, on success and on failure.
 */
internal fun copyFile(input: File, output: File): Boolean {
    // Parent directories are created first because FileOutputStream fails when the output's
    // directory is missing.
    createParentDirIfNotExists(input)
    createParentDirIfNotExists(output)
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    try {
        inputStream = FileInputStream(input)
        outputStream = FileOutputStream(output)
        copyFile(inputStream, outputStream)
        return true
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        close(inputStream)
        close(outputStream)
    }
    // Reached only after a caught IOException. Other exception types propagate to the caller.
    return false
}

private fun createParentDirIfNotExists(file: File) {
    val parent = file.parentFile
    if (parent != null && !parent.exists()) {
        parent.mkdirs()
    }
}

internal fun File.fileToUri(activity: Activity): Uri {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0之后用
        FileProvider.getUriForFile(
            activity,
            activity.packageName.plus(".fileprovider"),
            this,
        )
    } else {
        Uri.fromFile(this)
    }
}

/**
 * 生成视频文件路径
 */
internal fun Context.generateVideoPath(): String {
    // getExternalFilesDir returns null when external storage is unavailable, so internal filesDir
    // is used instead.
    val externalFilesDir = getExternalFilesDir(null) ?: this.filesDir
    val videoPath = externalFilesDir?.absolutePath + File.separator + "video"
    val videoDir = File(videoPath)
    if (!videoDir.exists()) {
        videoDir.mkdirs()
    }
    // This truncates the current time to whole seconds in milliseconds: 12345678 ms → 12345 →
    // "12345000".
    val videoName = (System.currentTimeMillis() / 1000).toString() + "000"
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    // The name has the form Video_yyyyMMdd_HHmmss.mp4, so two calls in the same second return the
    // same path.
    val videoFileName = String.format("Video_%s.mp4", simpleDateFormat.format(Date(videoName.toLong())))

    return videoDir.toString() + "/" + videoFileName
}

/**
 * 获取 mediaStore 文件地址
 */
private fun getDataColumn(
    context: Context, uri: Uri?,
    selection: String?,
    selectionArgs: Array<String>?,
): String? {
    // @param 'content' MediaStore.MediaColumns.DATA
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)
    try {
        // A null uri throws here. A null cursor or an empty result falls through to return null.
        cursor = context.contentResolver.query(
            uri!!,
            projection,
            selection,
            selectionArgs,
            null,
        )
        if (cursor != null && cursor.moveToFirst()) {
            // Throws IllegalArgumentException if the provider does not expose the "_data" column.
            val columnIndex = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex)
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Inserts "_<millis>" before the last dot, so "clip.mp4" becomes "clip_<millis>.mp4". The name is
 * expected to contain a dot.
 */
private fun getDisplayName(file: File): String = file.name.substring(0, file.name.lastIndexOf(".")) +
        "_" + System.currentTimeMillis() + file.name.substring(file.name.lastIndexOf("."))

/**
 * 是否是视频文件
 */
internal fun File.isVideoFile(): Boolean {
    // The type is guessed from the file name's extension only. An unknown extension gives a null
    // type and therefore false.
    val fileNameMap: FileNameMap = URLConnection.getFileNameMap()
    val contentTypeFor: String? = fileNameMap.getContentTypeFor(this.name)
    return contentTypeFor?.startsWith("video") ?: false
}

/**
 * 存储视频到相册
 */
internal fun File.storeVideo(context: Context, mime: String): Uri? {
    // From API 29 the row is inserted into MediaStore first and the file is then streamed into the
    // returned URI. This branch checks no storage permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val contentValues = ContentValues()
        contentValues.apply {
            // 显示名称
            put(MediaStore.Video.VideoColumns.DISPLAY_NAME, getDisplayName(this@storeVideo))
            // MIME类型
            put(MediaStore.Video.VideoColumns.MIME_TYPE, mime)
            // 拍摄时间
            put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
        }
        val uri =
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        // 开启输出流
        if (uri != null) {
            try {
                // copyFile(File, OutputStream) closes this stream on success and on failure.
                val outputStream = context.contentResolver.openOutputStream(uri)!!
                // If the copy fails, the method falls through to return null.
                if (copyFile(this, outputStream)) {
                    return uri
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    } else {
        // Before API 29, writing to the public directory requires the external storage permission;
        // without it the method returns null.
        if (!SDKWebChromeClient.hasExternalStoragePermission(context.applicationContext)) {
            return null
        }
        // 拷贝至公共空间
        val storeFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), this.name)
        if (copyFile(this, storeFile)) {
            val contentValues = ContentValues()
            contentValues.apply {
                put(MediaStore.Video.VideoColumns.DATA, storeFile.absolutePath) // 数据路径
                put(MediaStore.Video.VideoColumns.MIME_TYPE, mime) // MIME类型
            }
            // 更新MediaStore
            val uri =
                context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            // Asks the media scanner to index the new entry, using the URI returned by insert.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            context.sendBroadcast(intent)
            return Uri.fromFile(storeFile)
        }
    }
    return null
}

/**
 * uri 转 文件
 */
internal suspend fun Uri.uriToFile(context: Context): File? {
    return withContext(Dispatchers.IO) {
        // Document URIs are handled first on every SDK level. If uriToFileK returns null, no other
        // strategy is tried.
        if (DocumentsContract.isDocumentUri(context, this@uriToFile)) {
            // 如果是document类型的Uri，则通过document id处理
            return@withContext uriToFileK(context, this@uriToFile)
        }
        // API 29+ copies the content into cacheDir, API 24–28 copies it into filesDir under its
        // display name, and older releases read the "_data" path.
        return@withContext when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                uriToFileQ(context, this@uriToFile)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                uriToFileN(context, this@uriToFile)
            }
            else -> uriToFileDefault(context, this@uriToFile)
        }
    }
}

/**
 * uri 转 文件 sdk < N
 */
private fun uriToFileDefault(context: Context, uri: Uri): File? {
    // Only content and file schemes are resolved. Any other scheme gives null.
    when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            getDataColumn(context, uri, null, null)?.let {
                return File(it)
            }
        }
        ContentResolver.SCHEME_FILE -> {
            uri.path?.let {
                return File(it)
            }
        }
    }
    return null
}

/**
 * document 类型 uri 转 文件
 */
private fun uriToFileK(context: Context, uri: Uri): File? {
    when (uri.authority) {
        // DownloadsProvider下载文件类型Uri
        "com.android.providers.downloads.documents" -> {
            // Download ids are numeric row ids that are appended to the public downloads URI.
            val id: String = DocumentsContract.getDocumentId(uri)
            // An id that is not a number, such as "msf:12", has no public download row and gives null.
            val documentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"),
                id.toLongOrNull() ?: return null,
            )
            return getDataColumn(
                context,
                documentUri,
                null,
                null,
            )?.let { File(it) }
        }
        // MediaProvider多媒体类型Uri
        "com.android.providers.media.documents" -> {
            val id: String = DocumentsContract.getDocumentId(uri)
            // Ids look like "image:123": split[0] picks the media table and split[1] is matched
            // against _id.
            val split: Array<String> = id.split(":").toTypedArray()
            // A document type other than image, video or audio has no file path here, so it gives
            // null.
            val documentUri = when (split[0]) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> return null
            }
            return getDataColumn(
                context,
                documentUri,
                "_id=?",
                arrayOf(split[1]),
            )?.let { File(it) }
        }
        // ExternalStorageProvider外部存储类型Uri
        "com.android.externalstorage.documents" -> {
            val id: String = DocumentsContract.getDocumentId(uri)
            val split: Array<String> = id.split(":").toTypedArray()
            // Only the primary volume is resolved: "primary:Download/a.mp4" gives <external
            // storage>/Download/a.mp4. Other volumes give null.
            if ("primary".equals(split[0], ignoreCase = true)) {
                return File(Environment.getExternalStorageDirectory().toString() + "/" + split[1])
            }
        }
    }
    return null
}

/**
 * 获取 uri 文件地址
 */
private fun uriToFileN(context: Context, uri: Uri): File? {
    var inputStream: InputStream? = null
    var outputStream: FileOutputStream? = null
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(uri, null, null, null, null)
        // A null cursor or a missing column throws here. The catch below turns that into a null
        // result.
        val index: Int = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val displayName: String = cursor.getString(index)
        // File(displayName).name drops directory parts, so "../x.mp4" becomes "x.mp4". A name such
        // as ".." still resolves outside filesDir and is rejected by the canonical parent check.
        val file = File(context.filesDir, File(displayName).name)
        if (file.canonicalFile.parentFile != context.filesDir.canonicalFile) {
            throw IOException("Invalid file name: $displayName")
        }
        inputStream = context.contentResolver.openInputStream(uri)
        outputStream = FileOutputStream(file)
        // available() is only an estimate. The buffer is capped at 1 MiB, so 3,000,000 gives
        // 1,048,576, and 0 gives 1.
        val available = inputStream!!.available()
        val maxBufferSize = 1024 * 1024
        // 缓冲区至少 1 字节，否则 read 始终返回 0 导致死循环
        val bufferSize = available.coerceAtMost(maxBufferSize).coerceAtLeast(1)
        val buffer: ByteArray = ByteArray(bufferSize)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            outputStream.write(buffer, 0, read)
        }
        // A second URI with the same display name overwrites the earlier copy in filesDir.
        return file
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Streams and the cursor are closed on success and on an exception, which returns null.
        cursor?.close()
        close(inputStream)
        close(outputStream)
    }
    return null
}

/**
 * uri 转 文件 sdk >= Q
 */
private fun uriToFileQ(context: Context, uri: Uri): File? {
    when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            val contentResolver = context.contentResolver
            val mimeType = contentResolver.getType(uri)
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            // The name is the current millis, a random number from 0 to 9998 and the extension. An
            // unknown MIME type makes the extension null, which is written as "null".
            val displayName = "${System.currentTimeMillis()}${Random.nextInt(0, 9999)}.$extension"
            val inputStream = contentResolver.openInputStream(uri)
            // use closes the input stream. A null stream falls through to return null.
            inputStream?.use { stream ->
                val path = context.cacheDir.absolutePath + "/" + displayName
                val file = File(path)
                FileOutputStream(file).use { fos -> FileUtils.copy(stream, fos) }
                return file
            }
        }
        ContentResolver.SCHEME_FILE -> {
            // requireNotNull throws IllegalArgumentException when the URI has no path.
            return File(requireNotNull(uri.path))
        }
    }
    return null
}

/**
 * The caller's OutputStream is closed here too, so it cannot be reused after this call.
 */
internal fun copyFile(input: File, os: OutputStream): Boolean {
    createParentDirIfNotExists(input)
    var inputStream: InputStream? = null
    try {
        inputStream = FileInputStream(input)
        copyFile(inputStream, os)
        return true
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        close(inputStream)
        close(os)
    }
    return false
}

@Throws(IOException::class)
internal fun copyFile(inputStream: InputStream, os: OutputStream) {
    // Copies in 1 KiB chunks and flushes at the end. Neither stream is closed here; the calling
    // overloads close them.
    val data = ByteArray(1024)
    var count: Int
    while ((inputStream.read(data).also { count = it }) != -1) {
        os.write(data, 0, count)
    }
    os.flush()
}
