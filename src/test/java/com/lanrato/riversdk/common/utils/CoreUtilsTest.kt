package com.lanrato.riversdk.common.utils

import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.encrypt.SignUtils
import com.lanrato.riversdk.common.encrypt.c
import com.lanrato.riversdk.common.encrypt.d
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules the signed requests and the by-name resource lookups rest on. */
@RunWith(RobolectricTestRunner::class)
class CoreUtilsTest {

    @Test
    fun md5AndCanonicalSignString() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", d.a("abc"))
        assertEquals(d.a("abc"), Md5Utils.getMd5("abc"))
        assertEquals(d.a("abc"), SignUtils.sign("abc"))
        // JSON fields to a mutable map, "_sign" removed, the rest sorted by key with the suffix appended.
        val map = f.a("""{"b":2,"a":"x y","_sign":"s"}""")
        assertEquals("s", map.remove("_sign"))
        assertEquals("a=x y&b=2&key", c.a(HashMap(map), "&key", false))
        assertEquals("a=x+y&b=2&key", c.a(HashMap(map), "&key", true))
    }

    @Test
    fun resourceLookupByName() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("Network", ResourceUtils.getString(ctx, "r1_sdk_network_env_name"))
        assertNotEquals(0, ResourceUtils.getStringId(ctx, "r1_sdk_network_env_name"))
        assertEquals("", ResourceUtils.getString(ctx, "no_such_string"))
        assertEquals("", ResourceUtils.getString(null, "r1_sdk_network_env_name"))
        assertEquals(0, ResourceUtils.getLayoutId(ctx, "no_such_layout"))
    }
}
