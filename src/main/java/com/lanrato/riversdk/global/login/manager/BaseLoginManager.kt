/*
 * Holds the shared steps of the login flow for concrete managers: platform sign-in, the server
 * request, and turning the server's answer into the game's result. authListener and signInCallback
 * turn a platform sign-in result into the caller's LoginCallback. On success they hand the account
 * bundle to the subclass's requestServerForFacebook or requestServerForGoogle. Server answers meet
 * in handleCallbackSuccess: result 1 updates UserSession, UserTypeStore and, for fresh answers,
 * LoginCacheManager before the callback is told, and any other answer goes to the subclass's
 * loginFailedCallback. LoginCacheManager is initialized at construction, before any of this runs.
 */
package com.lanrato.riversdk.global.login.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.common.encrypt.SignUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.JsonCallback
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.eventbus.model.DefaultEventType
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.SDKEvent
import com.lanrato.riversdk.core.callback.LoginCallback
import com.lanrato.riversdk.core.login.cache.LoginCache
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SdkManager
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.d1.UserTypeStore
import com.lanrato.riversdk.global.login.view.WelcomeDialog
import com.lanrato.riversdk.global.net.BusinessRequestUtil
import com.lanrato.riversdk.listener.BundleListener
import com.lanrato.riversdk.request.LoginRequestCallback
import com.lanrato.riversdk.urls.UrlManager
import com.lanrato.stubsignin.SignInStandIn
import org.json.JSONObject
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

/**
 * The login flow template: sign-in with the third parties, the server login, the login cache and
 * the result given to the game. A success records the user in [UserSession] and stores the login
 * type and cache; the result map holds userId, userType, loginAccount, remark, msg, timeStamp, sign,
 * device, gameCode, channelId and offlineLogin.
 */
abstract class BaseLoginManager {

    /**
     * Each manager instance initializes the login cache with the application context, so the cache
     * calls below find it ready.
     */
    init {
        LoginCacheManager.initialize(RiverSDKApplicationProxy.getContext())
    }

    abstract fun autoLogin(activity: Activity?, callback: LoginCallback<Map<String, String>>?)

    /**
     * LoginPresenter calls this for every button; the subclass picks the flow for each loginType.
     */
    abstract fun doLoginAction(
        activity: Activity?, loginType: UserType?, dataBundle: DataBundle?,
        callback: LoginCallback<Map<String, String>>?
    )

    protected abstract fun handleCallbackNetError(
        activity: Activity?, type: UserType?, uniqueId: String?, requestEntity: RequestEntity?,
        errorCode: Int, errorMsg: String?, callback: LoginCallback<Map<String, String>>?
    )

    protected abstract fun loginFailedCallback(
        activity: Activity?, userType: UserType, isRegisterProcess: Boolean, errCode: Int,
        errMsg: String?, data: JSONObject?, callback: LoginCallback<Map<String, String>>
    )

    abstract fun showWelcomeToast(activity: Activity?, callback: WelcomeDialog.Callback?)

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    abstract fun logout(context: Context, userType: UserType, callback: LoginCallback<Map<String, String>>?)

    protected abstract fun requestServerForFacebook(
        activity: Activity?, userId: String?, accessToken: String?, businessToken: String?,
        isAutoLogin: Boolean, callback: LoginCallback<Map<String, String>>?
    )

    protected abstract fun requestServerForGoogle(
        activity: Activity?, userId: String?, authCode: String?, idToken: String?,
        isAutoLogin: Boolean, callback: LoginCallback<Map<String, String>>?
    )

    protected abstract fun requestServerLogoutFacebook(activity: Activity?, callback: LoginCallback<Map<String, String>>?)

