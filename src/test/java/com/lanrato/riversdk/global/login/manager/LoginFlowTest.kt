package com.lanrato.riversdk.global.login.manager

import com.lanrato.riversdk.core.net.awaitMain
import android.app.Activity
import android.net.ConnectivityManager
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.RiverSDKApi
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.login.cache.LoginCacheStore
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.login.model.UserType.ANYNOMOUS_TYPE
import com.lanrato.riversdk.core.login.model.UserType.FACEBOOK_TYPE
import com.lanrato.riversdk.core.login.model.UserType.GOOGLE_TYPE
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.core.model.SdkManager
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.d1.UserTypeStore
import com.lanrato.riversdk.global.login.LoginTestSupport
import com.lanrato.riversdk.global.login.Results
import com.lanrato.stubserver.SdkStubServer
import com.lanrato.stubsignin.SignInStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var activity: Activity
    private lateinit var manager: LeisureLoginManagerImpl
    private val store = UserTypeStore.getInstance()
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = LoginTestSupport.setUp()
        manager = LeisureLoginManagerImpl()
        // Registered in each test's setUp; every login or logout event the SDK reports is appended
        // to events.
        RiverSDKApplicationProxy.registerSDKLifecycleCallbacks(object : RiverSDKApplicationProxy.SDKLifecycleCallback {
            override fun onInit() {}
            override fun onLogin() { events += "login" }
            override fun onEnterServer() {}
            override fun onLogout() { events += "logout" }
            override fun onDestroy() {}
        })
    }

    /**
     * Waits for the first result before returning it.
     */
    private fun login(type: UserType) = Results().also { manager.doLoginAction(activity, type, DataBundle(), it) }.await()

    /**
     * Unlike login, this does not wait: callers call await when the result comes later, or read
     * all directly when it is already there.
     */
    private fun autoLogin() = Results().also { manager.autoLogin(activity, it) }

    private fun text(name: String) = ResourceUtils.getString(activity, name)

    @Test
    fun autoLoginIsAnonymousAndMigrateCodeIsSavedBack() {
        val guest = autoLogin().await()
        val map = guest.map!!
        // The first auto login signs in as anonymous with code 1, stores that user id in the
        // session and fires exactly one login event.
        assertEquals(listOf("success:1"), guest.all)
        assertEquals("anonymous", map["userType"])
        assertTrue(map["userId"]!!.isNotEmpty())
        assertEquals(map["userId"], UserSession.getInstance().userId)
        assertEquals(listOf("login"), events)
        assertEquals("ANYNOMOUS_TYPE", store.getSavedUserType(activity))
        // A saved MIGRATE_CODE type is turned back into ANYNOMOUS_TYPE by the next auto login,
        // which gets the same user id.
        store.saveUserType(activity, UserType.MIGRATE_CODE)
        val again = autoLogin()
        assertEquals("ANYNOMOUS_TYPE", store.getSavedUserType(activity))
        assertEquals(map["userId"], again.await().map!!["userId"])
    }

    @Test
    fun noNetworkUsesTheCacheOrFails10001() {
        val uid = autoLogin().await().map!!["userId"]
        // With no active network, the cached anonymous login answers at once and is marked
        // offlineLogin 1.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        ShadowLog.clear()
        val cached = autoLogin()
        assertEquals(uid, cached.map!!["userId"])
        assertEquals("1", cached.map!!["offlineLogin"])
        // the type is tried online again, without a second result
        awaitMain { ShadowLog.getLogsForTag("LoginRequestCallback").isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("success:1"), cached.all)
        // Without a usable cache, no network gives error 10001 with the network notice; this is
        // checked first with the cache switch off and then with the cache deleted.
        val error = listOf("error:10001:" + text("g1_network_error_notice"))
        val config = SdkManager.getInstance().config
        config.putBoolData("RiverSDK.OpenLoginCache", false)
        try {
            assertEquals(error, autoLogin().all)
        } finally {
            config.putBoolData("RiverSDK.OpenLoginCache", true)
        }
        LoginCacheManager.delCacheByLoginType(activity, ANYNOMOUS_TYPE)
        assertEquals(error, autoLogin().all)
    }

    @Test
    fun facebookAndGoogleThroughTheStandIns() {
        val fb = login(FACEBOOK_TYPE).map!!
        assertEquals(LoginTestSupport.alice, fb["loginAccount"])
        assertEquals("facebook", fb["userType"])
        assertEquals(LoginTestSupport.bob, login(GOOGLE_TYPE).map!!["loginAccount"])
        SignInStandIn.GOOGLE.setAccount(null)
        assertEquals(listOf("failure:-1:" + text("r1_user_cancel")), login(GOOGLE_TYPE).all)
        // The server drops the connection (a network error): the cached login answers.
        val server = SdkStubServer.start()
        // A route that returns null drops the connection; the previous handler is kept in online
        // and put back in finally.
        val online = server.route("facebook/sdk_login_v2") { null }
        try {
            val offline = login(FACEBOOK_TYPE).map!!
            assertEquals("1", offline["offlineLogin"])
            assertEquals(fb["userId"], offline["userId"])
        } finally {
            server.route("facebook/sdk_login_v2", online)
        }
    }

    @Test
    fun failedLoginBranches() {
        // Feeds a result-0 response straight into handleCallbackSuccess, without the network, and
        // returns the recorded outcomes.
        fun fail(type: UserType, code: Int, data: JSONObject) = Results().also {
            manager.handleCallbackSuccess(activity, type, "id", JSONObject().put("result", 0).put("msg", "bad")
                .put("error_code", code).put("data", data), it)
        }.all
        login(FACEBOOK_TYPE)
        // data.ERROR_CODE 1 gives failure with code 1, signs Facebook out and deletes its stored
        // cache.
        assertEquals(listOf("failure:1:bad"), fail(FACEBOOK_TYPE, 5, JSONObject().put("ERROR_CODE", "1")))
        assertNull(SignInStandIn.FACEBOOK.getSignedInAccount())
        assertNull(LoginCacheStore.getCacheSync(activity, FACEBOOK_TYPE))
        login(FACEBOOK_TYPE)
        // With ERROR_CODE_V2 and the flag set by saveUserType(true), the first failure clears the
        // flag and keeps the sign-in; the second failure, with the flag gone, signs Facebook out.
        val v2 = JSONObject().put("ERROR_CODE_V2", "200")
        store.saveUserType(activity, true)
        assertEquals(listOf("failure:200:bad"), fail(FACEBOOK_TYPE, 5, v2))
        assertFalse(store.shouldResetUserType(activity))
        assertEquals(LoginTestSupport.alice, SignInStandIn.FACEBOOK.getSignedInAccount())
        assertEquals(listOf("failure:200:bad"), fail(FACEBOOK_TYPE, 5, v2))
        assertNull(SignInStandIn.FACEBOOK.getSignedInAccount())
        store.saveUserType(activity, UserType.NORMAL_TYPE)
        // error_code -900209 for a NORMAL_TYPE user gives failure 0, resets the saved type to
        // NULL_TYPE and empties the session user id.
        assertEquals(listOf("failure:0:bad"), fail(UserType.NORMAL_TYPE, -900209, JSONObject()))
        assertEquals("NULL_TYPE", store.getSavedUserType(activity))
        assertEquals("", UserSession.getInstance().userId)
        // Google with error 7 and empty data also gives failure 0.
        assertEquals(listOf("failure:0:bad"), fail(GOOGLE_TYPE, 7, JSONObject()))
    }

    @Test
    fun thirdPartyLogoutAndTheGameHearsOfAUidChange() {
        fun logout(type: UserType) = Results().also { manager.logout(activity, type, it) }
        val switches = mutableListOf<String>()
        // Each switch-account call is recorded as code:isLogout.
        RiverSDKApi.getInstance().sqSDKSetSwitchAccountCallback { code, data -> switches += "$code:${data["isLogout"]}" }
        val refused = listOf("failure:-1:" + text("g1_sdk_cancel_text"))
        autoLogin().await()
        // Anonymous and Twitter logouts are refused with the cancel text.
        assertEquals(refused, logout(ANYNOMOUS_TYPE).all)
        assertEquals(refused, logout(UserType.TWITTER_TYPE).all)
        login(FACEBOOK_TYPE)
        // Logging Facebook out while the anonymous account remains keeps the uid (isUidChanged 0),
        // signs out, drops the Facebook cache and saves ANYNOMOUS_TYPE back; the list of cached
        // login types is empty.
        assertEquals(mapOf("USERTYPE" to "facebook", "isUidChanged" to "0", LoginCacheKeys.CACHE_LOGIN_TYPES to ""),
            logout(FACEBOOK_TYPE).map)
        assertNull(SignInStandIn.FACEBOOK.getSignedInAccount())
        assertFalse(LoginCacheManager.hasLoginRecord(FACEBOOK_TYPE))
        assertEquals("ANYNOMOUS_TYPE", store.getSavedUserType(activity))
        // a Google-only user: logging it out changes the uid and clears the login info
        UserSession.getInstance().update(null, null)
        login(GOOGLE_TYPE)
        // The uid changes, so the saved type becomes NULL_TYPE, a logout event fires and the
        // switch-account callback receives code 1 with isLogout 1, once in the whole test.
        assertEquals("1", logout(GOOGLE_TYPE).map!!["isUidChanged"])
        assertEquals("NULL_TYPE", store.getSavedUserType(activity))
        assertEquals("logout", events.last())
        assertEquals(listOf("1:1"), switches)
    }
}
