/*
 * Sends POST requests through NetManager with the caller's callback wrapped in a proxy. On success
 * the proxy checks for the captcha-required error code: if it is present, the original request and
 * real callback go to CaptchaManager and the response is not delivered; otherwise the response
 * passes through unchanged. Errors always go straight to the real callback.
 */
package com.lanrato.riversdk.global.net

import android.app.Activity
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.core.net.NetManager
import com.lanrato.riversdk.core.net.NetRequest
import com.lanrato.riversdk.global.captcha.CaptchaManager
import org.json.JSONObject

object BusinessRequestUtil {
    fun doPostRequest(
        context: Activity?,
        url: String,
        params: Map<String, String>,
        isShowProgress: Boolean,
        callback: NetCallback<JSONObject>
    ) {
        val message = NetRequest.create()
        message.setContext(context)
        message.setUrl(url)
        message.setMethod(NetRequest.POST)
        message.addParams(params)
        message.setShowProgress(isShowProgress)
        // The proxy keeps this same request object so that it can be passed on to captcha handling
        // with the caller's callback.
        message.setCallback(ProxyNetCallback(context, message, callback))
        NetManager.getInstance().send(message)
    }

    class ProxyNetCallback(
        private var activity: Activity?,
        private var netRequestMessage: NetRequest<*>,
        private var realCallback: NetCallback<JSONObject>
    ) : NetCallback<JSONObject> {

        override fun callbackError(error: String?) {
            realCallback.callbackError(error)
        }

        /**
         * optInt returns 0 when error_code is absent or not a number, so such responses go to the
         * real callback.
         */
        override fun callbackSuccess(paramObject: JSONObject) {
            // -900245: the server requires a captcha verification
            if (paramObject.optInt("error_code") == -900245) {
                CaptchaManager.dealCaptchaVerify(activity, netRequestMessage, realCallback)
            } else {
                realCallback.callbackSuccess(paramObject)
            }
        }
    }
}
