/*
 * Checks Test.TestFun's Unity message with its growing counter and NotchScreenManager's notch
 * detection and MIUI property read. checkNotch puts a DisplayCutout into a fresh activity's insets
 * state, and reflectively rebuilds the window insets from it. It then runs the manager's check and
 * idles the main looper before returning it. JUnit's Test is written fully qualified because Test
 * names the demo class here.
 */
package com.lansaren.kylin.demo

import android.app.Activity
import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import com.lansaren.kylin.mysdk.NotchScreenManager
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

/** The app: the Unity counter message and the notch check. */
@RunWith(RobolectricTestRunner::class)
class UnityMessageAndNotchTest {

    @org.junit.Test
    fun testFunSendsParamWithAGrowingCounter() {
        // The counter is static and may already be past zero, so expectations are taken relative
        // to it.
        val n = Test.TestInt
        Test.TestFun("ping")
        Test.TestFun("ping")
        assertEquals(listOf(listOf("TestScript", "OnReceive", "ping${n + 1}"), listOf("TestScript", "OnReceive", "ping${n + 2}")),
            UnityPlayer.SENT.takeLast(2).map { it.toList() })
    }

    /** Gives the activity's window the cutout (none: NO_CUTOUT) as the window manager reports it, then checks. */
    private fun checkNotch(cutout: DisplayCutout): NotchScreenManager {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = activity.window.decorView.viewRootImpl
        root.insetsController.state.setDisplayCutout(cutout)
        // Setting the cutout only changes the insets state; calling getWindowInsets with true
        // forces insets to be rebuilt from it.
        root.javaClass.getDeclaredMethod("getWindowInsets", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(root, true)
        val manager = NotchScreenManager.getInstance(activity)
        manager.initCheckNotchScreen(activity)
        ShadowLooper.idleMainLooper()
        return manager
    }

    @org.junit.Test
    fun notchIsReportedFromTheDisplayCutout() {
        // The top safe inset and bounding rect are both 80 px high, and the status height is
        // expected to equal that 80.
        val manager = checkNotch(DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(400, 0, 680, 80), null, null))
        assertTrue(manager.isNotch)
        assertEquals(80, NotchScreenManager.getStatusHeight(null))
        assertFalse(checkNotch(DisplayCutout.NO_CUTOUT).isNotch)
    }

    @org.junit.Test
    fun getIntIsZeroOffMiui() {
        ShadowBuild.setManufacturer("Google")
        // The activity is only created, not set up: getInt just needs a Context.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals(0, NotchScreenManager.getInt("ro.miui.notch", activity))
    }
}
