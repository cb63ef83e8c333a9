/*
 * Runs FB login and binding through a web page opened in a proxy activity and turns the page's
 * deep-link return into a JSON result. webLogin and webBind each store a callback, then start
 * ProxyActivity with FBActivityPresenter, passing the forward URL and a request code. The
 * presenter opens the URL in a web view. When a new intent arrives whose host is DEEP_LINK_HOST,
 * or the user presses back, it posts an event carrying the request code and the deep link, which
 * is empty on back. The subscriber registered in init picks the stored login or bind callback by
 * that code.
 */
package com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.activity.ProxyActivity
import com.lanrato.riversdk.core.eventbus.ISubscriber
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil
import com.lanrato.riversdk.global.login.weblogin.BaseWebLogin
import org.json.JSONException
import org.json.JSONObject

/**
 * FB账号webView登录
 */
class FBWebLoginImpl : BaseWebLogin() {

    /**
     * KEY_WEB_REQUEST_CODE carries 1 for login or 2 for bind inside the launch bundle, and the
     * same bundle comes back in the event.
     */
    companion object {
        const val KEY_WEB_LOGIN_URL = "KEY_WEB_LOGIN_URL"

        const val KEY_WEB_REQUEST_CODE = "KEY_WEB_REQUEST_CODE"

        const val WEB_LOGIN_REQUEST_CODE = 1

        const val WEB_BIND_REQUEST_CODE = 2

        const val KEY_FB_WEB_DEEP_LINK = "KEY_FB_WEB_DEEP_LINK"

        const val WEB_SERVER_RETURN_CALLBACK_EVENT_MSG = "WEB_SERVER_RETURN_CALLBACK_EVENT_MSG"

        const val DEEP_LINK_HOST = "riversdk_fb"
    }

    /**
     * Only the latest callback of each kind is kept, so a second webLogin before the first returns
     * replaces the first caller's action.
     */
    private var loginCallbackAction: ((deepLink: String) -> Unit)? = null

    private var bindCallbackAction: ((deepLink: String) -> Unit)? = null

    /**
     * Subscribes once per instance at construction; this class never unsubscribes.
     */
    init {
        RiverEventBus.subscribe(object : ISubscriber<Bundle>(eventType = WEB_SERVER_RETURN_CALLBACK_EVENT_MSG) {
            override fun onReceive(t: Bundle) {
                // getInt gives 0 when the key is absent, which matches neither code, so such
                // events are ignored.
                when (t.getInt(KEY_WEB_REQUEST_CODE)) {
                    WEB_LOGIN_REQUEST_CODE -> {
                        loginCallbackAction?.invoke(getServerResult(t.getString(KEY_FB_WEB_DEEP_LINK, "")))
                    }
                    WEB_BIND_REQUEST_CODE -> {
                        bindCallbackAction?.invoke(getServerResult(t.getString(KEY_FB_WEB_DEEP_LINK, "")))
                    }
                }
            }
        })
    }

    override fun getSchemeUrl(deepLink: String): String {
        return "$deepLink://$DEEP_LINK_HOST"
    }

    override fun webLogin(
        activity: Activity,
        deepLink: String,
        url: String,
        urlParams: Bundle,
        callbackSuccessAction: (JSONObject) -> Unit
    ) {
        // Stored before the activity starts, because the result comes back later through the event
        // subscriber rather than as a return value.
        loginCallbackAction = {
            try {
                LogHelper.i("FBWebLoginImpl","FBWebLoginImpl webLogin it=$it")
                // If StringUtils.isEmpty accepts the result (for example, the empty string from a back press), a
                // failure JSON is reported instead of parsing.
                if (StringUtils.isEmpty(it)) {
                    callbackSuccessAction.invoke(buildFailedJSONResult(
                        0,
                        ResourceUtils.getString(activity, "r1_sdk_login_failed")
                    ))
                } else {
                    if (isServerReturnSucceed(it)) {
                        // The activity is finished only when it is a WebViewActivity; any other
                        // activity is left open.
                        callbackSuccessAction.invoke(JSONObject(it))
                        (activity as? WebViewActivity)?.finish()
                    } else {
                        // optString gives "" when "msg" is absent, so the takeIf falls back to the
                        // "r1_sdk_login_failed" text.
                        val msg = JSONObject(it).optString("msg")
                        callbackSuccessAction.invoke(buildFailedJSONResult(
                            0,
                            msg.takeIf { msg.isNotEmpty() } ?: ResourceUtils.getString(activity, "r1_sdk_login_failed")
                        ))
                    }
                }
            } catch (e: JSONException) {
                // A result that is not valid JSON lands here; the message is the failure text
                // followed by the exception in quotes.
                LogHelper.e("FBWebLoginImpl webLogin JSONException=$e")
                callbackSuccessAction.invoke(buildFailedJSONResult(
                    0,
                    "${ResourceUtils.getString(activity, "r1_sdk_login_failed")}:'$e'"
                ))
            }
        }
        ProxyActivity.startActivity(
            activity,
            FBActivityPresenter::class.java.name,
            bundleOf(
                KEY_WEB_LOGIN_URL to getForwardUrl(url, deepLink, urlParams),
                KEY_WEB_REQUEST_CODE to WEB_LOGIN_REQUEST_CODE
            )
        )
    }

