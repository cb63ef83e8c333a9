/*
 * Checks HostInfo's failure count, host kind and equality. Four failures leave a host available,
 * the fifth makes it unavailable, and resetFailedTimes sets the count back to 0 and makes it
 * available again.
 */
package com.lanrato.riversdk.core.net.host.dr.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HostInfo: availability after failures, reset, main/brand host, equality. */
@RunWith(RobolectricTestRunner::class)
class HostInfoTest {

    @Test
    fun failuresResetKindsAndEquality() {
        val host = HostInfo(9, "https://main.example/")
        repeat(4) { host.incrementFailedTimes() }
        assertTrue(host.isAvailable)
        host.incrementFailedTimes()
        assertFalse(host.isAvailable)
        host.resetFailedTimes()
        assertTrue(host.isAvailable)
        assertEquals(0, host.failedTimes)

        assertTrue(host.isMainHost)
        assertFalse(host.isBrandHost)
        // A first argument of -1 gives a brand host. 9 with a URL gives a main host, but not with
        // an empty URL. A null URL is not available.
        assertTrue(HostInfo(-1, "https://brand.example/").isBrandHost)
        assertFalse(HostInfo(9, "").isMainHost)
        assertFalse(HostInfo(-1, null).isAvailable)

        val same = HostInfo(9, "https://main.example/")
        same.incrementFailedTimes()
        // Equality and hashCode ignore the failure count, but not the first argument or the URL,
        // as the two asserts below show.
        assertEquals(host, same)
        assertEquals(host.hashCode(), same.hashCode())
        assertNotEquals(host, HostInfo(1, "https://main.example/"))
        assertNotEquals(host, HostInfo(9, "https://other.example/"))
    }
}
