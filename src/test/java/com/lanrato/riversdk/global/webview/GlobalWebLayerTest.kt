package com.lanrato.riversdk.global.webview

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.content.MutableContextWrapper
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.lanrato.riversdk.core.RiverSDKApi
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.j
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheDownloader
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData
import com.lanrato.riversdk.global.webview.view.GlobalWebView
import com.lanrato.stubserver.SdkStubServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GlobalWebLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var base: String

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(app)
        base = SdkStubServer.start().setting("SERVER_URL")
    }

    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { it.msg.contains(text) }

    @Test
    fun webViewRewritesUrlsAndClientReportsFinishedPages() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GlobalWebView(MutableContextWrapper(activity))
        view.loadUrl("web/terms")
        assertEquals(base + "web/terms", shadowOf(view).lastLoadedUrl)
        view.loadUrl("https://pages.test/a", mapOf("h" to "1"))
        assertEquals("https://pages.test/a", shadowOf(view).lastLoadedUrl)
        assertEquals(mapOf("h" to "1"), shadowOf(view).lastAdditionalHttpHeaders)

        GlobalWebviewClient(activity).onPageFinished(view as WebView, base + "web/event.html")
        assertTrue(logged("WebOperationTrackManager", base + "web/event.html"))
    }

    private class Result : j<CacheEntryData> {
        var data: CacheEntryData? = null
        var error: String? = null
        override fun onSuccess(code: Int, result: CacheEntryData?) { data = result }
        override fun onError(code: Int, msg: String?) { error = msg }
        override fun onFailure(code: Int, msg: String?) { error = msg }
    }

    private fun pull(): Pair<GlobalWebviewInterceptor, Result> {
        val interceptor = GlobalWebviewInterceptor(WebViewCacheInterceptor.Config(app))
        val result = Result()
        interceptor.getStaticResourceList(result)
        awaitMain { result.data != null || result.error != null }
        return interceptor to result
    }

    @Test
    fun initCachesTheListedFilesAndSdkWebViewsAreAnsweredFromThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RiverSDKApi.getInstance().sqSDKInit(activity) { _, _ -> }
        val css = base + "web/static/app.css"
        awaitMain {
            WebViewCacheDownloader.getInstance().getCacheFile(app, css).isFile &&
                WebViewCacheDownloader.getInstance().getCacheFile(app, base + "web/static/logo.png").isFile
        }
        assertTrue(logged("RiverDataMonitor", "addTrackNetworkInterceptor"))
        val client = GlobalWebviewClient(activity)
        fun request(url: String) = client.shouldInterceptRequest(WebView(activity), object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals("body{color:#123456}", request(css)!!.data.reader().readText())
        assertNull(request(base + "web/static/other.css"))
    }

    @Test
    fun withoutPreloadOnlyReportsAndBrokenListIsAnError() {
        val server = SdkStubServer.start()
        val pull = server.route("webview_op/pull") {
            SdkStubServer.answer(1, "ok", JSONObject().put("htmls", JSONArray().put("/web/notice.html")).put("preload", 0))
        }
        try {
            val (interceptor, result) = pull()
            assertEquals(base + "web/notice.html", result.data!!.htmls[0])
            assertTrue(!interceptor.isIntercept && !logged("RiverDataMonitor", "addTrackNetworkInterceptor"))

            server.route("webview_op/pull") { SdkStubServer.answer(1, "ok", JSONObject().put("htmls", "not-a-list")) }
            val (_, broken) = pull()
            assertNull(broken.data)
            assertNotNull(broken.error)
        } finally {
            server.route("webview_op/pull", pull)
        }
    }
}
