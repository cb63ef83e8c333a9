/*
 * Queues each delivery on the ThreadUtils executor with postDelayed, passing the subscriber's
 * delay, for subscribers whose mode is MAIN.
 */
package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.common.utils.ThreadUtils
import com.lanrato.riversdk.core.eventbus.model.EventMessage

/**
 * @Description 分发至主线程
 */

class MainThreadPoster : Poster<EventMessage<out Any>> {

    override fun execute(iSubscriber: ISubscriber<out Any>, event: EventMessage<out Any>) {
        ThreadUtils.getExecutor().postDelayed({
            // Checked after the delay, so unsubscribing while waiting cancels the delivery.
            if (iSubscriber.active) {
                (iSubscriber as ISubscriber<Any>).onReceive(event.params)
            }
        }, iSubscriber.delay)
    }
}
