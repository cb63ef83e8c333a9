package com.lanrato.riversdk.core.eventbus.model

/**
 * SDK 事件
 *
 * @param code 事件码
 * @param msg 事件消息
 * @param params 事件参数
 */
data class SDKEvent(
    val code: Int,
    val msg: String,
    val params: Map<String, String>
)
