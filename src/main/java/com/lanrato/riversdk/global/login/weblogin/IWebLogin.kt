/*
 * Contract for web-based login providers: build a return scheme URL, then run login or bind. Both
 * callbacks default to a no-op.
 */
package com.lanrato.riversdk.global.login.weblogin

import android.app.Activity
import android.os.Bundle

import org.json.JSONObject

interface IWebLogin {

    fun getSchemeUrl(deepLink: String): String

    fun webLogin(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit = {})

    fun webBind(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit = {})
}
