/*
 * Maps each login button to a UserType and sends every one through login. login hands the type to
 * the BaseLoginManager given at construction, together with an empty DataBundle. The caller's
 * ResultCallback is wrapped as a LoginCallback that forwards success, error and failure unchanged.
 * A null callback stays null, so the manager gets none.
 */
package com.lanrato.riversdk.e1

import android.app.Activity
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.LoginCallback
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.global.login.manager.BaseLoginManager

/** The login buttons' presenter: each call logs in with its type through the login manager. */
open class LoginPresenter(private val loginManager: BaseLoginManager) {

    /** Email: asks the login manager for an email login on the current activity, without a callback. */
    fun loginWithEmail() = login(RiverSDKApplicationProxy.getCurrentActivity(), UserType.EMAIL_TYPE, null)

    fun loginWithFacebook(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.FACEBOOK_TYPE, callback)

    fun loginWithGoogle(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.GOOGLE_TYPE, callback)

    /**
     * Guest login uses the type named ANYNOMOUS_TYPE.
     */
    fun loginAsGuest(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.ANYNOMOUS_TYPE, callback)

    fun loginWithHuawei(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.HUAWEI_TYPE, callback)

    fun loginWithLine(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.LINE_TYPE, callback)

    fun loginWithNaver(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.NAVER_TYPE, callback)

    fun loginWithTwitter(activity: Activity?, callback: ResultCallback<Map<String, String>>?) = login(activity, UserType.TWITTER_TYPE, callback)

    /**
     * Subclasses use the same path; for example, KoreaPrivacyPresenter.loginWith passes any type
     * straight here.
     */
    protected fun login(activity: Activity?, type: UserType?, callback: ResultCallback<Map<String, String>>?) {
        // A fresh DataBundle is made for each call, so no data carries from one login to the next.
        // callback?.let passes null through instead of wrapping it.
        loginManager.doLoginAction(activity, type, DataBundle(), callback?.let { asLoginCallback(it) })
    }

    /** The ResultCallback as the login manager's LoginCallback. */
    private fun asLoginCallback(callback: ResultCallback<Map<String, String>>) = object : LoginCallback<Map<String, String>> {
        // Codes and results pass through exactly as the manager gave them.
        override fun onSuccess(code: Int, result: Map<String, String>?) = callback.onSuccess(code, result)

        override fun onError(code: Int, msg: String?) = callback.onError(code, msg)

        override fun onFailure(code: Int, msg: String?) = callback.onFailure(code, msg)
    }
}
