package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.common.utils.ThreadUtils
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.ThreadMode

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Description 事件分发生产消费中心，数据结构设计。
 * 1、充分利用java并发包，保证线程安全
 * 2、支持延迟执行
 */

object RiverEventBus : IPublisher<Any, EventMessage<out Any>> {

    /**
     * 按事件类型分类的订阅者
     */
    private val subscriptionsByEventType: MutableMap<Any, CopyOnWriteArrayList<ISubscriber<Any>>> =
        ConcurrentHashMap()

    /**
     * 粘性事件暂存
     */
    private val stickyEvents: MutableMap<Any, EventMessage<Any>> = ConcurrentHashMap()

    private val mainThreadPoster = MainThreadPoster()
    private val backgroundPoster = BackgroundPoster()


    /**
     * Calls on the current thread, so a slow subscriber delays the posting caller.
     */
    private fun invokeSubscriber(subscriber: ISubscriber<out Any>, t: EventMessage<out Any>) {
        if (subscriber.active) {
            (subscriber as ISubscriber<Any>).onReceive(t.params)
        }
    }

    private fun postToSubscription(
        subscriber: ISubscriber<out Any>,
        event: EventMessage<out Any>,
        isMainThread: Boolean
    ) {
        val threadMode: ThreadMode = subscriber.threadMode
        when (threadMode) {
            ThreadMode.POSTING -> invokeSubscriber(subscriber, event)
            ThreadMode.MAIN -> mainThreadPoster.execute(subscriber, event)
            ThreadMode.BACKGROUND -> {
                // Only hops threads when posting from the main thread; a background poster already
                // satisfies BACKGROUND, so it is called inline.
                if (isMainThread) {
                    backgroundPoster.execute(subscriber, event)
                } else {
                    invokeSubscriber(subscriber, event)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 发送粘性事件，暂时未实现
     */
    @Deprecated(message = "暂未实现")
    fun postSticky(event: EventMessage<out Any>) {
        // Keeps one event per type; a later sticky post of the same type replaces the earlier one.
        synchronized(stickyEvents) {
            stickyEvents.put(event.eventType, event as EventMessage<Any>)
        }
    }

    override fun subscribe(subscriber: ISubscriber<out Any>) {
        // 只会订阅匹配类型的事件
        // Check then put runs under the map's lock, so two concurrent first subscriptions share
        // one list.
        synchronized(subscriptionsByEventType) {
            if (!subscriptionsByEventType.containsKey(subscriber.eventType)) {
                subscriptionsByEventType.put(subscriber.eventType, CopyOnWriteArrayList())
            }
            // Subscribing the same instance twice adds it twice, and it then receives each event
            // twice.
            subscriptionsByEventType[subscriber.eventType]!!.add(subscriber as ISubscriber<Any>)
        }
    }

    override fun unsubscribe(subscriber: ISubscriber<out Any>) {
        val list: CopyOnWriteArrayList<ISubscriber<Any>> =
            subscriptionsByEventType[subscriber.eventType] ?: return
        // Marked inactive before removal so already queued deliveries for it are skipped.
        subscriber.active = false
        list.remove(subscriber as ISubscriber<Any>)
    }

    /**
     * 只解绑指定类型的订阅者
     */
    fun unsubscribeByEventType(eventType: Any) {
        val list: CopyOnWriteArrayList<ISubscriber<Any>> =
            subscriptionsByEventType[eventType] ?: return
        // Walks from the end so removeAt does not shift indexes still to be visited.
        for (i in list.size - 1 downTo 0) {
            val sub = list.removeAt(i)
            sub.active = false
        }
        subscriptionsByEventType.remove(eventType)
    }

    override fun post(event: EventMessage<out Any>) {
        val list: CopyOnWriteArrayList<ISubscriber<Any>> =
            subscriptionsByEventType[event.eventType] ?: return

        if (list.isNotEmpty()) {
            // The loop walks a snapshot, so removals during it, here or on another thread, do not
            // shift its indexes. Reverse order means later subscribers are notified first.
            val snapshot = list.toList()
            for (i in snapshot.size - 1 downTo 0) {
                val sub = snapshot[i]
                // Removed before delivery, so a subscriber that posts the same event type again
                // from onReceive is not called a second time; a concurrent post that removed it
                // first delivers it instead.
                if (sub.onlyRunOnce && !list.remove(sub)) continue
                // Not guarded by active here; for POSTING the check happens in invokeSubscriber,
                // for the posters when their task runs.
                postToSubscription(
                    sub,
                    event,
                    ThreadUtils.isMainThread()
                )
            }
        }
    }
}
