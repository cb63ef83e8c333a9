/*
 * Logs each OkHttp call passing through the chain. intercept tags the call with a six-character id
 * and printRequest logs the URL and the readable request body; the call then proceeds, and
 * printResponse logs the URL and the readable response body. If anything throws, printError logs
 * the exception and it is rethrown. Calls whose URL contains webview_op/pull skip the request and
 * response lines. A body is printed only when its encoding is absent, identity or gzip, its type
 * is not stream or multipart, and its first bytes look like text; loginPwd values in request
 * bodies are blanked first. Every line goes through log, which splits long text into tagged chunks
 * of MAX_LENGTH characters.
 */
package com.lanrato.riversdk.core.net.utils

import android.text.TextUtils
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.CommonUtils
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.util.TreeSet
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.Connection
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

class RiverSuiteHelperInterceptor : Interceptor {

    private val LOG_TAG = "RiverSDKOkHttp"

    /**
     * Replaced whole by redactHeader rather than mutated, and volatile so any thread reading it
     * sees the latest complete set.
     */
    @Volatile
    private var headersToRedact = emptySet<String>()

    /**
     * Chunk size for log; messages of at least this length are split.
     */
    private val MAX_LENGTH = 3000
    /**
     * Wraps both ends of each chunk so split pieces can be found and joined in the log output.
     */
    private val END_OF_LINE = "#$@#"
    private val UTF8 = Charset.forName("UTF-8")


    /**
     * Returns false for a missing Content-Encoding or for identity or gzip in any case; any other
     * value, such as br, makes callers leave the body out of the log.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return (contentEncoding != null
                && !contentEncoding.equals("identity", ignoreCase = true)
                && !contentEncoding.equals("gzip", ignoreCase = true))
    }

    /**
     * Hashes the URL together with the start time so two calls to the same URL get different ids;
     * the same id tags the request, response and error lines of one call.
     */
    private fun getRequestId(request: Request, startNs: Long): String {
        val requestId = Md5Utils.getMd5(request.url().toString() + startNs)
        return requestId.substring(0, 6)
    }

    /**
     * Messages shorter than MAX_LENGTH are logged as they are; longer ones become chunks formatted
     * as marker-text-index-total-id-marker. Example: 7000 chars give count 2 and splitCount 3, so
     * chunks 1-3 and 2-3 hold 3000 chars each and chunk 3-3 the last 1000; exactly 3000 chars give
     * one chunk tagged 1-1.
     */
    private fun log(msg: String) {
        val length = msg.length
        val count = length / MAX_LENGTH
        var splitCount = count
        if (splitCount > 0) {
            if (length % MAX_LENGTH != 0) {
                splitCount++
            }
            var start = 0
            var end: Int
            var index = 0
            // One id shared by all chunks of this message; the time is mixed in so repeated
            // identical messages get different ids.
            val id =
                Md5Utils.getMd5(msg + CommonUtils.getSystemTimeMillis()).substring(0, 6)
            while (index < count) {
                val tmp = msg.substring(start, MAX_LENGTH + start)
                end = index + 1
                LogHelper.net(2, LOG_TAG, "$END_OF_LINE-$tmp-$end-$splitCount-$id-$END_OF_LINE")
                start += MAX_LENGTH
                index++
            }
            // Only true when there is a remainder, in which case splitCount is count + 1.
            if (start < length) {
                end = count + 1
                LogHelper.net(
                    2,
                    LOG_TAG,
                    "$END_OF_LINE-" + msg.substring(start, length) + "-" + end + "-" + splitCount + "-" + id + "-" + END_OF_LINE
                )
            }
        } else {
            LogHelper.net(2, LOG_TAG, msg)
        }
    }

    /**
     * Writes tag, id, URL and the exception's toString as one line through log.
     */
    private fun printError(
        request: Request,
        requestId: String,
        connection: Connection?,
        e: Exception
    ) {
        val result = buildString {
            append("RVResponseFailed")
            append(" rid:")
            append(requestId)
            append(" url:")
            append(request.url().toString())
            append(" msg:")
            append(e.toString())
        }
        log(result)
    }

