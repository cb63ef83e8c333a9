package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.core.eventbus.model.ThreadMode

/**
 * @Description 事件订阅抽象类
 * @param threadMode 事件回调线程
 * @param eventType 订阅的事件类型
 * @param active 是否生效
 * @param sticky 是否是粘性事件
 * @param delay 延迟多久通知
 * @param onlyRunOnce 是否仅执行一次
 */

abstract class ISubscriber<T>(
    val threadMode: ThreadMode = ThreadMode.POSTING,
    val eventType: Any,
    var active: Boolean = true,
    val sticky: Boolean = false,
    val delay: Long = 0,
    val onlyRunOnce: Boolean = false
) {
    /**
     * Receives only the event's params, never the EventMessage itself.
     */
    abstract fun onReceive(t: T)
}
