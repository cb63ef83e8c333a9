/*
 * Decorates a login request's NetCallback: each success or error is logged with the login type,
 * then forwarded to the wrapped callback.
 */
package com.lanrato.riversdk.request

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.core.login.model.UserType

/** Wraps a login request's callback, logging each answer with its login type. */
class LoginRequestCallback<T>(private val userType: UserType, private val callback: NetCallback<T>) : NetCallback<T> {

    override fun callbackSuccess(result: T) {
        LogHelper.i(TAG, "login answer for $userType")
        callback.callbackSuccess(result)
    }

    override fun callbackError(msg: String?) {
        LogHelper.i(TAG, "login error for $userType: $msg")
        // A null error message is forwarded as an empty string, so the wrapped callback never gets
        // null from here.
        callback.callbackError(msg ?: "")
    }

    companion object {
        private const val TAG = "LoginRequestCallback"
    }
}
