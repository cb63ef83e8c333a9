package com.lanrato.riversdk.core.eventbus.model

/**
 * 事件
 *
 * @param eventType 事件类型
 * @param params 事件参数
 */
open class EventMessage<T>(
    val eventType: Any,
    val params: T
)
