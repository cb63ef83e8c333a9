package com.lanrato.riversdk.core.model

import android.os.Bundle
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.login.model.UserType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings file reaches every name of the SDK model; UserType and RequestEntity rules. */
@RunWith(RobolectricTestRunner::class)
class CoreModelTest {

    @Test
    fun settingsFileReachesEveryModelName() {
        RiverSDKApplicationProxy.init(RuntimeEnvironment.getApplication())
        assertEquals("pnck", e.n().y().getStringData("GAMECODE"))
        assertEquals("1001", SdkManager.getInstance().appData.getStringData("PRODUCTID"))
        assertEquals("http://127.0.0.1:18765/", e.n().y().getStringData("SERVER_URL"))
        assertEquals("", e.n().y().getStringData("NO_SUCH_KEY"))
        assertEquals("global", SdkManager.getInstance().channelCode)
        // "true"/"false" strings from the file are switches; a missing switch takes the default.
        assertTrue(SdkManager.getInstance().config.getBoolData("RiverSDK.OpenLoginCache", false))
        assertFalse(RiverCoreModel.getInstance().config.getBoolData("RiverSDK.OpenLeisureMode", true))
        assertTrue(e.n().q().getBoolData("RiverSDK.NoSuchSwitch", true))
        // The per-installation id stays the same across calls.
        assertEquals(SdkManager.getInstance().uniqueId, e.n().C())
    }

    @Test
    fun toUserTypeMapsConstantAndShortNames() {
        assertEquals(UserType.FACEBOOK_TYPE, UserType.toUserType("FACEBOOK_TYPE"))
        assertEquals(UserType.GOOGLE_TYPE, UserType.toUserType(UserType.GOOGLE_TYPE.getName()))
        assertEquals(UserType.NULL_TYPE, UserType.toUserType(null))
        assertEquals(UserType.NULL_TYPE, UserType.toUserType("unknown"))
    }

    @Test
    fun requestEntityTakesNonNullBundleValuesAsStrings() {
        val bundle = Bundle().apply {
            putString("uid", "u1")
            putInt("count", 3)
            putString("empty", null)
        }
        assertEquals(mapOf("uid" to "u1", "count" to "3"), RequestEntity.obtain(bundle))
    }
}
