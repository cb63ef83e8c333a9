/*
 * Tests the login UI: each authorized login button's label, icon and clicks, the Korea login
 * dialog's two-column grid, and the Korea web privacy dialog's JavaScript bridge. Button clicks go
 * through LoginPresenter backed by a LeisureLoginManagerImpl, and results come back through
 * ResultCallback objects. The callback field forwards into a shared Results recorder so its string
 * list can be compared. Sign-in outcomes are steered by the SignInStandIn accounts, and the
 * privacy dialog's steps are read back from its log tag.
 */
package com.lanrato.riversdk.global.login.view

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.callback.PrivacyDialogCallback
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.login.model.UserType.GOOGLE_TYPE
import com.lanrato.riversdk.core.webveiew.SDKWebView
import com.lanrato.riversdk.e1.KoreaPrivacyPresenter
import com.lanrato.riversdk.e1.LoginPresenter
import com.lanrato.riversdk.global.login.LoginTestSupport
import com.lanrato.riversdk.global.login.Results
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl
import com.lanrato.riversdk.global.login.view.KoreaPrivacyLoginDialog.LoginButtonInfo
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod
import com.lanrato.stubsignin.SignInStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private lateinit var activity: Activity
    /**
     * One recorder for the test, filled in the order callbacks arrive, across both openings of the
     * dialog.
     */
    private val results = Results()
    private val callback = object : ResultCallback<Map<String, String>> {
        override fun onSuccess(code: Int, result: Map<String, String>?) = results.onSuccess(code, result)
        override fun onError(code: Int, msg: String?) = results.onError(code, msg)
        override fun onFailure(code: Int, msg: String?) = results.onFailure(code, msg)
    }

    @Before
    fun setUp() {
        activity = LoginTestSupport.setUp()
    }

    /**
     * Looks a view up by resource name instead of an R id, and throws a NullPointerException if
     * the view is absent.
     */
    private fun <T : View> View.find(name: String): T = findViewById<T>(ResourceUtils.getResourceId(activity, name))!!

    @Test
    fun loginButtonsShowNameAndIconAndLogInTheirTypeOnce() {
        val presenter = LoginPresenter(LeisureLoginManagerImpl())
        val logins = mutableListOf<String?>()
        val recorder = object : ResultCallback<Map<String, String>> {
            override fun onSuccess(code: Int, result: Map<String, String>?) { logins += result?.get("userType") }
            override fun onError(code: Int, msg: String?) { logins += "error:$msg" }
            override fun onFailure(code: Int, msg: String?) { logins += "failure:$msg" }
        }
        // Each entry pairs a button with name:icon, where name picks the g1_sdk_ label string and
        // icon picks the g1_sdk_ drawable.
        val buttons = listOf(
            EmailAuthorizedLoginBtn(activity, presenter, recorder) to "email:email_login_icon",
            FbAuthorizedLoginBtn(activity, presenter, recorder) to "fb:fb_login_iv",
            GoogleAuthrizedLoginBtn(activity, presenter, recorder) to "google:google_login_icon",
            GuestAuthorizedLoginBtn(activity, presenter, recorder) to "guest:guest_login_iv",
            HuaweiAuthorizedLoginBtn(activity, presenter, recorder) to "huawei:huawei_login_icon",
            LineAuthorizedLoginBtn(activity, presenter, recorder) to "line:line_login_icon",
            NaverAuthorizedLoginBtn(activity, presenter, recorder) to "naver:naver_login_icon",
            TWAuthorizedLoginBtn(activity, presenter, recorder) to "twitter:tw_login_icon"
        )
        for ((button, names) in buttons) {
            val (name, icon) = names.split(":")
            val label = button.find<TextView>("tv_login_app_name")
            assertEquals(ResourceUtils.getString(activity, "g1_sdk_$name"), label.text.toString())
            assertEquals(ResourceUtils.getDrawableId(activity, "g1_sdk_$icon"), button.authorizedAppIconResId)
            assertNotNull(button.find<ImageView>("iv_login_app_icon").drawable)
            // Two clicks in a row on every button, to check that a double tap starts at most one
            // login.
            button.find<View>("rl_login").performClick()
            button.find<View>("rl_login").performClick()
        }
        // The Google button's label uses a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, buttons[2].first.find<TextView>("tv_login_app_name").typeface)
        // Only the types this login manager knows log in, each once for the two clicks.
        awaitMain { logins.size >= 3 }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        // Compared sorted, so the order in which the logins finish does not matter.
        assertEquals(listOf("anonymous", "facebook", "google"), logins.sortedBy { it })
    }

    @Test
    fun koreaLoginDialogGridLogsInThroughThePresenter() {
        val infos = listOf(
            LoginButtonInfo(UserType.NORMAL_TYPE, "g1_sdk_email_login_icon", "g1_sdk_email"),
            LoginButtonInfo(GOOGLE_TYPE, "g1_sdk_google_login_icon", "g1_sdk_google")
        )
        // Shows the dialog and idles the looper so the RecyclerView lays out and its view holders
        // exist.
        fun open() = KoreaPrivacyLoginDialog(activity, infos, callback).apply { show(); ShadowLooper.idleMainLooper() }
        fun item(dialog: KoreaPrivacyLoginDialog, position: Int): View {
            val grid = dialog.findViewById<RecyclerView>(ResourceUtils.getResourceId(activity, "rv_login_buttons"))!!
            assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
            return grid.findViewHolderForAdapterPosition(position)!!.itemView
        }
        val dialog = open()
        val google = item(dialog, 1)
        assertEquals(ResourceUtils.getString(activity, "g1_sdk_google"), google.find<TextView>("tv_login_app_name").text.toString())
        // A null Google account fails the sign-in; one result arrives and the dialog stays open.
        SignInStandIn.GOOGLE.setAccount(null)
        google.performClick()
        awaitMain { results.all.size == 1 }
        assertTrue(dialog.isShowing)
        SignInStandIn.GOOGLE.setAccount(LoginTestSupport.bob)
        // Moves the main looper's clock three seconds past the first click before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        google.performClick()
        awaitMain { results.all.size == 2 }
        // A successful Google login reports code 1 and closes the dialog.
        assertEquals("success:1", results.all[1])
        assertFalse(dialog.isShowing)
        val again = open()
        // The email item reports success with START_LOGIN_ACTIVITY as its code, already before any
        // wait, and closes the dialog.
        item(again, 0).performClick()
        assertEquals("success:${KoreaPrivacyLoginDialog.START_LOGIN_ACTIVITY}", results.all[2])
        assertFalse(again.isShowing)
    }

    @Test
    fun koreaWebPrivacyReportsStepsAndConfirmsOnce() {
        val calls = mutableListOf<String>()
        ShadowLog.clear()
        val dialog = KoreaWebPrivacyDialog(activity, object : PrivacyDialogCallback {
            override fun onConfirm() { calls += "confirm" }
            override fun onConfirm(params: String?) { calls += "confirm:$params" }
            override fun onCancel() { calls += "cancel" }
        })
        dialog.show()
        val web = dialog.findViewById<FrameLayout>(ResourceUtils.getResourceId(activity, "fl_content_view"))!!.getChildAt(0) as SDKWebView
        // The shadow WebView does not load pages, so the test calls the page-finished callback
        // directly.
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        val js = shadowOf(web).getJavascriptInterface("sdkCtrl") as GlobalJSMethod
        // The page reaches only methods marked @JavascriptInterface.
        val (finish, exit) = listOf("viewProtocolFinish", "exitApp").map { js.javaClass.getMethod(it, String::class.java) }
        assertTrue(finish.isAnnotationPresent(JavascriptInterface::class.java) && exit.isAnnotationPresent(JavascriptInterface::class.java))
        // exitApp gives cancel, the first viewProtocolFinish gives confirm, and the second adds no
        // call, though the log still shows both agree steps.
        exit.invoke(js, "{}")
        js.viewProtocolFinish("{}")
        js.viewProtocolFinish("{}")
        assertEquals(listOf("cancel", "confirm"), calls)
        assertEquals(listOf("display", "load_finish", "agree", "agree").map { "privacy step $it" },
            ShadowLog.getLogsForTag(KoreaPrivacyPresenter.TAG).map { it.msg })
    }
}
