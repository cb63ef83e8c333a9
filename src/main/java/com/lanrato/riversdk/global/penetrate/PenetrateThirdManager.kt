package com.lanrato.riversdk.global.penetrate

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.utils.TimeUtils
import com.lanrato.riversdk.core.callback.g
import com.lanrato.riversdk.core.callback.j
import com.lanrato.riversdk.core.model.e
import org.json.JSONObject
import com.lanrato.riversdk.`r1$5`.a_2 as RequestUrlManager
import com.lanrato.riversdk.core.net.c as NetManager
import com.lanrato.riversdk.core.net.d as NetRequest

/** Passes third-party (Meta/Instagram) install-attribution data to the server (also named `o1.a_2`). */
object PenetrateThirdManager {
    /** Whose attribution the data is. */
    enum class PenetrateType {
        FB
    }

    /**
     * Uploads [data] of [type] (`penetrate/third_upload`, hostType 1) with
     * sign = MD5(SECRETKEY + gameCode + type + data + timeStamp). The server's result 1 goes to
     * onSuccess, another result to onError, no answer to onFailure (-1).
     */
    @JvmStatic
    fun a(context: Context, type: PenetrateType, data: String, callback: j<JSONObject>) {
        val gameCode = e.n().y().getStringData("GAMECODE")
        val timeStamp = TimeUtils.currentTimestamp()
        val params = mapOf(
            "gameCode" to gameCode,
            "type" to type.name,
            "data" to data,
            "timeStamp" to timeStamp,
            "sign" to Md5Utils.getMd5(e.n().y().getStringData("SECRETKEY") + gameCode + type.name + data + timeStamp)
        )
        val request = NetRequest.s()
        request.a(context)
        request.c(RequestUrlManager.d().a(1, "penetrate/third_upload"))
        request.c(NetRequest.POST)
        request.a(params)
        request.a(false)
        request.a(object : g<JSONObject> {
            override fun callbackSuccess(result: JSONObject) {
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
        NetManager.c().a(request)
    }
}
