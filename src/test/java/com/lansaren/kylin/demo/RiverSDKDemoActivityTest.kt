/*
 * Checks RiverSDKDemoActivity under Robolectric with SdkStubServer answering its requests. The
 * tests cover SDK init and lifecycle forwarding, AutoLogin reporting to Unity and as a toast
 * (including a refused login), and account switching when a Facebook account already bound to
 * another user logs in. They also cover the exit dialog, the fixed font scale and the hidden
 * navigation bar. Asynchronous answers are awaited with awaitMain on a condition, such as the
 * growth of UnityPlayer.SENT or a callback counter.
 */
package com.lansaren.kylin.demo

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.e1.LoginPresenter
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn
import com.lanrato.stubserver.SdkStubServer
import com.lanrato.stubsignin.SignInStandIn
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The app: start, auto login, switch account, exit and fixed font size. */
@RunWith(RobolectricTestRunner::class)
class RiverSDKDemoActivityTest {

    private fun start(): ActivityController<RiverSDKDemoActivity> =
        Robolectric.buildActivity(RiverSDKDemoActivity::class.java).setup()

    /**
     * Keeps the first word of each RiverSDKApi log message and only those starting with "on",
     * giving the forwarded callback names in order.
     */
    private fun sdkLog() = ShadowLog.getLogsForTag("RiverSDKApi").map { it.msg.substringBefore(' ') }.filter { it.startsWith("on") }


