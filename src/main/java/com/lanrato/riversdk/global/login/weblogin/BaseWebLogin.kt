/*
 * Helpers shared by web logins. They add the return scheme to the page URL, decode the result
 * carried in the returned deep link, test the success flag and build failure JSON.
 * onActivityResult does nothing by default.
 */
package com.lanrato.riversdk.global.login.weblogin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.lanrato.riversdk.common.encrypt.Base64Utils
import com.lanrato.riversdk.p1.WebUrls

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

abstract class BaseWebLogin: IWebLogin {

    internal fun getForwardUrl(webUrl: String, deepLink: String, urlParams: Bundle): String {
        // 增加scheme传给H5用于返回客户端
        val params = urlParams.apply {
            putString("schemeURL", getSchemeUrl(deepLink))
        }
        return WebUrls.appendParams(webUrl, params)
    }

    /**
     * 回调给游戏的错误json字符串
     */
    internal fun buildFailedJSONResult(errorCode: Int, errorMsg: String): JSONObject {
        // The code is stored as a string: 0 becomes "0", and "data" is left empty.
        return JSONObject().apply {
            put("result", errorCode.toString())
            put("msg", errorMsg)
            put("data", "")
        }
    }

    open fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * web绑定结果页面回调json结果
     */
    fun getServerResult(deepLink: String): String {
        // Reads the "data" query parameter, Base64-decodes it and reads the bytes as UTF-8 text. A
        // missing parameter is treated as an empty string.
        return Uri.parse(deepLink).run {
            val data = getQueryParameter("data") ?: ""
            Base64Utils.decode(data).toString(Charsets.UTF_8)
        }
    }

    /**
     * web登录H5结果页面回调json结果
     */
    internal fun isServerReturnSucceed(res: String): Boolean {
        return try {
            val resultJson = JSONObject(res)
            // A missing "result" reads as 0, so only a value of 1 counts as success. Invalid JSON
            // gives false.
            val result = resultJson.optInt("result")
            (1 == result)
        } catch (e: JSONException) {
            false
        }
    }
}
