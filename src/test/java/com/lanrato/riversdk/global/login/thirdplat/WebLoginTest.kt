package com.lanrato.riversdk.global.login.thirdplat

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.ViewGroup
import android.webkit.WebView
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.activity.ProxyActivity
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.global.login.LoginTestSupport
import com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin.FBWebLoginImpl
import com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin.TWWebContentView
import com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin.TwitterWebLoginImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebLoginTest {
    private lateinit var activity: Activity
    private val got = mutableListOf<JSONObject>()
    private val page = "http://127.0.0.1:18765/web_login"

    @Before
    fun setUp() {
        activity = LoginTestSupport.setUp()
    }

    /**
     * Encodes the JSON as Base64 without line breaks, then URI-encodes it, because Base64 can
     * contain +, / and =.
     */
    private fun deepLink(host: String, json: String) =
        "game://$host?data=" + Uri.encode(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))

    /**
     * Builds the ProxyActivity from the next intent in the shadow's started-activity queue; each
     * call takes one start from that queue.
     */
    private fun proxy() = Robolectric.buildActivity(ProxyActivity::class.java, shadowOf(activity).nextStartedActivity).setup()

    @Test
    fun facebookWebLoginBackAndBind() {
        val fb = FBWebLoginImpl()
        fb.webLogin(activity, "game", page, Bundle()) { got += it }
        val login = proxy()
        // The URL handed to the web page names the Facebook deep-link host riversdk_fb.
        assertTrue(shadowOf(login.get()).nextStartedActivity.getStringExtra(WebViewActivity.KEY_URL)!!.contains("riversdk_fb"))
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink("riversdk_fb", """{"result":1,"msg":"ok"}"""))))
        awaitMain { got.size == 1 }
        assertEquals("ok", got[0].getString("msg"))
        // The proxy finishes once it has delivered the result.
        assertTrue(login.get().isFinishing)

        fb.webLogin(activity, "game", page, Bundle()) { got += it }
        // Backing out gives result "0" with the login-failed text.
        proxy().get().onBackPressed()
        awaitMain { got.size == 2 }
        assertEquals("0", got[1].getString("result"))
        assertEquals(ResourceUtils.getString(activity, "r1_sdk_login_failed"), got[1].getString("msg"))

        // Binding uses the same deep link, and a result-0 message is passed through unchanged.
        fb.webBind(activity, "game", page, Bundle()) { got += it }
        proxy().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink("riversdk_fb", """{"result":0,"msg":"taken"}"""))))
        awaitMain { got.size == 3 }
        assertEquals("taken", got[2].getString("msg"))
    }

    @Test
    fun twitterWebLoginThroughItsContentView() {
        val tw = TwitterWebLoginImpl()
        tw.webLogin(activity, "game", page, Bundle()) { got += it }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The same request code is passed back to onActivityResult below.
        assertEquals(14138, started.requestCode)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started.intent).setup().get()
        val content = web.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TWWebContentView
        val view = content.getChildAt(0) as WebView
        val client = shadowOf(view).webViewClient
        // An ordinary page link is not intercepted; only the riversdk_twitter deep link is, and
        // catching it finishes the activity.
        assertFalse(client.shouldOverrideUrlLoading(view, "$page/next"))
        assertTrue(client.shouldOverrideUrlLoading(view, deepLink("riversdk_twitter", """{"result":1,"msg":"ok"}""")))
        assertTrue(web.isFinishing)
        // The test hands the finished activity's result code and intent to onActivityResult
        // itself.
        tw.onActivityResult(activity, 14138, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        assertEquals("ok", got.single().getString("msg"))
    }
}
