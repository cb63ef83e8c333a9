/*
 * Checks that SDKCloudSettingsMgr.init fetches cloud settings from SdkStubServer and stores them
 * only when the answer succeeds and its sign checks out. setUp initialises the SDK proxy and
 * starts the server before each test. sync clears the log, calls init with a full URL built by
 * UrlManager, then pumps the main looper. It stops once the manager logs a line starting with init
 * that is not its init context line, which marks the answer as handled.
 */
package com.lanrato.riversdk.core.cloudsettings

import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.net.awaitMain
import com.lanrato.riversdk.urls.UrlManager
import com.lanrato.stubserver.SdkStubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SDKCloudSettingsMgrTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RiverSDKApplicationProxy.init(ctx)
        SdkStubServer.start()
    }

    /** Calls init against the stand-in server and waits until its answer has been handled. */
    private fun sync(path: String) {
        ShadowLog.clear()
        SDKCloudSettingsMgr.init(ctx, UrlManager.getInstance().getUrl(0, path))
        awaitMain { ShadowLog.getLogsForTag("SDKCloudSettingsMgr").any { it.msg.startsWith("init ") && !it.msg.startsWith("init context") } }
    }

    @Test
    fun storesEverySignedValue() {
        sync("sdk/cloud_settings")
        // The first provider's settings come back with empty values and login type 2, the second's
        // with a key, a secret and type 2, as served on sdk/cloud_settings.
        assertEquals(FacebookSettings("", "", 2), SDKCloudSettingsMgr.getFacebookSettings(ctx))
        assertEquals(TwitterSettings("tw-key-pnck", "tw-secret-1001", 2), SDKCloudSettingsMgr.getTwitterSettings(ctx))
        val expected = RiverSDKSettings(
            "1", "1", "1", "0", "1", "1", "1", mutableListOf("facebook", "google", "twitter"), "0", "1",
            "pp_100|pp_500", "gc_100", "prereg_1", "15", "com", "lanrato", "uc_1001", "webview_op/pull",
            "sdk/cloud_settings", "1", "2", "1", "300", "86400", "1"
        )
        // RiverSDKSettings is compared whole through equals, so any change to its fields or their
        // constructor order changes this expectation.
        assertEquals(expected, SDKCloudSettingsMgr.getRiverSDKSettings(ctx))
        assertEquals("1", SDKCloudSettingsMgr.getStringSettings(ctx, "RIVERSDK_SDK_USE_PARAMS_ENCRYPT", ""))
    }

    @Test
    fun badSignOrFailedResultStoresNothing() {
        val server = SdkStubServer.start()
        server.route("test/cloud_bad_sign") {
            // The result is 1 but the _sign doesn't match the content, so the manager has to log
            // the answer as invalid and keep nothing.
            SdkStubServer.answer(1, "ok", JSONObject().put("thirdLoginList", "facebook").put("_sign", "0f").toString())
        }
        server.route("test/cloud_fail") { SdkStubServer.answer(0, "server busy", null) }
        // Snapshot taken before both syncs; the last asserts show that neither the bad-sign answer
        // nor the failed one changed what is stored.
        val before = SDKCloudSettingsMgr.getRiverSDKSettings(ctx)
        sync("test/cloud_bad_sign")
        assertEquals(true, ShadowLog.getLogsForTag("SDKCloudSettingsMgr").any { it.msg.contains("invalid") })
        // A result of 0 is logged with the server's msg and, like the bad sign, stores nothing.
        sync("test/cloud_fail")
        assertEquals(true, ShadowLog.getLogsForTag("SDKCloudSettingsMgr").any { it.msg == "init fail msg = server busy" })
        assertEquals(before, SDKCloudSettingsMgr.getRiverSDKSettings(ctx))
        // Login type 1 and an empty key are what this test expects when nothing has been stored,
        // unlike the type 2 and the key a good sync stores.
        assertEquals(1, SDKCloudSettingsMgr.getFacebookSettings(ctx).fbLoginType)
        assertEquals("", SDKCloudSettingsMgr.getTwitterSettings(ctx).consumerKey)
    }
}