    /** One-key login: the server logs in (or registers) the device's unique id anonymously. */
    protected fun directLogin(activity: Activity?, callback: LoginCallback<Map<String, String>>?) {
        val uniqueId = SdkManager.getInstance().uniqueId
        val appData = SdkManager.getInstance().appData
        val timeStamp = TimeUtils.currentTimestamp()
        val gameCode = appData.getStringData("GAMECODE")
        val requestData = Bundle()
        requestData.putString("uniqueId", uniqueId)
        requestData.putString("timeStamp", timeStamp)
        requestData.putString("gameCode", gameCode)
        requestData.putString("gameId", appData.getStringData("PRODUCTID"))
        // The sign covers uniqueId, gameCode, timeStamp and the secret key, concatenated in that
        // order. The result map's sign in handleCallbackSuccess uses the same order, with the uid
        // in place of uniqueId.
        requestData.putString("sign", SignUtils.sign(uniqueId + gameCode + timeStamp + appData.getStringData("SECRETKEY")))
        // The entity is kept so that the error path can hand the same request to
        // handleCallbackNetError.
        val entity = RequestEntity.obtain(requestData)
        val anonymousCallback = object : JsonCallback<JSONObject>() {
            override fun callbackSuccess(data: JSONObject?) {
                handleCallbackSuccess(activity, UserType.ANYNOMOUS_TYPE, uniqueId, data, callback)
            }

            override fun callbackError(error: String?) {
                // Every network error is reported with code 10001, along with the uniqueId and the
                // entity. The subclass decides what a failed request means.
                handleCallbackNetError(activity, UserType.ANYNOMOUS_TYPE, uniqueId, entity, 10001, error, callback)
            }
        }
        BusinessRequestUtil.doPostRequest(
            activity, UrlManager.getInstance().getUrl(1, ANONYMOUS_LOGIN_PATH), entity, false,
            LoginRequestCallback(UserType.ANYNOMOUS_TYPE, anonymousCallback)
        )
        // This is logged once the request has been handed off, whatever its outcome.
        trackRequestLogin(UserType.ANYNOMOUS_TYPE)
    }

    protected fun trackAuth(userType: UserType?) {
        LogHelper.i(TAG, "auth $userType")
    }

    protected fun trackRequestLogin(userType: UserType?) {
        LogHelper.i(TAG, "request login $userType")
    }

    /** Facebook: signs in, then logs in to the server with the Facebook tokens. */
    protected fun auth(activity: Activity?, userType: UserType?, bundle: Bundle, callback: LoginCallback<Map<String, String>>?) {
        // 0 is the code that a sign-in SDK error reaches the callback with.
        requestAuthFacebookApi(activity, 0, bundle, authListener(activity, callback) {
            requestServerForFacebook(activity, it.getString("userId"), it.getString("accessToken"), it.getString("businessToken"), false, callback)
        })
    }

    /** Google: signs in, then logs in to the server with the Google codes. */
    protected fun auth(activity: Activity?, userType: UserType?, callback: LoginCallback<Map<String, String>>?) {
        requestAuthGoogleApi(activity, 0, authListener(activity, callback) {
            requestServerForGoogle(activity, it.getString("userId"), it.getString("authCode"), it.getString("idToken"), false, callback)
        })
    }

    /**
     * Both sign-ins share this listener. Success runs onAuthorized with the account bundle. A
     * cancel becomes a failure with code -1 and the localized r1_user_cancel text. Errors and
     * failures go straight to callback, so with a null callback everything except success is
     * dropped.
     */
    private fun authListener(
        activity: Activity?, callback: LoginCallback<Map<String, String>>?, onAuthorized: (Bundle) -> Unit
    ) = object : BundleListener<Bundle> {
        override fun onSuccess(result: Bundle) = onAuthorized(result)

        override fun onError(errorCode: Int, msg: String, data: Map<String, String>) {
            callback?.onError(errorCode, msg)
        }

        override fun onCancel() {
            onFailure(-1, ResourceUtils.getString(activity, "r1_user_cancel"))
        }

        override fun onFailure(errorCode: Int, msg: String) {
            callback?.onFailure(errorCode, msg)
        }
    }

    /** Facebook sign-in; an SDK error is reported with [errorCode]. */
    protected fun requestAuthFacebookApi(activity: Activity?, errorCode: Int, bundle: Bundle, listener: BundleListener<Bundle>) {
        LogHelper.i(TAG, "facebook sign-in, extend permissions " + bundle.getBoolean("FB_EXTEND_PERMISSIONS"))
        // Without an activity, the sign-in gets the application context.
        SignInStandIn.FACEBOOK.signIn(activity ?: RiverSDKApplicationProxy.getContext(), signInCallback(errorCode, listener))
    }

