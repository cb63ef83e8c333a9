/*
 * Checks how FcmCheck maps to texts and codes. toName and toDescription read string resources
 * through the context, and toType gives a fixed code. getFcmCheckFromString turns a code back into
 * a check, or null, and each FcmCheckResult becomes a DetectEntity.
 */
package com.lanrato.riversdk.core.firebase.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** FcmCheck names and descriptions from string resources, type codes and DetectEntity mapping. */
@RunWith(RobolectricTestRunner::class)
class FcmCheckTest {

    @Test
    fun namesDescriptionsTypesAndDetectEntity() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("Network", FcmCheck.Network.toName(ctx))
        assertEquals("Notification permission", FcmCheck.NotificationPermissions.toName(ctx))
        assertEquals("Google Play services are missing or out of date.", FcmCheck.GmsSupport.toDescription(ctx))
        assertEquals("push_service", FcmCheck.PushServiceConnection.toType())
        assertEquals("notice_perm", FcmCheck.NotificationPermissions.toType())
        // notice_bar is not a known code, so the lookup yields null rather than throwing.
        assertNull(FcmCheck.getFcmCheckFromString("notice_bar"))
        assertEquals(FcmCheck.BatteryOptimization, FcmCheck.getFcmCheckFromString("battery_optimized"))

        // A Success gives its check's code, the given name and message, "1" in the third field and
        // "0" in the last. An Error created with true gives "0" and "1" there, here with the code
        // notice_switch.
        assertEquals(
            DetectEntity("network_env", "net", "1", "ok", "0"),
            FcmCheckResult.Success(FcmCheck.Network, "net", "ok").toDetectEntity()
        )
        assertEquals(
            DetectEntity("notice_switch", "bar", "0", "off", "1"),
            FcmCheckResult.Error(FcmCheck.NotificationBarOpen, "bar", "off", true).toDetectEntity()
        )
    }
}
