/*
 * Runs Twitter login and account binding through a web page and hands the JSON result back to the
 * caller. webLogin or webBind first stores a result handler in its callback field, then opens the
 * forward URL in the TWWebContentView web view with a request code (14138 for login, 14139 for
 * bind). The host must pass its onActivityResult through here: the matching branch reads the deep
 * link from the result Intent, decodes it with getServerResult and runs the stored handler. Only
 * one handler per flow is kept, so a newer call replaces the pending one.
 */
package com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils.getString
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.global.login.weblogin.BaseWebLogin
import com.lanrato.riversdk.p1.WebLinks

import org.json.JSONException
import org.json.JSONObject

class TwitterWebLoginImpl : BaseWebLogin() {

    companion object {
        /**
         * Extra in the returned Intent that holds the deep link onActivityResult decodes.
         */
        const val KEY_TW_WEB_DEEP_LINK = "KEY_TW_WEB_DEEP_LINK"
        /**
         * Extra handed to the web view carrying the scheme URL from getSchemeUrl.
         */
        const val KEY_GAME_DEEP_LINK = "KEY_GAME_DEEP_LINK"
        private const val DEEP_LINK_HOST = "riversdk_twitter"
    }

    /**
     * Stays null until webLogin runs; while null, login results are dropped.
     */
    private var loginCallbackAction: ((serverResult: String) -> Unit)? = null

    private var bindCallbackAction: ((serverResult: String) -> Unit)? = null


    /**
     * resultCode is never consulted, so the handler runs even when the web view returns without
     * data.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 绑定请求码
            14139 -> {
                bindCallbackAction?.run {
                    // A missing Intent or extra becomes an empty deep link, so the handler still
                    // fires.
                    val deepLink = data?.getStringExtra(KEY_TW_WEB_DEEP_LINK) ?: ""
                    this(getServerResult(deepLink))
                }
            }
            // 登录请求码
            14138 -> {
                loginCallbackAction?.run {
                    val deepLink = data?.getStringExtra(KEY_TW_WEB_DEEP_LINK) ?: ""
                    this(getServerResult(deepLink))
                }
            }
        }
    }

    /**
     * reqCode is the value onActivityResult later matches to pick the login or bind handler.
     */
    private fun openWebView(activity: Activity, webUrl: String, urlParams: Bundle, deepLink: String, reqCode: Int) {
        val forwardUrl = getForwardUrl(webUrl, deepLink, urlParams)
        activity.run {
            WebLinks.openInWebView(
                this,
                forwardUrl, TWWebContentView::class.java.name,
                bundleOf(KEY_GAME_DEEP_LINK to getSchemeUrl(deepLink)),
                reqCode
            )
        }
    }

    override fun getSchemeUrl(deepLink: String): String {
        return "$deepLink://$DEEP_LINK_HOST"
    }

    override fun webBind(
            activity: Activity,
            deepLink: String,
            url: String,
            urlParams: Bundle,
            callbackSuccessAction: (JSONObject) -> Unit
    ) {
        // Any non-empty result that parses as JSON is passed on unchanged, whatever its "result"
        // value. An empty result, or JSON that fails to parse, becomes a failure object with code
        // 0.
        bindCallbackAction = {
            try {
                LogHelper.i("TwitterLoginImpl", "TwitterWebLoginImpl webBind it=$it")
                if (!StringUtils.isEmpty(it)) {
                    val resultJson = JSONObject(it)
                    callbackSuccessAction(resultJson)
                } else {
                    callbackSuccessAction(
                        buildFailedJSONResult(
                            0,
                            getString(activity, "r1_sdk_bind_failed")
                        )
                    )
                }
            } catch (e: JSONException) {
                LogHelper.e("TwitterWebLoginImpl webBind JSONException=$e")
                callbackSuccessAction(
                    buildFailedJSONResult(
                        0,
                        "${getString(activity, "r1_sdk_bind_failed")}:'$e'"
                    )
                )
            }
        }
        // The handler must be stored before the page opens, because the result arrives later
        // through onActivityResult.
        openWebView(activity, url, urlParams, deepLink, 14139)
    }


    override fun webLogin(
            activity: Activity,
            deepLink: String,
            url: String,
            urlParams: Bundle,
            callbackSuccessAction: (JSONObject) -> Unit
    ) {
        // Unlike bind, login passes the raw JSON on only when isServerReturnSucceed sees "result"
        // equal to 1.
        loginCallbackAction = {
            try {
                LogHelper.i("TwitterLoginImpl", "TwitterWebLoginImpl webLogin it=$it")
                if (!StringUtils.isEmpty(it)) {
                    if (isServerReturnSucceed(it)) {
                        val resultJson = JSONObject(it)
                        callbackSuccessAction(resultJson)
                        // After a success, the calling activity is closed only when it is a
                        // WebViewActivity.
                        if (activity is WebViewActivity) {
                            activity.finish()
                        }
                    } else {
                        // For {"result":0,"msg":"expired"} the failure message is "expired"; an
                        // absent or empty msg falls back to the login-failed string. Text that is
                        // not JSON makes isServerReturnSucceed return false, and this parse then
                        // throws into the catch below.
                        val msg = JSONObject(it).optString("msg")
                        callbackSuccessAction(
                            buildFailedJSONResult(
                                0,
                                msg.ifEmpty { getString(activity, "r1_sdk_login_failed") }
                            )
                        )
                    }
                } else {
                    callbackSuccessAction(
                        buildFailedJSONResult(
                            0,
                            getString(activity, "r1_sdk_login_failed")
                        )
                    )
                }

            } catch (e: JSONException) {
                LogHelper.e("TwitterWebLoginImpl webLogin JSONException=$e")
                callbackSuccessAction(
                    buildFailedJSONResult(
                        0,
                        "${getString(activity, "r1_sdk_login_failed")}:'$e'"
                    )
                )
            }
        }
        openWebView(activity, url, urlParams, deepLink, 14138)
    }
}
