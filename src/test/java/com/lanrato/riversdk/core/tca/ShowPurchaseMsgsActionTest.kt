/*
 * Drives ShowPurchaseMsgsAction through two remote-config states and counts the offers shown by
 * the log lines tagged InAppMessageManager. The remoteConfig helper has to run before process,
 * because initFromRemoteConfig is what sets activation and the event list from the
 * showInAppMessages JSON. An offer appears only when four things hold: code 1, a listed event, the
 * custom_purchase trigger type and an Activity as context.
 */
package com.lanrato.riversdk.core.tca

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction
import com.lanrato.riversdk.core.tca.model.Trigger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** In-app offers are shown only on Google Play with remote-config code 1, for listed events on a live activity. */
@RunWith(RobolectricTestRunner::class)
class ShowPurchaseMsgsActionTest {

    /**
     * Counts every log entry under the tag seen so far in the test, so the assertions compare
     * against running totals and not per-call counts.
     */
    private fun shown() = ShadowLog.getLogsForTag("InAppMessageManager").size

    /**
     * The JSON goes in as a default value, not a fetched one, and the same instance is then handed
     * to initFromRemoteConfig inside apply.
     */
    private fun remoteConfig(value: String) = FirebaseRemoteConfig.getInstance().apply {
        setDefaultsAsync(mapOf("showInAppMessages" to value))
        ShowPurchaseMsgsAction.initFromRemoteConfig(this)
    }

    @Test
    fun showsInAppMessagesForConfiguredEventsOnly() {
        val app = RuntimeEnvironment.getApplication()
        RiverSDKApplicationProxy.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val action = ShowPurchaseMsgsAction
        action.init(app)
        // Code 0 keeps the action off, even for a listed event with a purchase trigger.
        remoteConfig("""{"code":"0","events":"offer_a"}""")
        action.process(activity, Trigger("offer_a", "custom_purchase"))
        assertFalse(action.isActivated())
        assertEquals(0, shown())

        remoteConfig("""{"code":"1","events":"offer_a,offer_b"}""")
        assertTrue(action.isActivated())
        // None of these four shows anything: an unlisted event, a different trigger type, a null
        // trigger type, and the application context in place of an activity.
        action.process(activity, Trigger("offer_c", "custom_purchase"))
        action.process(activity, Trigger("offer_a", "custom_sdk_failed"))
        action.process(activity, Trigger("offer_a", null))
        action.process(app, Trigger("offer_a", "custom_purchase"))
        assertEquals(0, shown())
        // The only case that passes every condition, so the count goes from 0 to 1.
        action.process(activity, Trigger("offer_b", "custom_purchase"))
        assertEquals(1, shown())
    }
}
