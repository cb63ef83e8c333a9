/*
 * Delivers one event to one subscriber, on whatever thread the implementation chooses.
 */
package com.lanrato.riversdk.core.eventbus

/**
 * @Description 事件发送执行者
 */

interface Poster<T> {
    fun execute(iSubscriber: ISubscriber<out Any>, event: T)
}
