/*
 * Checks two notice dialogs on a plain Activity. For GlobalNoticePermDialog it covers the texts,
 * the content box widening for long text, and its close and commit exits. For the notice dialog
 * from DefaultUIAdapter it covers the labels and the link button. Each outcome is read back
 * through the activity shadow's next started intent.
 */
package com.lanrato.riversdk.global.resource

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.global.pnck.R
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.customdialog.CustomDialog
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The notice permission dialog, notice dialog with a link, brand name. */
@RunWith(RobolectricTestRunner::class)
class NoticeDialogsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Reads a TextView's text by id; the !! fails the test if the dialog's layout has no view with
     * that id.
     */
    private fun text(d: android.app.Dialog, id: Int) = d.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun noticePermDialogShowsTextsWidensAndActs() {
        // g1_dp_205 is the width the content box keeps for short text; the long-text case below
        // must exceed it.
        val boxWidth = activity.resources.getDimensionPixelSize(R.dimen.g1_dp_205)
        val d = GlobalNoticePermDialog(activity, NoticePermissionDialog.Params("Notifications", "Stay informed")).apply { show() }
        assertEquals("Notifications", text(d, R.id.tv_title))
        assertEquals("Stay informed", text(d, R.id.tv_content))
        assertEquals(boxWidth, d.findViewById<View>(R.id.rl_content)!!.layoutParams.width)
        d.findViewById<View>(R.id.iv_close_btn)!!.performClick()
        assertFalse(d.isShowing)
        // Closing dismisses without starting any activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // 300 characters of content must widen the box beyond that width.
        val long = GlobalNoticePermDialog(activity, NoticePermissionDialog.Params("T", "W".repeat(300))).apply { show() }
        assertTrue(long.findViewById<View>(R.id.rl_content)!!.layoutParams.width > boxWidth)
        // Commit dismisses and opens the system notification settings screen for this app's
        // package.
        long.findViewById<View>(R.id.btn_commit)!!.performClick()
        assertFalse(long.isShowing)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun noticeDialogOpensItsLinkInTheSdkWebViewOrBrowser() {
        // The title is fixed as "Notice", and the third argument labels the confirm button while
        // cancel reads OK. The last argument is a relative path that confirm opens in
        // WebViewActivity, prefixed with the stub server base.
        DefaultUIAdapter().showNoticeDialog(activity, "Maintenance tonight", "Details", "notice/1")
        // showNoticeDialog returns nothing, so the dialog is taken as the latest one the shadow
        // saw shown.
        val d = ShadowDialog.getLatestDialog() as CustomDialog
        assertEquals("Notice", text(d, R.id.tv_title))
        assertEquals("Maintenance tonight", text(d, R.id.tv_content))
        assertEquals("Details", text(d, R.id.btn_confirm))
        assertEquals("OK", text(d, R.id.btn_cancel))
        d.findViewById<View>(R.id.btn_confirm)!!.performClick()
        assertFalse(d.isShowing)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("http://127.0.0.1:18765/notice/1", intent.getStringExtra(WebViewActivity.KEY_URL))
    }
}
