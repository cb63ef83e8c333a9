/*
 * Checks what the HTTP client logs under the RiverSDKOkHttp tag for a request, its answer and a
 * failure. post sends a form to SdkStubServer through HttpClient and blocks on an Answer. lines
 * reads that tag's log messages, so each case clears the log first. The cases cover chunked long
 * lines, the blanked loginPwd value, the RVResponseOK and RVResponseFailed lines, and the
 * webview_op/pull path, which is not logged.
 */
package com.lanrato.riversdk.core.net

import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.urls.UrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HttpLoggingTest {

    private fun lines() = ShadowLog.getLogsForTag("RiverSDKOkHttp").map { it.msg }

    private fun post(path: String, params: Map<String, String>) = Answer().also {
        HttpClient.getInstance().request(null, UrlManager.getInstance().getUrl(0, path), params, false, it)
    }.await()

    @Test
    fun logsRequestResponseAndFailure() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        serverWithEcho()
        // 7000 characters make both the request line and the response line long enough to be split
        // into three chunks, while the answer itself stays whole.
        val pad = "x".repeat(7000)

        ShadowLog.clear()
        val answer = post("test/echo", linkedMapOf("loginPwd" to "s3cret", "user" to "neo", "pad" to pad))
        // The caller still reads the whole body.
        assertEquals(pad, answer.json!!.getJSONObject("data").getString("pad"))
        // Long lines come in numbered chunks: 3 for the request, 3 for the response.
        val chunks = lines().filter { Regex("""^#\$@#-.*-[1-3]-3-\w{6}-#\$@#$""", RegexOption.DOT_MATCHES_ALL).matches(it) }
        assertEquals(6, chunks.size)
        assertTrue(chunks[0].startsWith("#\$@#-RVRequest rid:") && chunks[0].contains("/test/echo params:loginPwd=&user=neo&pad=xxx"))
        // The password value is logged as empty in every request chunk, as loginPwd= with nothing
        // before the next &.
        assertTrue(chunks.take(3).none { it.contains("s3cret") })
        assertTrue(chunks[3].startsWith("#\$@#-RVResponseOK rid:") && chunks[3].contains("\"result\":1"))

        ShadowLog.clear()
        post("test/echo", linkedMapOf("user" to "neo", "loginPwd" to "s3cret"))
        // Short lines are logged without chunk framing, and the blanked value stays at the end
        // when loginPwd is the last parameter.
        assertTrue(lines().any { it.startsWith("RVRequest") && it.endsWith("params:user=neo&loginPwd=") })

        ShadowLog.clear()
        post("test/echo", mapOf("a" to "1"))
        assertTrue(lines().any { it.startsWith("RVResponseOK") && it.endsWith("params:{\"result\":1,\"msg\":\"ok\",\"data\":{\"a\":\"1\",\"encrypted\":false,\"sentKeys\":[\"a\"]}}") })

        ShadowLog.clear()
        // test/drop closes the connection, so the callback gets an error and the log shows an
        // IOException with the path.
        assertNotNull(post("test/drop", mapOf("a" to "1")).error)
        assertTrue(lines().any { it.startsWith("RVResponseFailed rid:") && it.contains("/test/drop msg:java.io.IOException") })

        ShadowLog.clear()
        post("webview_op/pull", emptyMap())
        // Neither the request nor the answer for webview_op/pull appears in the log.
        assertTrue(lines().none { it.contains("webview_op/pull") })
    }
}
