/*
 * Runs a web captcha step in front of a network request. dealCaptchaVerify shows a captcha dialog
 * on the main thread and saves the request's URL, method, params, progress flag and callback in
 * lastRequestData. dealCaptchaVerifyResult then routes the dialog's outcome. On success the saved
 * request is rebuilt with the captcha ticket and random string added, then sent again. On cancel
 * or failure a registered login callback gets a result and the event is tracked. The dialog and
 * the saved request are single shared fields, so dealCaptchaVerify must run before a result
 * arrives, and a second call replaces both.
 */
package com.lanrato.riversdk.global.captcha

import android.app.Activity
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.TaskDispatcher
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.core.callback.SDKCallbackInstance
import com.lanrato.riversdk.core.callback.CallbackHelper
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.net.NetManager
import com.lanrato.riversdk.core.net.NetRequest
import com.lanrato.riversdk.core.util.LocaleUtils
import com.lanrato.riversdk.global.login.view.GlobalWebCaptchaDialog
import com.lanrato.riversdk.global.model.CaptchaVerifyResult
import com.lanrato.riversdk.global.model.RequestData
import org.json.JSONObject

object CaptchaManager {
    /**
     * Countries whose captcha language is not the plain locale language; for example, a locale
     * with country "TW" maps to "zh-tw".
     */
    private val LANGUAGE_MAP = mapOf(
        "CN" to "zh-cn",
        "TW" to "zh-tw",
        "SA" to "ar",
        "ID" to "id",
        "NL" to "en"
    )

    /**
     * Written by dealCaptchaVerify and read by doCaptchaVerifyRequest; nothing here sets it back
     * to null.
     */
    private var lastRequestData: RequestData? = null

    /**
     * 在主线程执行
     */
    private fun dealInMainThread(action: () -> Unit) {
        TaskDispatcher.getInstance().runOnMainThread {
            action.invoke()
        }
    }

    /**
     * Only one dialog reference is kept; showing another overwrites it, so dismiss acts on the
     * most recently shown dialog.
     */
    private var globalWebCaptchaDialog: GlobalWebCaptchaDialog? = null

    /**
     * With a null activity no dialog appears, but dealCaptchaVerify still saves the request.
     */
    private fun showCaptchaDialog(activity: Activity?) {
        activity?.let {
            dealInMainThread {
                globalWebCaptchaDialog = GlobalWebCaptchaDialog(activity)
                globalWebCaptchaDialog?.show()
            }
        }
    }

    private fun dismissCaptchaDialog() {
        dealInMainThread {
            globalWebCaptchaDialog?.dismiss()
        }
    }

    /**
     * If the locale's country is a key of LANGUAGE_MAP, the mapped tag is returned, otherwise the
     * locale's own language code; for example, country "NL" gives "en" whatever the language is.
     */
    fun getCaptchaLanguage(appLocale: Int): String {
        var captchaLanguage: String
        val locale = LocaleUtils.toLocale(appLocale)
        //定制化语言
        if (LANGUAGE_MAP.containsKey(locale.country)) {
            // containsKey was checked just above, so the lookup is non-null and toString returns
            // the mapped tag.
            captchaLanguage = LANGUAGE_MAP[locale.country].toString()

        } else {
            captchaLanguage = locale.language
        }
        return captchaLanguage
    }

    fun dealCaptchaVerify(activity: Activity?, netRequestMessage: NetRequest<*>, realCallback: NetCallback<JSONObject>) {
        showCaptchaDialog(activity)

        // The params are copied into a new map, so later changes to the incoming request's params
        // do not reach the saved copy.
        val params = HashMap<String, String>()
        params.putAll(netRequestMessage.params)
        lastRequestData = RequestData(
            netRequestMessage.url,
            netRequestMessage.method,
            params,
            netRequestMessage.isShowProgress,
            realCallback
        )
    }

    /**
     * A result equal to none of the three values falls through the when and does nothing.
     */
    fun dealCaptchaVerifyResult(activity: Activity, captchaResult: CaptchaVerifyResult) {
        when {
            captchaResult == CaptchaVerifyResult.SUCCESS -> {
                doCaptchaVerifyRequest(activity, captchaResult.captchaTicket, captchaResult.captchaRandstr)
            }
            captchaResult == CaptchaVerifyResult.FAIL -> {
                doCaptchaVerifyFail(captchaResult.appId, captchaResult.errorCode, captchaResult.errorMessage)
            }
            captchaResult == CaptchaVerifyResult.CANCEL -> {
                doCaptchaVerifyCancel(activity, captchaResult.appId)
            }
        }
    }

    /**
     * If no request was saved, nothing is sent but the dialog is still dismissed. The original
     * callback is reused, so the first caller receives the retried response.
     */
    private fun doCaptchaVerifyRequest(context: Activity, captchaTicket: String, captchaRandStr: String) {
        lastRequestData?.let {
            val request = NetRequest.create().apply {
                this.setContext(context)
                this.setUrl(it.url)
                this.setMethod(it.requestMethod)
                val params = it.params.toMutableMap()
                // Written into a copy of the saved params, overwriting any entries with the same
                // names, so the stored request stays unchanged for another retry.
                params["tcCaptchaTicket"] = captchaTicket
                params["tcCaptchaRandstr"] = captchaRandStr
                this.addParams(params)
                this.setShowProgress(it.isShowProgress)
                this.setCallback(it.callback)
            }
            NetManager.getInstance().send(request)
        }

        dismissCaptchaDialog()
    }

    /**
     * 处理Captcha取消的场景
     * @param activity 当前的Activity
     * @param appId 当前游戏的AppId
     */
    private fun doCaptchaVerifyCancel(activity: Activity, appId: String) {
        // Cancel reports code -1 with the "r1_user_cancel" text only when a login callback is
        // registered; the as? cast passes null if the stored callback is another type.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.LOGIN)) {
            CallbackHelper.sendResult(
                -1,
                ResourceUtils.getString(activity, "r1_user_cancel"),
                SDKCallbackInstance.getInstance().getCallback(
                    SDKCallbackInstance.SDKCallbackType.LOGIN
                ) as? SDKCallback
            )
        }
        RiverDataMonitor.getInstance().trackCaptchaVerifyCancel(appId)
        dismissCaptchaDialog()
    }

    /**
     * 处理Captcha失败的场景
     * @param appId 当前游戏的AppId
     * @param errorCode 失败错误码
     * @param errorMessage 失败错误信息
     */
    private fun doCaptchaVerifyFail(appId: String, errorCode: String, errorMessage: String) {
        // Failure reports code 0 with the error code and message in the text; unlike cancel, this
        // path does not dismiss the dialog.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.LOGIN)) {
            CallbackHelper.sendResult(
                0,
                "doCaptchaVerifyFail,errorCode:$errorCode,errorMessage:$errorMessage",
                SDKCallbackInstance.getInstance().getCallback(
                    SDKCallbackInstance.SDKCallbackType.LOGIN
                ) as? SDKCallback
            )
        }
        RiverDataMonitor.getInstance().trackCaptchaVerifyFailed(appId, errorCode, errorMessage)
    }
}
