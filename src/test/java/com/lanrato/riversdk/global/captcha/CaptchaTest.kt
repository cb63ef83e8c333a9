/*
 * Runs the captcha flow end to end against the stub server. A business request to a guarded route
 * gets the captcha-required error, so the SDK opens GlobalWebCaptchaDialog with a web page. The
 * test plays the page's part by calling captchaResult on the sdkCtrl bridge directly. A pass must
 * resend the original fields plus ticket and randstr, while failure and cancel are reported to the
 * registered LOGIN callback instead. That LOGIN registration is process-wide, so tearDown clears
 * it after each test.
 */
package com.lanrato.riversdk.global.captcha

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.core.callback.SDKCallbackInstance
import com.lanrato.riversdk.core.callback.SDKCallbackInstance.SDKCallbackType.LOGIN
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.core.webveiew.SDKWebView
import com.lanrato.riversdk.global.login.view.GlobalWebCaptchaDialog
import com.lanrato.riversdk.global.net.BusinessRequestUtil
import com.lanrato.stubserver.SdkStubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CaptchaTest {
    private lateinit var activity: Activity
    private lateinit var base: String
    /**
     * Every successful response of the guarded request; it stays empty until the retry that
     * carries the ticket succeeds.
     */
    private val answers = mutableListOf<JSONObject>()

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        val server = SdkStubServer.start()
        base = server.setting("SERVER_URL")
        // A guarded path: error_code -900245 (captcha required) until the request carries the
        // ticket and randstr, then result 1 with the fields it got.
        server.route("user/captcha_guarded") { req ->
            if (req.field("tcCaptchaTicket").isEmpty() || req.field("tcCaptchaRandstr").isEmpty()) {
                JSONObject().put("result", 0).put("error_code", -900245).put("msg", "captcha required").toString()
            } else {
                // Echoes every received field back as data, which lets the test check that the
                // retry carried account, ticket and randstr.
                SdkStubServer.answer(1, "ok", JSONObject(req.fields))
            }
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        SDKCallbackInstance.getInstance().register(LOGIN, null)
    }


    /**
     * Depth-first search for the first SDKWebView under the view; returns null when there is none.
     */
    private fun webView(view: View): SDKWebView? = view as? SDKWebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /** Sends the guarded request; returns the captcha dialog it opened and the page's bridge. */
    private fun openCaptcha(): Pair<GlobalWebCaptchaDialog, GlobalWebCaptchaDialog.CaptchaJSMethod> {
        BusinessRequestUtil.doPostRequest(activity, base + "user/captcha_guarded", mapOf("account" to "neo"), false,
            object : NetCallback<JSONObject> {
                override fun callbackSuccess(result: JSONObject) { answers += result }
                override fun callbackError(error: String?) = fail(error)
            })
        // The request and its error handling finish asynchronously, so the test waits until the
        // latest dialog is the captcha dialog.
        awaitMain { ShadowDialog.getLatestDialog() is GlobalWebCaptchaDialog }
        val dialog = ShadowDialog.getLatestDialog() as GlobalWebCaptchaDialog
        // No success yet, because the first response was the captcha error and not a result.
        assertTrue(dialog.isShowing && answers.isEmpty())
        val web = webView(dialog.window!!.decorView)!!
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(base + "web/captcha?lang="))
        // sdkCtrl is the name under which the dialog's JavaScript bridge was registered; calling
        // the bridge stands in for the page.
        return dialog to shadowOf(web).getJavascriptInterface("sdkCtrl") as GlobalWebCaptchaDialog.CaptchaJSMethod
    }

    @Test
    fun successFromThePageResendsTheRequestWithTheTicket() {
        val (dialog, page) = openCaptcha()
        // ret 0 is a pass, with ticket t-1 and randstr r-1 that the resent request must carry.
        page.captchaResult("""{"ret":0,"ticket":"t-1","randstr":"r-1","appid":"app"}""")
        awaitMain { answers.isNotEmpty() }
        val data = answers.single().getJSONObject("data")
        assertEquals(listOf("neo", "t-1", "r-1"), listOf("account", "tcCaptchaTicket", "tcCaptchaRandstr").map(data::getString))
        // Runs the pending main-thread work so the dismissal shows in isShowing.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failureGivesZeroAndCancelGivesUserCancel() {
        val results = mutableListOf<Pair<Int, String?>>()
        SDKCallbackInstance.getInstance().register(LOGIN, SDKCallback { code, data -> results += code to data["msg"] })
        val (dialog, page) = openCaptcha()

        // ret 1 is a failure: the LOGIN callback gets code 0 with a message holding the error
        // code, and the dialog stays open for another try.
        page.captchaResult("""{"ret":1,"errorCode":"15","errorMessage":"bad","appid":"app"}""")
        ShadowLooper.idleMainLooper()
        assertEquals(0, results.single().first)
        assertTrue(results.single().second!!.contains("errorCode:15"))
        assertTrue(dialog.isShowing)

        // ret 2 is a cancel: code -1 with the user-cancel text, the dialog closes and the request
        // is never resent.
        page.captchaResult("""{"ret":2,"appid":"app"}""")
        ShadowLooper.idleMainLooper()
        assertEquals(-1 to ResourceUtils.getString(activity, "r1_user_cancel"), results[1])
        assertFalse(dialog.isShowing)
        assertTrue(answers.isEmpty())
    }

    @Test
    fun captchaLanguageFollowsTheCountry() {
        // Country codes 3 and 4 give zh-tw and ko.
        assertEquals(listOf("zh-tw", "ko"), listOf(3, 4).map(CaptchaManager::getCaptchaLanguage))
    }
}
