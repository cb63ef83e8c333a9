package com.lansaren.kylin.demo

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.eventbus.model.DefaultEventType
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.SDKEvent
import com.lanrato.riversdk.core.model.e
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.stubserver.LoginRoutes
import com.lanrato.stubserver.SdkStubServer
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Jobs 1-5 of the app: start, auto login, switch account, exit and fixed font size. */
@RunWith(RobolectricTestRunner::class)
class RiverSDKDemoActivityTest {

    private fun start(): ActivityController<RiverSDKDemoActivity> =
        Robolectric.buildActivity(RiverSDKDemoActivity::class.java).setup()

    private fun sdkLog() = ShadowLog.getLogsForTag("RiverSDKApi").map { it.msg.substringBefore(' ') }


    @Test
    fun startInitialisesTheSdkAndForwardsTheLifecycle() {
        val events = mutableListOf<String>()
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() { events += "init" }
            override fun onLogin() {}
            override fun onEnterServer() {}
            override fun onLogout() {}
            override fun onDestroy() { events += "destroy" }
        })
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val c = start()
        val app = e.n().y()
        assertEquals("----------sqSDKInit-------------com.global.pnck  :${app.getStringData("GAMECODE")}  :" +
                "${app.getStringData("PRODUCTID")} :${app.getStringData("PTCODE")} :a1b2c3d4",
            ShadowLog.getLogsForTag(RiverSDKDemoActivity.TAG).map { it.msg }.first { it.contains("sqSDKInit") })
        assertEquals(c.get(), RiverSDKApplicationProxy.getCurrentActivity())
        c.pause().stop().restart().resume().newIntent(Intent())
        shadowOf(c.get()).callOnActivityResult(14138, Activity.RESULT_CANCELED, null)
        c.pause().stop().destroy()
        assertEquals(listOf("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
            "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), sdkLog())
        assertEquals(listOf("init", "destroy"), events)
    }

    @Test
    fun autoLoginToastsTheUserAndTellsUnity() {
        SdkStubServer.start()
        start()
        val sent = UnityPlayer.SENT.size
        RiverSDKDemoActivity.AutoLogin()
        awaitMain { UnityPlayer.SENT.size > sent }
        val (obj, method, message) = UnityPlayer.SENT.last()
        assertEquals(listOf("SDKReceiver", "loginSuccess"), listOf(obj, method))
        assertTrue(message, message.contains("ARG_USER_ID=") && message.contains("ARG_LOGIN_TYPE="))
        assertEquals(message, ShadowToast.getTextOfLatestToast())

        LoginRoutes.frozen.add(UserSession.getInstance().userId)
        RiverSDKDemoActivity.AutoLogin()
        awaitMain { UnityPlayer.SENT.last()[1] == "loginFail" }
        LoginRoutes.frozen.clear()
        assertEquals("account frozen", UnityPlayer.SENT.last()[2])
        assertEquals("account frozen", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun switchAccountAnswersReachTheGame() {
        start()
        RiverEventBus.post(EventMessage(DefaultEventType.SWITCH_ACCOUNT, SDKEvent(1, "", mapOf("userId" to "42", "userType" to "GOOGLE_TYPE"))))
        assertEquals(hashMapOf("ARG_USER_ID" to "42", "ARG_LOGIN_TYPE" to "GOOGLE_TYPE").toString(), ShadowToast.getTextOfLatestToast())
        RiverEventBus.post(EventMessage(DefaultEventType.LOGOUT, SDKEvent(1, "", emptyMap())))
        assertEquals(1, ShadowToast.shownToastCount())
        RiverEventBus.post(EventMessage(DefaultEventType.SWITCH_ACCOUNT, SDKEvent(0, "switch failed", emptyMap())))
        assertEquals("switch failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeLeaving() {
        val activity = start().get()
        activity.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        var answer = -1
        RiverSDKDemoActivity.riverSDKApi.sqSDKExitGame(activity) { code, _ -> answer = code }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, answer)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fontScaleStaysOneAndFocusHidesTheNavigationBar() {
        RuntimeEnvironment.setFontScale(1.5f)
        val activity = start().get()
        assertEquals(1f, activity.resources.configuration.fontScale)
        activity.onWindowFocusChanged(true)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
    }
}