    /** Google sign-in; an SDK error is reported with [errorCode]. */
    protected fun requestAuthGoogleApi(activity: Activity?, errorCode: Int, listener: BundleListener<Bundle>) {
        SignInStandIn.GOOGLE.signIn(activity ?: RiverSDKApplicationProxy.getContext(), signInCallback(errorCode, listener))
    }

    private fun signInCallback(errorCode: Int, listener: BundleListener<Bundle>) = object : SignInStandIn.Callback {
        override fun onSuccess(account: Bundle) = listener.onSuccess(account)

        override fun onCancel() = listener.onCancel()

        // A null SDK message becomes an empty string with an empty data map, because
        // BundleListener takes non-null parameters.
        override fun onError(msg: String?) = listener.onError(errorCode, msg ?: "", emptyMap())
    }

    /** A server answer: result 1 is a login, anything else goes to [loginFailedCallback]. */
    fun handleCallbackSuccess(
        activity: Activity?, userType: UserType?, uniqueId: String?, data: JSONObject?,
        callback: LoginCallback<Map<String, String>>?
    ) {
        // A null answer, or any result other than 1, counts as a failure.
        if (data != null && data.optInt("result") == 1) {
            handleCallbackSuccess(activity, userType, uniqueId, data, false, callback)
            return
        }
        // Missing values get defaults: NULL_TYPE for no type, and error code 0 when data is null
        // (optInt also gives 0 for an absent error_code). SILENT_CALLBACK stands in for a missing
        // caller callback because loginFailedCallback needs a non-null one. isRegisterProcess is
        // always false on this path.
        loginFailedCallback(
            activity, userType ?: UserType.NULL_TYPE, false, data?.optInt("error_code") ?: 0,
            data?.optString("msg"), data?.optJSONObject("data"), callback ?: SILENT_CALLBACK
        )
    }

    /**
     * A login: records the user and its type, caches a fresh answer, and gives the game the result
     * map; a login that replaces another logged-in user also tells the game of the account switch.
     */
    fun handleCallbackSuccess(
        activity: Activity?, userType: UserType?, uniqueId: String?, result: JSONObject,
        fromCache: Boolean, callback: LoginCallback<Map<String, String>>?
    ) {
        // An answer without a data object still logs in, with empty strings for UID and account,
        // since optString defaults to "".
        val data = result.optJSONObject("data") ?: JSONObject()
        val uid = data.optString("UID")
        // This is read before the update, so the account-switch check below compares against the
        // user who was logged in before.
        val previousUid = UserSession.getInstance().userId
        UserSession.getInstance().update(uid, data.optString("LOGIN_ACCOUNT"))
        // Without a type, neither the stored type nor the cache changes, but the session still
        // does.
        if (userType != null) {
            UserTypeStore.getInstance().saveUserType(activity, userType)
            // A login replayed from the cache is not written back, so the cached entry keeps the
            // answer it was made from.
            if (!fromCache) {
                LoginCacheManager.saveCache(userType, LoginCache(userType, uniqueId, result))
            }
        }
        val appData = SdkManager.getInstance().appData
        val gameCode = appData.getStringData("GAMECODE")
        val timeStamp = TimeUtils.currentTimestamp()
        // offlineLogin is "1" for a cached replay and "0" for a server answer. For example, a
        // fresh Google login gives GOOGLE_TYPE's getName() as userType and offlineLogin "0".
        val loginResult = hashMapOf(
            "userId" to uid,
            "userType" to (userType ?: UserType.NULL_TYPE).getName(),
            "loginAccount" to data.optString("LOGIN_ACCOUNT"),
            "remark" to data.optString("REMARK"),
            "msg" to result.optString("msg"),
            "timeStamp" to timeStamp,
            "sign" to SignUtils.sign(uid + gameCode + timeStamp + appData.getStringData("SECRETKEY")),
            "device" to SdkManager.getInstance().deviceId,
            "gameCode" to gameCode,
            "channelId" to SdkManager.getInstance().channelCode,
            "offlineLogin" to if (fromCache) "1" else "0"
        )
        // SDK modules hear of the login before the game's callback runs.
        RiverSDKApplicationProxy.dispatchLogin()
        callback?.onSuccess(1, loginResult)
        // A switch needs a non-empty previous uid that differs from the new one. A first login
        // (empty previous uid) or a re-login as the same uid posts nothing.
        if (previousUid.isNotEmpty() && previousUid != uid) {
            RiverEventBus.post(EventMessage(DefaultEventType.SWITCH_ACCOUNT, SDKEvent(1, result.optString("msg"), loginResult)))
        }
    }

