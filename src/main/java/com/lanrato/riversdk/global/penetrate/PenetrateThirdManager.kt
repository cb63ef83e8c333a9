package com.lanrato.riversdk.global.penetrate

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.model.SDKInformation
import org.json.JSONObject
import com.lanrato.riversdk.urls.UrlManager
import com.lanrato.riversdk.core.net.NetManager
import com.lanrato.riversdk.core.net.NetRequest

/** Passes third-party (Meta/Instagram) install-attribution data to the server. */
object PenetrateThirdManager {
    /** Whose attribution the data is. */
    enum class PenetrateType {
        /**
         * The name is sent as type and is part of the sign. Renaming it changes what the server
         * receives.
         */
        FB
    }

    /**
     * Uploads [data] of [type] (`penetrate/third_upload`, hostType 1) with
     * sign = MD5(SECRETKEY + gameCode + type + data + timeStamp). The server's result 1 goes to
     * onSuccess, another result to onError, no answer to onFailure (-1).
     */
    @JvmStatic
    fun upload(context: Context, type: PenetrateType, data: String, callback: ResultCallback<JSONObject>) {
        val gameCode = SDKInformation.getInstance().appData.getStringData("GAMECODE")
        val timeStamp = TimeUtils.currentTimestamp()
        // The sign joins the fields with no separator, in this order, and the server must build
        // the same string. For example, gameCode "g1", type FB, data "d" and timeStamp 100 give
        // MD5(SECRETKEY + "g1FBd100").
        val params = mapOf(
            "gameCode" to gameCode,
            "type" to type.name,
            "data" to data,
            "timeStamp" to timeStamp,
            "sign" to Md5Utils.getMd5(SDKInformation.getInstance().appData.getStringData("SECRETKEY") + gameCode + type.name + data + timeStamp)
        )
        val request = NetRequest.create()
        request.setContext(context)
        request.setUrl(UrlManager.getInstance().getUrl(1, "penetrate/third_upload"))
        request.setMethod(NetRequest.POST)
        request.addParams(params)
        request.setShowProgress(false)
        request.setCallback(object : NetCallback<JSONObject> {
            override fun callbackSuccess(result: JSONObject) {
                // A missing result reads as 0 and goes to onError.
                val code = result.optInt("result")
                if (code == 1) {
                    callback.onSuccess(code, result)
                } else {
                    callback.onError(code, result.optString("msg"))
                }
            }

            override fun callbackError(msg: String?) {
                callback.onFailure(-1, msg)
            }
        })
        NetManager.getInstance().send(request)
    }
}