    private fun printRequest(
        request: Request,
        requestId: String,
        connection: Connection?
    ) {
        val requestBody = request.body()
        // True when the request has a body; params are appended only then.
        val emptyBody = requestBody != null
        val result = buildString {
            append("RVRequest")
            append(" rid:")
            append(requestId)
            append(" url:")
            append(request.url().toString())
            append(" params:")
            if (emptyBody) {
                val headers = request.headers()
                // return@buildString only ends the builder, so the line is still logged, with
                // empty params.
                if (bodyHasUnknownEncoding(headers)) return@buildString

                val contentType = request.header("Content-Type")
                if (contentType?.contains("multipart/form-data") == true) return@buildString
                val bodyBuffer = Buffer()
                // Writes a copy of the body into a separate buffer and leaves the request
                // untouched; requestBody is non-null here because emptyBody is true.
                requestBody!!.writeTo(bodyBuffer)
                var charset: Charset = UTF8
                val contentTypes = requestBody.contentType()
                var isBinary = isBinaryContentType(contentTypes)
                if (contentTypes != null) {
                    // charset(UTF8) falls back to UTF-8 when the content type names no charset.
                    charset = contentTypes.charset(UTF8)!!
                }
                // The body counts as binary if either its media type or its first bytes say so,
                // and a binary body is left out.
                if (!isPlaintext(bodyBuffer) || isBinary) {
                    isBinary = true
                }
                if (!isBinary) {
                    var bodyString = bodyBuffer.readString(charset)
                    try {
                        bodyString = replacePwd(bodyString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    append(bodyString)
                }
            }
        }
        log(result)
    }

    /**
     * Treats any media type whose text contains stream, such as application/octet-stream, or
     * multipart/form-data as binary; null gives false.
     */
    fun isBinaryContentType(contentTypes: MediaType?): Boolean {
        var isBinary = false
        contentTypes?.apply {
            val toStringType = this.toString()
            if (toStringType.contains("stream")) {
                isBinary = true
            } else if (toStringType.contains("multipart/form-data")) {
                isBinary = true
            }
        }
        return isBinary
    }

    private fun printResponse(response: Response, requestId: String, tookMs: Long): Response {
        // The rebuilt response shares the original body object, so buffering it below also buffers
        // what the caller later reads.
        val newResponse = response.newBuilder().build()
        val responseBody = newResponse.body()
        val contentLength = responseBody!!.contentLength()
        val result = buildString {
            append("RVResponseOK")
            append(" rid:")
            append(requestId)
            append(" url:")
            append(newResponse.request().url().toString())
            append(" params:")

            // HttpHeaders.hasBody is false for responses that carry no body, such as HEAD replies
            // or 204 and 304 statuses, so those log empty params.
            if (HttpHeaders.hasBody(newResponse)) {
                val headers = newResponse.headers()
                if (bodyHasUnknownEncoding(headers)) return@buildString

                val headers2 = newResponse.headers()
                val source: BufferedSource = responseBody.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                // The source's own buffer is read only through clones, which keeps the full body
                // there for the code that consumes the response.
                var buffer = source.buffer()

                // A gzip body is inflated from a clone into a fresh buffer, so only the logged
                // copy is decompressed; finally closes the GzipSource even if inflating fails.
                if ("gzip".equals(headers2["Content-Encoding"], ignoreCase = true)) {
                    val gzippedLength: Long = buffer.size()
                    var gzipSource: GzipSource? = null
                    try {
                        gzipSource = GzipSource(buffer.clone())
                        buffer = Buffer()
                        buffer.writeAll(gzipSource)
                    } finally {
                        gzipSource?.close()
                    }
                }

                var charset: Charset = UTF8
                val contentType = responseBody.contentType()
                var isBinary = isBinaryContentType(contentType)
                if (contentType != null) {
                    charset = contentType.charset(UTF8)!!
                }

                // contentLength is -1 when unknown, which still allows logging; only a declared
                // length of 0 skips the body.
                if (isPlaintext(buffer) && !isBinary && contentLength != 0L) {
                    val readString = buffer.clone().readString(charset)
                    append(readString)
                }
            }
        }
        log(result)
        // Returns the original response, whose body has been buffered but not consumed.
        return response
    }

    /***
     * 去除请求体中loginPwd字段的值
     */
    private fun replacePwd(bodyString: String): String {
        // This blanks the value of each "loginPwd=..." match up to the next "&" or the end,
        // keeping the key.
        val compile = Pattern.compile("loginPwd=([^&]*)")
        val matcher = compile.matcher(bodyString)
        var oldPwd: String
        var newPwd: String
        var newBodyString = bodyString
        // Example: user=a&loginPwd=abc&x=1 becomes user=a&loginPwd=&x=1. An empty value is
        // skipped, and replace swaps every occurrence of the matched pair at once.
        while (matcher.find()) {
            oldPwd = matcher.group(1)
            if (!TextUtils.isEmpty(oldPwd)) {
                newPwd = "loginPwd=$oldPwd"
                newBodyString = newBodyString.replace(newPwd, "loginPwd=", false)
            }
        }
        return newBodyString
    }

    /**
     * startNs feeds both the request id and the elapsed time. A failure on a webview_op/pull URL
     * still reaches printError. Any exception from logging or from proceed is logged and rethrown
     * unchanged, so the caller sees the same failure.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNs = System.nanoTime()
        val requestId = getRequestId(request, startNs)
        try {
            val requestDomain = request.url().url().toString()
            if (!requestDomain.contains("webview_op/pull")) {
                printRequest(request, requestId, chain.connection())
            }
            val response = chain.proceed(request)
            if (!requestDomain.contains("webview_op/pull")) {
                val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
                printResponse(response, requestId, tookMs)
            }
            return response
        } catch (ex: Exception) {
            printError(request, requestId, chain.connection(), ex)
            throw ex
        }
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    fun isPlaintext(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            // Copies at most the first 64 bytes into prefix so the checked buffer is not consumed;
            // an empty buffer leaves the loop at once and counts as text.
            val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
            buffer.copyTo(prefix, 0L, byteCount)
            var i = 0
            // Checks up to 16 code points; control characters other than whitespace, such as
            // newline or tab, mark the body as binary.
            while (i < 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    /**
     * Builds a new case-insensitive set holding the old names plus name, then swaps it in with one
     * assignment so the volatile field never holds a half-built set; adding a name twice changes
     * nothing.
     */
    fun redactHeader(name: String) {
        val newHeadersToRedact = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)
        newHeadersToRedact.addAll(headersToRedact)
        newHeadersToRedact.add(name)
        headersToRedact = newHeadersToRedact
    }

}
