/*
 * Drives three login widgets on a plain Robolectric Activity: the welcome banner's show, slide-in
 * animation and timed dismissal; the input row configured from XML attributes; and the
 * recent-account adapter's delete callbacks. Each test builds its own view on the activity created
 * in setUp. The banner test pumps the paused main looper until the banner's finish callback fires.
 */
package com.lanrato.riversdk.global.login.view

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.global.pnck.R
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.login.model.UserInfo
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The welcome banner, VerifyEditText from its attributes, recent-account list. */
@RunWith(RobolectricTestRunner::class)
class LoginViewsTest {
    private lateinit var activity: Activity

    /**
     * Initialises the SDK proxy with the Robolectric application first, then builds a fresh,
     * resumed Activity for each test.
     */
    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun welcomeBannerSlidesInHidesAndFinishes() {
        var finished = false
        val d = WelcomeDialog(activity, 0.5f) { finished = true }
        // An empty name must leave the banner unshown, which the next assert checks.
        d.show("")
        assertFalse(d.isShowing)
        // The time is set to 10 before showing with a real name, and the loop below then waits for
        // the finish callback.
        d.setTime(10)
        d.show("Tom")
        assertTrue(d.isShowing)
        assertEquals("Welcome back, Tom", d.findViewById<TextView>(R.id.tv_welcome)!!.text.toString())
        assertTrue(d.findViewById<android.view.View>(R.id.rl_welcome)!!.animation is TranslateAnimation)
        // Polls for up to 10 000 ms of wall time. Each pass advances the main looper by 100 ms of
        // virtual time and sleeps 10 ms so that work posted from other threads can arrive. That is
        // at most about 1 000 passes, roughly 100 s of looper time.
        val end = System.currentTimeMillis() + 10_000
        while (!finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // Together with the next assert, this shows that the banner both called back and dismissed
        // itself, without the test dismissing it.
        assertTrue(finished)
        assertFalse(d.isShowing)
    }

    @Test
    fun verifyEditTextReadsItsAttributes() {
        // Supplies a string resource for the hint, the "password" value for the input type and a
        // drawable for the icon; the asserts below check that each reached the inner EditText or
        // ImageView.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hintText, "@string/g1_sdk_email")
            .addAttribute(R.attr.inputType, "password")
            .addAttribute(R.attr.icon, "@drawable/g1_sdk_icon")
            .build()
        val v = VerifyEditText(activity, attrs)
        // Called by hand because the view is built with a constructor rather than inflated from
        // XML; the child lookups below depend on it.
        v.onFinishInflate()
        val et = v.findViewById<EditText>(R.id.et_input_text)!!
        assertEquals("Email", et.hint.toString())
        // The input type is a bit field, so the password variation is tested with a mask, not with
        // equality.
        assertTrue(et.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        val icon = v.findViewById<ImageView>(R.id.iv_input_icon)!!.drawable
        assertEquals(R.drawable.g1_sdk_icon, shadowOf(icon).createdFromResId)
        // v.text is expected to return the field's content with leading and trailing spaces
        // trimmed.
        et.setText("  tom@mail.com ")
        assertEquals("tom@mail.com", v.text)
    }

    @Test
    fun accountListDeletesRowsThenReportsEmpty() {
        val events = mutableListOf<String>()
        val list = arrayListOf(UserInfo("alice"), UserInfo("bob"))
        val adapter = AccountListAdapter(activity, list, object : AccountListAdapter.AccountCallback {
            override fun delete(userInfo: UserInfo) { events += "delete:" + userInfo.username }
            override fun empty() { events += "empty" }
        })
        val parent = ListView(activity)
        // Position 1 is requested first with no convertView, so the adapter must create a fresh
        // row bound to bob.
        val row = adapter.getView(1, null, parent)
        assertEquals("bob", row.findViewById<TextView>(R.id.tvAccount)!!.text.toString())
        // Clicking bob's delete icon reports delete:bob and drops the count from 2 to 1.
        row.findViewById<ImageView>(R.id.ivDelete)!!.performClick()
        assertEquals(1, adapter.count)
        // The same row is passed back as convertView for position 0, checking that a recycled row
        // is rebound to alice.
        val row0 = adapter.getView(0, row, parent)
        assertEquals("alice", row0.findViewById<TextView>(R.id.tvAccount)!!.text.toString())
        row0.findViewById<ImageView>(R.id.ivDelete)!!.performClick()
        // empty is reported once, after the second delete, and the adapter removes entries from
        // the very list it was given, which ends up empty.
        assertEquals(listOf("delete:bob", "delete:alice", "empty"), events)
        assertTrue(list.isEmpty())
    }
}
