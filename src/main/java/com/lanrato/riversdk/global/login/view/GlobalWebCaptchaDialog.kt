package com.lanrato.riversdk.global.login.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.TaskDispatcher
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.view.BaseDialog
import com.lanrato.riversdk.core.webveiew.SDKWebView
import com.lanrato.riversdk.core.webveiew.WebViewFactory
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod
import com.lanrato.riversdk.global.captcha.CaptchaManager
import com.lanrato.riversdk.global.model.CaptchaVerifyResult
import com.lanrato.riversdk.urls.UrlManager
import com.lanrato.riversdk.p1.WebUrls
import org.json.JSONException
import org.json.JSONObject

/**
 * The web captcha: shows the captcha page (web/captcha under the server address, in the captcha
 * language) in an SDKWebView. The page reports its result to [CaptchaJSMethod.captchaResult] on
 * `sdkCtrl`, which hands it to [CaptchaManager.dealCaptchaVerifyResult]; back counts as cancel.
 */
class GlobalWebCaptchaDialog(private val activity: Activity) :
    BaseDialog(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style")) {

    private val webView: SDKWebView = WebViewFactory.getInstance().create(activity)

    init {
        // Outside touches and back never dismiss the dialog. Back reports a cancel through
        // onBackPressed instead.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        webView.setBackgroundColor(Color.TRANSPARENT)
        // The bridge is added before loadUrl so that the page finds sdkCtrl from its first script.
        webView.addJavascriptInterface(CaptchaJSMethod().apply { setWebView(webView) }, "sdkCtrl")
        setContentView(webView)
        fullScreen()
        webView.loadUrl(captchaUrl())
    }

    private fun captchaUrl(): String {
        // A language setting that is not a number falls back to 0.
        val appLocale = SDKInformation.getInstance().getRiverSDKSettings(activity).appLanguage.toIntOrNull() ?: 0
        val params = Bundle().apply { putString("lang", CaptchaManager.getCaptchaLanguage(appLocale)) }
        return WebUrls.appendParams(UrlManager.getInstance().getUrl(3, "web/captcha"), params)
    }

    override fun onBackPressed() {
        report(CaptchaVerifyResult.CANCEL.copy())
    }

    /**
     * The web view is destroyed on every dismiss, so a dismissed dialog cannot show the page
     * again.
     */
    override fun dismiss() {
        webView.destroy()
        super.dismiss()
    }

    private fun report(result: CaptchaVerifyResult) {
        // JavascriptInterface calls arrive on a background thread. The manager is always called on
        // the main thread.
        TaskDispatcher.getInstance().runOnMainThread { CaptchaManager.dealCaptchaVerifyResult(activity, result) }
    }

    /**
     * The page's bridge. The result JSON (captcha style): `ret` 0 = verified (`ticket`,
     * `randstr`), 2 = closed by the user, anything else = failed (`errorCode`, `errorMessage`);
     * `appid` in each.
     */
    inner class CaptchaJSMethod : SDKJSMethod() {
        @JavascriptInterface
        fun captchaResult(params: String) {
            LogHelper.i("GlobalWebCaptchaDialog", "captchaResult params = $params")
            // A body that is not JSON counts as a failure.
            val json = try { JSONObject(params) } catch (ex: JSONException) { JSONObject() }
            // A missing or non-numeric ret reads as -1 and counts as a failure.
            val result = when (json.optInt("ret", -1)) {
                0 -> CaptchaVerifyResult.SUCCESS.copy().apply {
                    captchaTicket = json.optString("ticket")
                    captchaRandstr = json.optString("randstr")
                }
                2 -> CaptchaVerifyResult.CANCEL.copy()
                else -> CaptchaVerifyResult.FAIL.copy().apply {
                    errorCode = json.optString("errorCode")
                    errorMessage = json.optString("errorMessage")
                }
            }
            // appid is read for every outcome, including cancel and failure.
            result.appId = json.optString("appid")
            report(result)
        }
    }
}
