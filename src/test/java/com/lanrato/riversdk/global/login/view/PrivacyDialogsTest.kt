/*
 * Exercises four privacy consent dialogs against one PrivacyDialogCallback that records every
 * callback as a string in calls, so each test ends by checking the exact order of confirm and
 * cancel events. The native dialog is checked for its link buttons, accept and close. The two web
 * dialogs load a consent page into an SDKWebView inside fl_content_view and are driven through the
 * "sdkCtrl" bridge object. The refusal dialog is checked with its default text and with a custom
 * message.
 */
package com.lanrato.riversdk.global.login.view

import android.app.Activity
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView
import com.global.pnck.R
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.PrivacyDialogCallback
import com.lanrato.riversdk.core.webveiew.SDKWebView
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The privacy consent dialogs; page JS calls are made on the "sdkCtrl" bridge object. */
@RunWith(RobolectricTestRunner::class)
class PrivacyDialogsTest {
    private lateinit var activity: Activity
    /**
     * Filled by listener in call order; JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : PrivacyDialogCallback {
        override fun onConfirm() { calls += "confirm" }
        // The params overload records its argument, which lets the DMA test see the consent mode
        // that was passed through.
        override fun onConfirm(params: String?) { calls += "confirm:$params" }
        override fun onCancel() { calls += "cancel" }
    }

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Both web dialogs put their SDKWebView as the first child of fl_content_view; the cast fails
     * the test if some other view sits there.
     */
    private fun webView(d: android.app.Dialog) =
        d.findViewById<FrameLayout>(R.id.fl_content_view)!!.getChildAt(0) as SDKWebView

    @Test
    fun globalDialogAcceptsClosesAndOpensLinks() {
        val d = DefaultPrivacyDialogProvider().createDialog(activity, listener) as GlobalPrivacyDialog
        d.show()
        // The tips text is checked only for containing the brand string, not for its full wording.
        assertTrue(d.findViewById<TextView>(R.id.tv_agreements_tips)!!.text.contains("37games"))
        // The terms and privacy clicks each start an activity whose data URI is the matching
        // stub-server page, and the dialog stays open after both.
        d.findViewById<View>(R.id.btn_terms)!!.performClick()
        assertEquals("http://127.0.0.1:18765/web/terms", shadowOf(activity).nextStartedActivity.dataString)
        d.findViewById<View>(R.id.btn_privacy)!!.performClick()
        assertEquals("http://127.0.0.1:18765/web/privacy", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(d.isShowing)
        // Accept dismisses and reports confirm. A second dialog, built directly, shows that the
        // close icon dismisses and reports cancel.
        d.findViewById<View>(R.id.btn_accept)!!.performClick()
        assertFalse(d.isShowing)
        val d2 = GlobalPrivacyDialog(activity, listener).apply { show() }
        d2.findViewById<View>(R.id.iv_close_btn)!!.performClick()
        assertFalse(d2.isShowing)
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun webDialogAsksThePageAndConfirmsOnce() {
        val d = GlobalWebPrivacyDialog(activity, listener).apply { show() }
        val web = webView(d)
        assertEquals("http://127.0.0.1:18765/web/privacy_consent", shadowOf(web).lastLoadedUrl)
        // Decline reports cancel but leaves the web dialog open.
        d.findViewById<View>(R.id.btn_decline)!!.performClick()
        assertEquals(listOf("cancel"), calls)
        assertTrue(d.isShowing)
        // Accept does not confirm at once. It asks the page to run showNextProtocol through
        // callJavascriptMethod with an empty argument, and only the page's later
        // viewProtocolFinish call confirms.
        d.findViewById<View>(R.id.btn_accept)!!.performClick()
        assertEquals("javascript:callJavascriptMethod(\"showNextProtocol\",\"\")", shadowOf(web).lastEvaluatedJavascript)
        val bridge = shadowOf(web).getJavascriptInterface("sdkCtrl") as GlobalJSMethod
        // The annotation is checked by reflection because WebView exposes only
        // JavascriptInterface-annotated methods to page script.
        assertTrue(bridge.javaClass.getMethod("viewProtocolFinish", String::class.java).isAnnotationPresent(JavascriptInterface::class.java))
        // viewProtocolFinish is called twice but produces a single confirm, so a repeat finish
        // after dismissal adds no callback.
        bridge.viewProtocolFinish("{}")
        bridge.viewProtocolFinish("{}")
        assertFalse(d.isShowing)
        assertEquals(listOf("cancel", "confirm"), calls)
    }

    @Test
    fun dmaDialogReturnsConsentModeAndRetriesThreeTimes() {
        val d = GlobalWebDMADialog(activity, listener).apply { show() }
        val bridge = shadowOf(webView(d)).getJavascriptInterface("sdkCtrl") as GlobalJSMethod
        // exitApp is reached by reflection. Invoking it reports cancel, and the following
        // viewProtocolFinish passes the consentMode value "1" on to onConfirm(params).
        val exit = bridge.javaClass.getMethod("exitApp", String::class.java)
        assertTrue(exit.isAnnotationPresent(JavascriptInterface::class.java))
        exit.invoke(bridge, "{}")
        bridge.viewProtocolFinish("{\"consentMode\":\"1\"}")
        assertEquals(listOf("cancel", "confirm:1"), calls)
        assertFalse(d.isShowing)

        // A second DMA dialog covers load failure: an error from the WebView client hides the web
        // view and adds a view tagged ERROR_RETRY_TAG to the content frame.
        val d2 = GlobalWebDMADialog(activity, listener).apply { show() }
        val web = webView(d2)
        assertEquals("http://127.0.0.1:18765/web/dma_consent", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", "http://127.0.0.1:18765/web/dma_consent")
        val retry = d2.findViewById<FrameLayout>(R.id.fl_content_view)!!.findViewWithTag<View>(GlobalWebDMADialog.ERROR_RETRY_TAG)!!
        assertNotNull(retry)
        assertEquals(View.GONE, web.visibility)
        // Three retry clicks leave the dialog open and the fourth dismisses it, so retries are
        // capped at three.
        repeat(3) { retry.findViewById<View>(R.id.iv_retry)!!.performClick() }
        assertTrue(d2.isShowing)
        retry.findViewById<View>(R.id.iv_retry)!!.performClick()
        assertFalse(d2.isShowing)
    }

    @Test
    fun refuseDialogButtons() {
        // Without a message, the refusal dialog shows g1_sdk_refuse_privacy_content; the
        // three-argument constructor replaces that with the given text.
        val d = RefusePrivacyDialog(activity, listener).apply { show() }
        assertEquals(activity.getString(R.string.g1_sdk_refuse_privacy_content),
            d.findViewById<TextView>(R.id.tv_refuse_content)!!.text.toString())
        d.findViewById<View>(R.id.btn_cancel)!!.performClick()
        assertFalse(d.isShowing)
        val d2 = RefusePrivacyDialog(activity, "Sure?", listener).apply { show() }
        assertEquals("Sure?", d2.findViewById<TextView>(R.id.tv_refuse_content)!!.text.toString())
        // Cancel on the first dialog and confirm on the second each dismiss once and report once,
        // giving cancel then confirm.
        d2.findViewById<View>(R.id.btn_confirm)!!.performClick()
        assertFalse(d2.isShowing)
        assertEquals(listOf("cancel", "confirm"), calls)
    }
}
