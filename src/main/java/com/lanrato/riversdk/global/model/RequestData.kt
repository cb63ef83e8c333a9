package com.lanrato.riversdk.global.model

import com.lanrato.riversdk.core.callback.NetCallback
import org.json.JSONObject

/**
 * 请求数据类
 */
data class RequestData(
    val url: String,
    val requestMethod: Int,
    val params: Map<String, String>,
    val isShowProgress: Boolean,
    val callback: NetCallback<JSONObject>
)