    override fun webBind(
        activity: Activity,
        deepLink: String,
        url: String,
        urlParams: Bundle,
        callbackSuccessAction: (JSONObject) -> Unit
    ) {
        // Unlike login, bind passes any non-empty result on as JSON without a success check and
        // finishes no activity; invalid JSON goes to the catch.
        bindCallbackAction = {
            try {
                LogHelper.i("FBWebLoginImpl","FBWebLoginImpl webBind it=$it")
                if (StringUtils.isEmpty(it)) {
                    callbackSuccessAction.invoke(buildFailedJSONResult(
                        0,
                        ResourceUtils.getString(activity, "r1_sdk_bind_failed")
                    ))
                } else {
                    callbackSuccessAction.invoke(JSONObject(it))
                }
            } catch (e: JSONException) {
                LogHelper.e("FBWebLoginImpl webBind JSONException=$e")
                callbackSuccessAction.invoke(buildFailedJSONResult(
                    0,
                    "${ResourceUtils.getString(activity, "r1_sdk_bind_failed")}:'$e'"
                ))
            }
        }
        ProxyActivity.startActivity(
            activity,
            FBActivityPresenter::class.java.name,
            bundleOf(
                KEY_WEB_LOGIN_URL to getForwardUrl(url, deepLink, urlParams),
                KEY_WEB_REQUEST_CODE to WEB_BIND_REQUEST_CODE
            )
        )
    }

    /**
     * The launch bundle is reused as the event payload, so the request code set at launch travels
     * with the result.
     */
    private class FBActivityPresenter(private val bundle: Bundle) : ProxyActivity.ProxyPresenter(bundle) {

        override fun onCreate(activity: Activity) {
            LogHelper.d("FBWebLoginImpl\$FBActivityPresenter","onCreate activity=$activity")
            WebViewUtil.openUrl(activity, bundle.getString(KEY_WEB_LOGIN_URL))
        }

        override fun onNewIntent(activity: Activity, intent: Intent?) {
            LogHelper.d("FBWebLoginImpl\$FBActivityPresenter","onNewIntent activity=$activity intent=$intent")
            super.onNewIntent(activity, intent)
            // Intents whose data host differs, or that carry no data, are ignored and the page
            // stays open.
            intent?.data?.takeIf {
                it.host == DEEP_LINK_HOST
            }?.let {
                activity.finish()
                // The activity finishes before posting, and apply writes the full deep-link URI
                // into the shared bundle, replacing any earlier value.
                RiverEventBus.post(EventMessage(
                    WEB_SERVER_RETURN_CALLBACK_EVENT_MSG,
                    bundle.apply { putString(KEY_FB_WEB_DEEP_LINK, it.toString()) }
                ))
            }
        }

        override fun onBackPressed(activity: Activity) {
            LogHelper.d("FBWebLoginImpl\$FBActivityPresenter","onBackPressed activity=$activity")
            super.onBackPressed(activity)
            // Back press posts an empty deep link with the same request code, so the waiting
            // callback still receives a result.
            RiverEventBus.post(EventMessage(
                WEB_SERVER_RETURN_CALLBACK_EVENT_MSG,
                bundle.apply { putString(KEY_FB_WEB_DEEP_LINK, "") }
            ))
        }
    }

}
