/*
 * Queues each delivery on the ThreadUtils executor instead of calling it inline. RiverEventBus
 * uses it only for BACKGROUND subscribers posted from the main thread.
 */
package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.common.utils.ThreadUtils
import com.lanrato.riversdk.core.eventbus.model.EventMessage

/**
 * @Description Post事件至后台子线程
 */

class BackgroundPoster : Poster<EventMessage<out Any>> {
    override fun execute(iSubscriber: ISubscriber<out Any>, event: EventMessage<out Any>) {
        ThreadUtils.getExecutor().post {
            // Checked when the task runs, so unsubscribing before then drops the delivery.
            if (iSubscriber.active) {
                (iSubscriber as ISubscriber<Any>).onReceive(event.params)
            }
        }
    }

}