    @Test
    fun startInitialisesTheSdkAndForwardsTheLifecycle() {
        val events = mutableListOf<String>()
        // Registered before the activity starts, so the init callback is caught; only init and
        // destroy are recorded.
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() { events += "init" }
            override fun onLogin() {}
            override fun onEnterServer() {}
            override fun onLogout() {}
            override fun onDestroy() { events += "destroy" }
        })
        SdkStubServer.start()
        // This id is the last field the sqSDKInit log line is expected to end with.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val c = start()
        val app = SDKInformation.getInstance().appData
        // The expected line is built from appData, so only the package name and the id are fixed
        // by the test.
        assertEquals("----------sqSDKInit-------------com.global.pnck  :${app.getStringData("GAMECODE")}  :" +
                "${app.getStringData("PRODUCTID")} :${app.getStringData("PTCODE")} :a1b2c3d4",
            ShadowLog.getLogsForTag(RiverSDKDemoActivity.TAG).map { it.msg }.first { it.contains("sqSDKInit") })
        assertEquals(c.get(), RiverSDKApplicationProxy.getCurrentActivity())
        // The cloud settings arrived and were stored.
        awaitMain { SDKCloudSettingsMgr.getRiverSDKSettings(c.get()).thirdLoginList.isNotEmpty() }
        c.pause().stop().restart().resume().newIntent(Intent())
        shadowOf(c.get()).callOnActivityResult(14138, Activity.RESULT_CANCELED, null)
        c.pause().stop().destroy()
        // The restart path repeats onStart and onResume, so each callback appears once per
        // occurrence, in call order.
        assertEquals(listOf("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
            "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), sdkLog())
        assertEquals(listOf("init", "destroy"), events)
    }

    @Test
    fun autoLoginToastsTheUserAndTellsUnity() {
        val server = SdkStubServer.start()
        start()
        // The size is taken first so only messages sent after this AutoLogin count.
        val sent = UnityPlayer.SENT.size
        RiverSDKDemoActivity.AutoLogin()
        awaitMain { UnityPlayer.SENT.size > sent }
        // Each entry holds the target object, method name and message, also read by index below.
        val (obj, method, message) = UnityPlayer.SENT.last()
        assertEquals(listOf("SDKReceiver", "loginSuccess"), listOf(obj, method))
        assertTrue(message, message.contains("ARG_USER_ID=") && message.contains("ARG_LOGIN_TYPE="))
        assertEquals(message, ShadowToast.getTextOfLatestToast())

        // The server refuses the login (an account it has frozen).
        val login = server.route("user/anonymous_login") { SdkStubServer.answer(0, "account frozen", null) }
        try {
            RiverSDKDemoActivity.AutoLogin()
            awaitMain { UnityPlayer.SENT.last()[1] == "loginFail" }
        } finally {
            server.route("user/anonymous_login", login)
        }
        assertEquals("account frozen", UnityPlayer.SENT.last()[2])
        assertEquals("account frozen", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLoginThatReplacesAnotherUserSwitchesTheGamesAccount() {
        SdkStubServer.start()
        // With no session, AutoLogin creates a guest, which becomes user A.
        UserSession.getInstance().update(null, null)
        val activity = start().get()
        // Fixes the account the Facebook sign-in returns, so both phones log in as the same
        // account.
        SignInStandIn.FACEBOOK.setAccount("alice-of-a")
        val presenter = LoginPresenter(LeisureLoginManagerImpl())
        var logins = 0
        // Only success increments, so every tap in this test is expected to succeed.
        val counter = object : ResultCallback<Map<String, String>> {
            override fun onSuccess(code: Int, result: Map<String, String>?) { logins++ }
            override fun onError(code: Int, msg: String?) {}
            override fun onFailure(code: Int, msg: String?) {}
        }
        fun tap(button: BaseAuthorizedLoginButton) {
            val before = logins
            button.findViewById<View>(ResourceUtils.getResourceId(activity, "rl_login"))!!.performClick()
            awaitMain { logins > before }
        }
        // Phone 1: guest A binds the Facebook account; that is no switch.
        val sent = UnityPlayer.SENT.size
        RiverSDKDemoActivity.AutoLogin()
        awaitMain { UnityPlayer.SENT.size > sent }
        val a = UserSession.getInstance().userId
        val toasts = ShadowToast.shownToastCount()
        tap(FbAuthorizedLoginBtn(activity, presenter, counter))
        // The request carries uid A and the server binds a new account to the uid it names, so the
        // user stays A. Also expects no toast, since no switch happened.
        assertEquals(a, UserSession.getInstance().userId)
        assertEquals(toasts, ShadowToast.shownToastCount())

        // Phone 2: a new installation logs in guest B, then the same Facebook account switches to A.
        activity.getSharedPreferences("RIVERSDK_DEVICE_SP_FILE", 0).edit().clear().commit()
        UserSession.getInstance().update(null, null)
        tap(GuestAuthorizedLoginBtn(activity, presenter, counter))
        assertNotEquals(a, UserSession.getInstance().userId)
        tap(FbAuthorizedLoginBtn(activity, presenter, counter))
        // The toast shows user A with login type facebook, the sign that the game's account was
        // switched.
        assertEquals(hashMapOf("ARG_USER_ID" to a, "ARG_LOGIN_TYPE" to "facebook").toString(), ShadowToast.getTextOfLatestToast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // A further login as A switches nothing.
        tap(FbAuthorizedLoginBtn(activity, presenter, counter))
        // The current user is already A, so the same answer switches nothing and no toast is
        // added.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val activity = start().get()
        activity.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        // -1 cannot be an answer code, so the later assertion proves the callback ran.
        var answer = -1
        // The exit call shows the same dialog as back; the positive button is expected to answer 1
        // and finish the activity.
        RiverSDKDemoActivity.riverSDKApi.sqSDKExitGame(activity) { code, _ -> answer = code }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, answer)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fontScaleStaysOneAndFocusHidesTheNavigationBar() {
        // Set before the activity is created so the activity must override it to reach 1.
        RuntimeEnvironment.setFontScale(1.5f)
        val activity = start().get()
        assertEquals(1f, activity.resources.configuration.fontScale)
        activity.onWindowFocusChanged(true)
        // Infix and binds tighter than !=, so this tests the masked HIDE_NAVIGATION bit.
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
    }
}
