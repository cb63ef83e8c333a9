/*
 * Tests LoginCacheManager in its two modes. In normal mode caches are kept per user type, looked
 * up by unique id, listed by UID and deleted per type, and an expired entry is refused and removed
 * from LoginCacheStore as well. Leisure mode is switched on through the RiverSDK.OpenLeisureMode
 * config flag. In that mode a cache written straight to the store is kept despite its age once the
 * manager is set up again, while other ids still miss.
 */
package com.lanrato.riversdk.global.login.manager

import com.lanrato.riversdk.core.net.awaitMain
import com.lanrato.riversdk.core.login.cache.LoginCache
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.login.cache.LoginCacheStore
import com.lanrato.riversdk.core.login.model.UserType.ANYNOMOUS_TYPE
import com.lanrato.riversdk.core.login.model.UserType.FACEBOOK_TYPE
import com.lanrato.riversdk.core.login.model.UserType.GOOGLE_TYPE
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.SdkManager
import com.lanrato.riversdk.global.login.LoginTestSupport
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginCacheTest {
    /**
     * Builds a cache whose data.UID is uid, stamped age seconds before now in epoch seconds; an
     * age of EXPIRE_SECONDS + 5 puts it five seconds past expiry.
     */
    private fun cache(type: UserType, id: String, uid: String, age: Long = 0) = LoginCache(
        type, id, JSONObject().put("data", JSONObject().put("UID", uid)), System.currentTimeMillis() / 1000 - age
    )

    @Test
    fun normalModeKeepsFindsAndDeletesPerType() {
        val ctx = LoginTestSupport.setUp()
        LoginCacheManager.saveCache(FACEBOOK_TYPE, cache(FACEBOOK_TYPE, "fb_1", "100"))
        LoginCacheManager.saveCache(GOOGLE_TYPE, cache(GOOGLE_TYPE, "gp_1", "100"))
        LoginCacheManager.saveCache(ANYNOMOUS_TYPE, cache(ANYNOMOUS_TYPE, "dev", "200"))
        assertEquals("fb_1", LoginCacheManager.getCache(FACEBOOK_TYPE, "fb_1")?.uniqueId)
        // An empty id matches the stored cache of that type, while the different id fb_2 does not.
        assertNotNull(LoginCacheManager.getCache(FACEBOOK_TYPE, ""))
        assertNull(LoginCacheManager.getCache(FACEBOOK_TYPE, "fb_2"))
        // Both caches with UID 100 are listed, in this order; the anonymous cache with UID 200 is
        // not.
        assertEquals(listOf(FACEBOOK_TYPE, GOOGLE_TYPE), LoginCacheManager.getUserTypeRecordListByUID("100"))
        LoginCacheManager.delCacheByLoginType(ctx, GOOGLE_TYPE)
        assertFalse(LoginCacheManager.hasLoginRecord(GOOGLE_TYPE))
        assertTrue(LoginCacheManager.hasLoginRecord(FACEBOOK_TYPE))
        // an expired cache is refused and deleted
        LoginCacheManager.saveCache(FACEBOOK_TYPE, cache(FACEBOOK_TYPE, "fb_1", "100", LoginCache.EXPIRE_SECONDS + 5))
        assertNull(LoginCacheManager.getCache(FACEBOOK_TYPE, "fb_1"))
        // The refusal also removes the entry from the store, not only from the manager.
        assertNull(LoginCacheStore.getCacheSync(ctx, FACEBOOK_TYPE))
    }

    @Test
    fun leisureModeIgnoresExpiryButNotOtherIds() {
        val ctx = LoginTestSupport.setUp()
        val config = SdkManager.getInstance().config
        config.putBoolData("RiverSDK.OpenLeisureMode", true)
        try {
            // Written to the store directly, past the manager; the setUp call that follows
            // reinitialises the manager so it has to load the entry from the store.
            LoginCacheStore.saveCache(ctx, cache(FACEBOOK_TYPE, "fb_1", "100", LoginCache.EXPIRE_SECONDS + 5))
            LoginTestSupport.setUp()
            // The test waits until the manager reports the record before reading it.
            awaitMain { LoginCacheManager.hasLoginRecord(FACEBOOK_TYPE) }
            assertNotNull(LoginCacheManager.getCache(FACEBOOK_TYPE, "fb_1"))
            assertNull(LoginCacheManager.getCache(FACEBOOK_TYPE, "fb_2"))
            assertEquals(listOf(FACEBOOK_TYPE), LoginCacheManager.getUserTypeRecordListByUID("100"))
            LoginCacheManager.delCacheByLoginType(ctx, FACEBOOK_TYPE)
            assertFalse(LoginCacheManager.hasLoginRecord(FACEBOOK_TYPE))
            assertNull(LoginCacheStore.getCacheSync(ctx, FACEBOOK_TYPE))
        } finally {
            config.putBoolData("RiverSDK.OpenLeisureMode", false)
        }
    }
}
