/*
 * Runs this SDK's login flow and keeps the cached-login fallback in step with it. autoLogin turns
 * the stored user-type marker into a login type and hands it to doLoginAction. When the network is
 * up, doLoginAction dispatches to direct login or to Facebook/Google auth. The Facebook and Google
 * server requests build signed bundles, and on a network error they fall back to LoginCacheManager
 * through handleCallbackNetError. With no network, the cache is read at once, keyed by the SDK
 * unique id or by the user id the platform SDK returns. Logout clears the type's cache and
 * rewrites the stored marker. The UserTypeStore marker, LoginCacheManager, UserSession and
 * SdkManager config are shared by all of these paths.
 */
package com.lanrato.riversdk.global.login.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.encrypt.SignUtils
import com.lanrato.riversdk.common.utils.NetworkUtils
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.core.callback.JsonCallback
import com.lanrato.riversdk.core.callback.LoginCallback
import com.lanrato.riversdk.core.datastore.CacheStore
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SdkManager
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.net.HttpClient
import com.lanrato.riversdk.d1.UserTypeStore
import com.lanrato.riversdk.global.login.view.WelcomeDialog
import com.lanrato.riversdk.global.net.BusinessRequestUtil
import com.lanrato.riversdk.listener.BundleListener
import com.lanrato.riversdk.login.util.LoginTypeUtils
import com.lanrato.riversdk.request.LoginRequestCallback
import com.lanrato.riversdk.urls.UrlManager

import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

import org.json.JSONObject

/**
 * 休闲类project需要的接口
 */
class LeisureLoginManagerImpl : BaseLoginManager() {

    /**
     * Only the stored marker picks the type. An empty value or the NULL_TYPE string becomes
     * ANYNOMOUS_TYPE. MIGRATE_CODE also becomes ANYNOMOUS_TYPE, and the marker is rewritten so the
     * next start reads ANYNOMOUS_TYPE directly. Any other stored value is used as toUserType
     * returns it.
     */
    override fun autoLogin(activity: Activity?, callback: LoginCallback<Map<String, String>>?) {
        LogHelper.i(TAG, "autoLogin")
        val storeUserType = UserTypeStore.getInstance().getSavedUserType(activity)
        var userType = UserType.toUserType(storeUserType)
        if (ObjectUtils.isEmpty(storeUserType) || UserType.NULL_TYPE.toString() == storeUserType) {
            // 用户类型为空，默认为一键登录匿名类型
            userType = UserType.ANYNOMOUS_TYPE
        } else if (userType == UserType.MIGRATE_CODE) {
            // 本地标记的用户类型为MIGRATE_CODE时，默认为一键登录匿名类型
            userType = UserType.ANYNOMOUS_TYPE
            // 及时修改本地标记
            UserTypeStore.getInstance().saveUserType(activity, userType)
        }
        // The data bundle is null here, so a Facebook auth started from autoLogin gets an empty
        // Bundle and carries no FB_EXTEND_PERMISSIONS flag.
        doLoginAction(activity, userType, null, callback)
    }