    /** Passes results on to [callback], giving a failure without a message the server's [errMsg]. */
    protected fun getHandleFailResultCallback(
        errCode: Int, errMsg: String?, data: JSONObject?, callback: LoginCallback<Map<String, String>>
    ): LoginCallback<Map<String, String>> = object : LoginCallback<Map<String, String>> {
        override fun onSuccess(code: Int, result: Map<String, String>?) = callback.onSuccess(code, result)

        // Only a null message is replaced by errMsg; an empty message passes through unchanged.
        override fun onError(code: Int, msg: String?) = callback.onError(code, msg ?: errMsg)

        override fun onFailure(code: Int, msg: String?) {
            LogHelper.i(TAG, "login failed: $errCode $data")
            callback.onFailure(code, msg ?: errMsg)
        }
    }

    /** ERROR_CODE 1: the third-party account is no longer valid; its platform session and cache go. */
    protected fun handleLoginErrorCode1(activity: Activity?, userType: UserType?, callback: LoginCallback<Map<String, String>>) {
        // Without an activity, the application context is used for both the sign-out and the cache
        // deletion.
        val context = activity ?: RiverSDKApplicationProxy.getContext()
        platformLogout(context, userType, null)
        LoginCacheManager.delCacheByLoginType(context, userType)
        // The failure carries code 1 and no message; a callback from getHandleFailResultCallback
        // would add the server's errMsg.
        callback.onFailure(1, null)
    }

    /** ERROR_CODE_V2 200: the server refused the third-party account; a new one is signed out so another can be picked. */
    protected fun handleThirdTypeRequestFailed(
        activity: Activity?, userType: UserType?, isNew: Boolean, errMsg: String?,
        callback: LoginCallback<Map<String, String>>
    ) {
        // Only a new account is signed out; an account used before keeps its platform session.
        if (isNew) {
            platformLogout(activity ?: RiverSDKApplicationProxy.getContext(), userType, null)
        }
        callback.onFailure(200, errMsg)
    }

    /** Signs out of the type's platform (Facebook or Google); other types have no platform session. */
    protected fun platformLogout(context: Context, userType: UserType?, callback: LoginCallback<Map<String, String>>?) {
        // Every type other than Facebook and Google, including null, only logs.
        when (userType) {
            UserType.FACEBOOK_TYPE -> SignInStandIn.FACEBOOK.signOut()
            UserType.GOOGLE_TYPE -> SignInStandIn.GOOGLE.signOut()
            else -> LogHelper.i(TAG, "no platform session for $userType")
        }
    }

    /** Forgets the logged-in user and tells the SDK's modules about the logout. */
    protected fun clearLoginInfo(context: Context?) {
        // The state is cleared before the logout is announced, so listeners already see no user.
        LoginStateHelper.getInstance().clearState(context)
        RiverSDKApplicationProxy.dispatchLogout()
        // The logout event carries code 1, an empty message and an empty map.
        RiverEventBus.post(EventMessage(DefaultEventType.LOGOUT, SDKEvent(1, "", emptyMap())))
    }

    /** The id the server knows this device's logins by. */
    protected fun getCompatibleLoginId(activity: Activity?): String? = SdkManager.getInstance().uniqueId

    companion object {
        private const val TAG = "BaseLoginManager"

        /** The stand-in server's one-key (anonymous) login path. */
        const val ANONYMOUS_LOGIN_PATH = "user/anonymous_login"

        /**
         * Used wherever a non-null callback is required but the caller gave none; it drops every
         * result.
         */
        private val SILENT_CALLBACK = object : LoginCallback<Map<String, String>> {
            override fun onSuccess(code: Int, result: Map<String, String>?) {}

            override fun onError(code: Int, msg: String?) {}

            override fun onFailure(code: Int, msg: String?) {}
        }
    }
}
