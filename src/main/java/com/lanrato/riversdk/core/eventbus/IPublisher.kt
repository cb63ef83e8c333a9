package com.lanrato.riversdk.core.eventbus

/**
 * @Description 事件发布的统一抽象
 */

interface IPublisher<P, E> {

    /**
     * 添加订阅者，并指定订阅回传参数类型P
     */
    fun subscribe(subscriber: ISubscriber<out P>)

    /**
     * 取消订阅
     */
    fun unsubscribe(subscriber: ISubscriber<out P>)


    /**
     * 发布事件
     */
    fun post(event: E)

}