    /**
     * 执行登录操作
     *
     * @param activity 页面上下文
     * @param loginType 执行登录的类型
     * @param dataBundle 上层传递的参数包
     * @param callback 回调接口
     */
    override fun doLoginAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "doLoginAction")
        // The config flag defaults to false and is read on every call. It is copied into the
        // bundle only when the caller passed one.
        val isExtendPermissions =
            SdkManager.getInstance().config.getBoolData("RiverSDK.FB.ExtendPermissions", false)
        if (dataBundle != null) {
            dataBundle.putBoolData("FB_EXTEND_PERMISSIONS", isExtendPermissions)
        }
        // The network check is the only fork between a live login and the offline cache path. The
        // offline path receives error code 10001 and the localized network notice, which become
        // the error if no cache is found.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogHelper.i(TAG, "doLoginAction no network, handleNetworkInvalidedLogin")
            val networkError = ResourceUtils.getString(activity, "g1_network_error_notice")
            // 无网络
            handleNetworkInvalidedLogin(
                activity,
                loginType,
                dataBundle,
                10001,
                networkError,
                callback
            )
        } else {
            LogHelper.i(TAG, "doLoginAction chooseLoginOrReportAction")
            chooseLoginOrReportAction(activity, loginType, dataBundle, callback)
        }
    }

    /**
     * 选择登录操作或者进行上报
     */
    private fun chooseLoginOrReportAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "chooseLoginOrReportAction")
        // Only ANYNOMOUS_TYPE, FACEBOOK_TYPE and GOOGLE_TYPE start anything. Any other type,
        // including null, falls into the empty branch and returns without touching the callback.
        when (loginType) {
            // Anonymous login goes straight to directLogin and ignores the data bundle.
            UserType.ANYNOMOUS_TYPE ->                 // 一键登录
                return directLogin(activity, callback)
            UserType.FACEBOOK_TYPE -> {
                // 使用facebook登录
                val param = dataBundle?.getData() ?: Bundle()
                // The auth event is tracked before auth starts, so it is recorded whether or not
                // auth succeeds.
                trackAuth(loginType)
                return auth(activity, loginType, param, callback)
            }
            UserType.GOOGLE_TYPE -> {
                // 使用google登录
                trackAuth(loginType)
                // Google auth uses the overload without a parameter bundle, so any data bundle is
                // not passed on.
                return auth(activity, loginType, callback)
            }
            else -> {}
        }
    }

    /**
     * 网络无效的处理操作
     */
    private fun handleNetworkInvalidedLogin(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        errorCode: Int,
        msg: String,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "handleNetworkInvalidedLogin")
        val context = activity?.applicationContext
        // OpenLoginCache defaults to true. When it is off, the caller gets onError with the
        // incoming code (10001 from doLoginAction) and no cache is consulted.
        val open =
            SdkManager.getInstance().config.getBoolData("RiverSDK.OpenLoginCache", true)
        if (!open) { // 未开启缓存登录
            LogHelper.d(TAG, "handleNetworkInvalidedLogin use cache not open!!")
            callback?.onError(errorCode, msg)
            return
        }
        // The cache is keyed by type plus an id. Anonymous uses the SDK unique id directly.
        // Facebook and Google first run the platform SDK auth (with error code 0) only to learn
        // the platform user id, which then becomes the cache key.
        when (loginType) {
            UserType.ANYNOMOUS_TYPE -> {
                // 一键登录类型
                return handleLoginCache(
                    activity,
                    loginType,
                    SdkManager.getInstance().uniqueId,
                    dataBundle,
                    errorCode,
                    msg,
                    callback
                )
            }
            UserType.FACEBOOK_TYPE -> {
                // 使用facebook登录
                val `object` = dataBundle?.getData() ?: Bundle()
                // 请求facebook登录接口时给的errorCode为0而不是传入的errorCode，下同
                return requestAuthFacebookApi(
                    activity,
                    0,
                    `object`,
                    object : BundleListener<Bundle> {
                        // The cache lookup still gets the original errorCode and msg. So if no
                        // cache exists, the caller sees onError(10001, network notice), not a
                        // Facebook error.
                        override fun onSuccess(result: Bundle) {
                            // facebook登录过程无误，使用facebook的SDK获的了用户的ID，以userId传递
                            val userId = result.getString("userId")
                            handleLoginCache(
                                activity,
                                loginType,
                                userId,
                                dataBundle,
                                errorCode,
                                msg,
                                callback
                            )
                        }

                        // Platform errors are routed to onFailure, so the caller sees onFailure
                        // rather than onError for this stage.
                        override fun onError(errorCode: Int, msg: String, data: Map<String, String>) {
                            onFailure(errorCode, msg)
                        }

                        // Cancelling platform auth is reported as failure code -1 with the
                        // localized cancel text.
                        override fun onCancel() {
                            val cancelText = ResourceUtils.getString(context, "r1_user_cancel")
                            onFailure(-1, cancelText)
                        }

                        override fun onFailure(errorCode: Int, msg: String) {
                            callback?.onFailure(errorCode, msg)
                        }
                    })
            }
            UserType.GOOGLE_TYPE -> {
                // 使用google登录
                return requestAuthGoogleApi(activity, 0, object : BundleListener<Bundle> {
                    // Mirrors the Facebook branch: the Google user id becomes the cache key, and
                    // the original network code and message apply if there is no cache.
                    override fun onSuccess(result: Bundle) {
                        val userId = result.getString("userId")
                        handleLoginCache(
                            activity,
                            loginType,
                            userId,
                            dataBundle,
                            errorCode,
                            msg,
                            callback
                        )
                    }

                    override fun onError(
                        errorCode: Int,
                        msg: String,
                        data: Map<String, String>
                    ) {
                        onFailure(errorCode, msg)
                    }

                    override fun onCancel() {
                        val cancelText = ResourceUtils.getString(context, "r1_user_cancel")
                        onFailure(-1, cancelText)
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        callback?.onFailure(errorCode, msg)
                    }
                })
            }
            else -> {
                // Types other than the three supported ones cannot use the cache. They get the
                // same -1 cancel failure as a user cancel.
                val cancelText = ResourceUtils.getString(context, "r1_user_cancel")
                callback?.onFailure(-1, cancelText)
            }
        }
    }

    /**
     * 网络请求失败时，使用登录缓存进行登录回调
     */
    protected override fun handleCallbackNetError(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?, requestEntity: RequestEntity?,
        errorCode: Int, errorMsg: String?, callback: LoginCallback<Map<String, String>>?
    ) {
        // Reached from the server request error callbacks below with code 10001. The entity passed
        // in is the request that just failed, so a cache hit can be persisted into it.
        LogHelper.i(TAG, "handleCallbackNetError")
        val open =
            SdkManager.getInstance().config.getBoolData("RiverSDK.OpenLoginCache", true)
        if (!open) { // 未开启缓存登录
            LogHelper.d(TAG, "handleCallbackNetError use cache not open!!")
            callback?.onError(errorCode, errorMsg)
            return
        }
        // MIGRATE_CODE类型不使用缓存，直接回调错误
        if (type === UserType.MIGRATE_CODE) {
            callback?.onError(errorCode, errorMsg)
            return
        }
        // For Facebook and Google, uniqueId is the platform user id passed to the server request,
        // so a cache hit needs a previous successful login with that same id.
        val cache = LoginCacheManager.getCache(type, uniqueId)
        if (cache != null) {
            var result = cache.loginResult
            // Runs before the success callback. It copies account fields from the cached result
            // into the failed request entity and stores it under "login".
            saveLoginCacheEntry(result, requestEntity)
            LogHelper.d(TAG, "use cache:" + ObjectUtils.toDebugString(cache))
            // Uses the cached entry's own user type and the six-argument overload with true. The
            // live server success paths below use the five-argument form instead.
            handleCallbackSuccess(
                activity, cache.userType, uniqueId, cache.loginResult, true, callback
            )
            // The cache-use event is reported after the caller has already been notified.
            LoginCacheManager.reportEvent(uniqueId, type, errorMsg, cache)
        } else {
            callback?.onError(errorCode, errorMsg)
        }
    }

    /**
     * Serves the offline path. The caller checks OpenLoginCache itself, and unlike
     * handleCallbackNetError this method has no MIGRATE_CODE check and does not call
     * saveLoginCacheEntry.
     */
    fun handleLoginCache(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?,
        bundle: DataBundle?,
        errorCode: Int,
        errorMsg: String?,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.d(
            TAG,
            "handleLoginCache activity=" + activity + " type=" + type + " uniqueId=" + uniqueId + " bundle=" + bundle + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " callback=" + callback
        )
        LogHelper.i(TAG, "handleLoginCache")
        val cache = LoginCacheManager.getCache(type, uniqueId)
        // Example: anonymous with uniqueId U and a stored entry for (ANYNOMOUS_TYPE, U). The
        // caller gets that entry's result through handleCallbackSuccess, then the event is
        // reported. If there is no entry, the caller gets onError(errorCode, errorMsg).
        if (cache != null) {
            var result = cache.loginResult
            LogHelper.d(TAG, "use cache:" + ObjectUtils.toDebugString(cache))
            // 使用条件：uniqueId匹配，且有缓存
            handleCallbackSuccess(
                activity, cache.userType, uniqueId, result, true, callback
            )
            LoginCacheManager.reportEvent(uniqueId, type, errorMsg, cache)
            // After a cache hit, the live login or auth for the same type is started again with a
            // null callback. Its outcome never reaches the caller, and the network is not
            // rechecked first.
            chooseLoginOrReportAction(activity, type, bundle, null)
        } else {
            callback?.onError(errorCode, errorMsg)
        }
    }

    protected override fun loginFailedCallback(
        activity: Activity?,
        userType: UserType,
        isRegisterProcess: Boolean,
        errCode: Int,
        errMsg: String?,
        data: JSONObject?,
        callback: LoginCallback<Map<String, String>>
    ) {
        // Tracking always uses the fixed code 10002, whatever errCode is. A login failure is
        // tracked twice: once plainly and once with the "request_login_api" stage label.
        if (isRegisterProcess) {
            RiverDataMonitor.getInstance()
                .trackRegisterFailed(10002, errMsg)
        } else {
            RiverDataMonitor.getInstance()
                .trackLoginFailed(userType, 10002, errMsg)
            RiverDataMonitor.getInstance().trackLoginFailed(
                userType,
                "request_login_api",
                10002,
                errMsg
            )
        }

        // errCode and data only feed this wrapper. Every later onFailure call on it passes 0 as
        // the code.
        val failCallback = getHandleFailResultCallback(errCode, errMsg, data, callback)

        // The branch logic below uses the saved marker type, not the userType argument. With no
        // data, it falls straight to onFailure(0, errMsg).
        if (data != null) {
            val errorCode = data.optString("ERROR_CODE")
            val storeUserType = UserTypeStore.getInstance().getSavedUserType(activity)
            val savedUserType = UserType.toUserType(storeUserType)
            // 第三方登录类型且ERROR_CODE为1时单独处理
            if ("1" == errorCode && LoginTypeUtils.isThirdPlatLogin(savedUserType)) {
                handleLoginErrorCode1(activity, savedUserType, failCallback)
                return
            }

            val thirdPartyErrorCode = data.optString("ERROR_CODE_V2")
            val shouldResetUserType =
                UserTypeStore.getInstance().shouldResetUserType(activity)
            // ERROR_CODE_V2 "200" example: if shouldResetUserType is true, the marker is reset
            // through saveUserType(activity, false) and isNew stays false. Otherwise nothing is
            // reset and isNew is true. Either way handleThirdTypeRequestFailed decides the
            // outcome.
            if ("200" == thirdPartyErrorCode) {
                var isNew = false
                if (shouldResetUserType) {
                    // 重置本地标记
                    UserTypeStore.getInstance().saveUserType(activity, false)
                } else {
                    isNew = true
                }
                handleThirdTypeRequestFailed(activity, savedUserType, isNew, errMsg, failCallback)
            } else {
                // Only the pair of -900209 and a saved NORMAL_TYPE clears the local login state.
                // Every other code just fails.
                if (errCode == -900209 && UserType.NORMAL_TYPE === savedUserType) {
                    // NORMAL_TYPE用户返回-900209时，清除本地登录状态
                    LoginStateHelper.getInstance().clearState(activity)
                }
                failCallback.onFailure(0, errMsg)
            }
        } else {
            failCallback.onFailure(0, errMsg)
        }
    }

    /**
     * Does nothing, and the welcome callback is never invoked.
     */
    override fun showWelcomeToast(activity: Activity?, callback: WelcomeDialog.Callback?) {

    }

    /**
     * Example: logout of GOOGLE_TYPE with a recorded login. The platform logout runs without a
     * callback, the GOOGLE_TYPE cache is deleted, and the remaining records for the current uid
     * decide what happens next. Anonymous logout, or a type with no login record, fails with -1
     * and the cancel text.
     */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun logout(
        context: Context,
        userType: UserType,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "logout userType:" + userType.getName())
        // 判断是否有缓存
        if (!LoginCacheManager.hasLoginRecord(userType) || UserType.ANYNOMOUS_TYPE == userType) {
            val cancelText = ResourceUtils.getString(context, "g1_sdk_cancel_text")
            callback?.onFailure(-1, cancelText)
            return
        }
        platformLogout(context, userType, null)
        LoginCacheManager.delCacheByLoginType(context, userType)

        // The uid records are read after delCacheByLoginType, so the list no longer holds the type
        // being logged out. An empty list is taken to mean the uid itself changed.
        val currentUid = UserSession.getInstance().userId
        // 获取在当前用户登录完成后的缓存记录
        val cacheManager = LoginCacheManager.getUserTypeRecordListByUID(currentUid)
        //当前uid无缓存，说明此次退出导致uid变化
        val isUidChanged = cacheManager.isEmpty()
        if (!isUidChanged) {
            // 说明UID未发生变化，仅移除当前登录类型的缓存和本地登录状态，因此将第一个缓存登录类型换成本地标记登录类型
            var cacheType: UserType? = null
            // The marker becomes the first non-anonymous type left for this uid, or ANYNOMOUS_TYPE
            // if none remains. For example, a remaining list of [ANYNOMOUS_TYPE, FACEBOOK_TYPE]
            // gives FACEBOOK_TYPE.
            for (type in cacheManager) {
                if (type !== UserType.ANYNOMOUS_TYPE) {
                    cacheType = type
                    break
                }
            }
            if (cacheType == null) {
                cacheType = UserType.ANYNOMOUS_TYPE
            }
            LogHelper.i(TAG, "logout cacheUserType:" + cacheType.getName())
            // 保存登录用户类型本地标记
            UserTypeStore.getInstance().saveUserType(context, cacheType)
        } else {
            // When no records remain for the uid, all login info is cleared instead of rewriting
            // the marker.
            clearLoginInfo(context)
        }
        // The result carries the logged-out type's name, "1" or "0" for the uid change, and the
        // remaining login types as a string. It is delivered with onSuccess(1, data).
        val data: MutableMap<String, String> = mutableMapOf(
            "USERTYPE" to userType.getName(),
            "isUidChanged" to if (isUidChanged) "1" else "0",
            LoginCacheKeys.CACHE_LOGIN_TYPES to with(LoginCacheManager) { cacheManager.toThirdPlatformLoginTypeString() }
        )
        callback?.onSuccess(1, data)
    }

    protected override fun requestServerForFacebook(
        activity: Activity?, userId: String?,
        accessToken: String?, businessToken: String?,
        isAutoLogin: Boolean, callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "requestServerForFacebook")
        // The login platform is set to "fb" before the request, so it applies even if the request
        // fails.
        UserSession.getInstance().setLoginPlatform("fb")
        val timeStamp: String = TimeUtils.currentTimestamp()
        val appId =
            SdkManager.getInstance().appData.getStringData("FACEBOOK_APP_ID")
        val gameCode =
            SdkManager.getInstance().appData.getStringData("GAMECODE")
        val productId =
            SdkManager.getInstance().appData.getStringData("PRODUCTID")
        val uid = UserSession.getInstance().userId
        val autoLoginId = getCompatibleLoginId(activity)
        val secretKey =
            SdkManager.getInstance().appData.getStringData("SECRETKEY")
        // The signature covers appId, businessToken, accessToken, uid, gameCode, timestamp and
        // secret key in exactly this order. Kotlin concatenation turns any null part into the text
        // "null". autoLoginId and gameId are sent but not signed, and the secret key is signed but
        // never sent.
        val parts =
            appId + businessToken + accessToken + uid + gameCode + timeStamp + secretKey
        // 签名
        val sign: String = SignUtils.sign(parts)
        val requestData = Bundle()
        requestData.putString("autoLoginId", autoLoginId)
        requestData.putString("uid", uid)
        requestData.putString("accessToken", accessToken)
        requestData.putString("appId", appId)
        requestData.putString("businessToken", businessToken)
        requestData.putString("timeStamp", timeStamp)
        requestData.putString("gameCode", gameCode)
        requestData.putString("gameId", productId)
        requestData.putString("sign", sign)
        val entity = RequestEntity.obtain(requestData)
        val urlManager = UrlManager.getInstance()
        val url = urlManager.getUrl(1, "facebook/sdk_login_v2")
        // Success goes to the five-argument handleCallbackSuccess keyed by the Facebook user id. A
        // network error goes to the cache fallback with 10001 and this same entity, so a cache hit
        // can save into it.
        val thirdPlatLoginCallback = object : JsonCallback<JSONObject>() {
            public override fun callbackSuccess(data: JSONObject?) {
                handleCallbackSuccess(activity, UserType.FACEBOOK_TYPE, userId, data, callback)
            }

            public override fun callbackError(error: String) {
                handleCallbackNetError(
                    activity,
                    UserType.FACEBOOK_TYPE,
                    userId,
                    entity,
                    10001,
                    error,
                    callback
                )
            }
        }
        // Facebook login posts through BusinessRequestUtil, whereas Google login and Facebook
        // logout use HttpClient.request. Both are wrapped in LoginRequestCallback tagged with the
        // platform type.
        BusinessRequestUtil.doPostRequest(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback<JSONObject>(UserType.FACEBOOK_TYPE, thirdPlatLoginCallback)
        )
        // The request-login event is tracked right after dispatch, before any response arrives.
        trackRequestLogin(UserType.FACEBOOK_TYPE)
    }

    override fun requestServerForGoogle(
        activity: Activity?,
        userId: String?,
        authCode: String?,
        idToken: String?,
        isAutoLogin: Boolean,
        callback: LoginCallback<Map<String, String>>?
    ) {
        UserSession.getInstance().setLoginPlatform("google")
        val timeStamp: String = TimeUtils.currentTimestamp()

        val gameCode =
            SdkManager.getInstance().appData.getStringData("GAMECODE")
        val productId =
            SdkManager.getInstance().appData.getStringData("PRODUCTID")
        val autoLoginId = getCompatibleLoginId(activity)
        val uid = UserSession.getInstance().userId
        val secretKey =
            SdkManager.getInstance().appData.getStringData("SECRETKEY")
        // The Google signature is authCode, idToken, uid, gameCode, timestamp and secret key in
        // that order. The auth code is sent under the field "code", and autoLoginId and gameId are
        // not signed.
        val parts = authCode + idToken + uid + gameCode + timeStamp + secretKey
        // 签名
        val sign: String = SignUtils.sign(parts)
        val requestData = Bundle()
        requestData.putString("uid", uid)
        requestData.putString("code", authCode)
        requestData.putString("autoLoginId", autoLoginId)
        requestData.putString("idToken", idToken)
        requestData.putString("timeStamp", timeStamp)
        requestData.putString("gameCode", gameCode)
        requestData.putString("gameId", productId)
        requestData.putString("sign", sign)
        val entity = RequestEntity.obtain(requestData)
        val urlManager = UrlManager.getInstance()
        val url = urlManager.getUrl(1, "google/sdk_login_v2")
        val googlePlatLoginCallback = object : JsonCallback<JSONObject>() {
            public override fun callbackSuccess(data: JSONObject?) {
                // Mirrors the Facebook callback: success is keyed by the Google user id, and a
                // network error falls back to the cache with 10001.
                handleCallbackSuccess(activity, UserType.GOOGLE_TYPE, userId, data, callback)
            }

            public override fun callbackError(error: String) {
                handleCallbackNetError(
                    activity,
                    UserType.GOOGLE_TYPE,
                    userId,
                    entity,
                    10001,
                    error,
                    callback
                )
            }
        }
        HttpClient.getInstance().request(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback<JSONObject>(UserType.GOOGLE_TYPE, googlePlatLoginCallback)
        )
        trackRequestLogin(UserType.GOOGLE_TYPE)
    }

    protected override fun requestServerLogoutFacebook(
        activity: Activity?,
        callback: LoginCallback<Map<String, String>>?
    ) {
        LogHelper.i(TAG, "requestServerLogoutFacebook")
        val context = activity?.applicationContext
        UserSession.getInstance().setLoginPlatform("fb")
        val timeStamp = TimeUtils.currentTimestamp()
        val deviceId = SdkManager.getInstance().deviceId
        val channelCode = SdkManager.getInstance().channelCode
        val productId =
            SdkManager.getInstance().appData.getStringData("PRODUCTID")
        val gameCode =
            SdkManager.getInstance().appData.getStringData("GAMECODE")
        val uid = UserSession.getInstance().userId
        val autoLoginId = getCompatibleLoginId(activity)
        val secretKey =
            SdkManager.getInstance().appData.getStringData("SECRETKEY")
        // deviceId and channelCode are part of the signature but are not put into the request
        // bundle here. The auto-login id is sent under "loginId".
        val parts =
            uid + autoLoginId + deviceId + channelCode + gameCode + timeStamp + secretKey
        val sign = SignUtils.sign(parts)

        val requestData = Bundle()
        requestData.putString("uid", uid)
        requestData.putString("loginId", autoLoginId)
        requestData.putString("timeStamp", timeStamp)
        requestData.putString("gameId", productId)
        requestData.putString("gameCode", gameCode)
        requestData.putString("sign", sign)
        val entity = RequestEntity.obtain(requestData)
        val urlManager = UrlManager.getInstance()
        val url = urlManager.getUrl(1, "facebook/sdk_logout_v2")
        val thirdPlatLogoutCallback = object : JsonCallback<JSONObject>() {
            public override fun callbackSuccess(data: JSONObject?) {
                // Only result 1 counts as success; it clears the login info and returns
                // onSuccess(1, {"msg": msg}). Any other result gives onFailure(0, msg). A null
                // body reaches neither callback.
                if (data != null) {
                    val result = data.optInt("result")
                    val msg = data.optString("msg")
                    val params = HashMap<String, String>()
                    params["msg"] = msg
                    // 登出成功
                    if (result == 1) {
                        clearLoginInfo(context)
                        callback?.onSuccess(1, params)
                    } else {
                        callback?.onFailure(0, msg)
                    }
                }
            }

            public override fun callbackError(error: String) {
                // A network error is reported as onError with code 0. No cache is consulted for
                // logout.
                callback?.onError(0, error)
            }
        }
        HttpClient.getInstance().request(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback<JSONObject>(UserType.FACEBOOK_TYPE, thirdPlatLogoutCallback)
        )
    }

    /**
     * Called only on a cache hit in handleCallbackNetError. The six fields come from the cached
     * result's "data" object, and org.json optString returns "" for a missing key.
     */
    private fun saveLoginCacheEntry(data: JSONObject, entity: RequestEntity?) {
        LogHelper.i(TAG, "saveLoginCacheEntry")
        val dataJson = data.optJSONObject("data")
        if (dataJson != null && entity != null) {
            entity.put("uid", dataJson.optString("UID"))
            entity.put("loginAccount", dataJson.optString("LOGIN_ACCOUNT"))
            entity.put("pid", dataJson.optString("PID"))
            entity.put("originUserType", dataJson.optString("ORIGIN_USER_TYPE"))
            entity.put("registerTime", dataJson.optString("REGISTER_TIME"))
            entity.put("remark", dataJson.optString("REMARK"))
        }
        // 请求参数含登录凭证，不输出具体内容
        LogHelper.d(TAG, "saveLoginCacheEntry: hasEntity=" + (entity != null))
        // Saves under "login" even when the entity is null or no "data" object was found. In that
        // case the entity is stored without the copied fields.
        CacheStore.getInstance().save("login", entity)
    }

    companion object {
        /**
         * Tag used by every log call in this class.
         */
        private const val TAG = "LeisureLoginManagerImpl"
    }
}
