/*
 * Exercises RiverEventBus through ISubscriber objects built by sub, each of which appends what it
 * receives to a list. Subscribers are matched by event type. POSTING subscribers run inline during
 * post. MAIN ones are queued on the main looper, which the test advances by hand with
 * Robolectric's shadow looper. BACKGROUND ones run off the main thread when posted from it. The
 * bus is shared static state, so each test uses its own event types to stay apart from the others.
 */
package com.lanrato.riversdk.core.eventbus

import android.os.Looper.getMainLooper
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.eventbus.model.ThreadMode
import com.lanrato.riversdk.core.net.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/** Subscribe, post, unsubscribe and the three delivery modes of RiverEventBus. */
@RunWith(RobolectricTestRunner::class)
class RiverEventBusTest {

    /**
     * Defaults to POSTING mode, no delay and repeated delivery; once = true makes the subscriber
     * receive only its first matching event.
     */
    private fun sub(type: String, got: MutableList<String>, mode: ThreadMode = ThreadMode.POSTING, delay: Long = 0, once: Boolean = false) =
        object : ISubscriber<String>(threadMode = mode, eventType = type, delay = delay, onlyRunOnce = once) {
            override fun onReceive(t: String) {
                got += t
            }
        }

    @Test
    fun postingUnsubscribeAndOnlyRunOnce() {
        val all = mutableListOf<String>()
        val once = mutableListOf<String>()
        val s = sub("P", all)
        RiverEventBus.subscribe(s)
        RiverEventBus.subscribe(sub("P", once, once = true))
        RiverEventBus.post(EventMessage("P", "1"))
        RiverEventBus.post(EventMessage("P", "2"))
        // An event of another type reaches neither subscriber, so both lists stay as they were.
        RiverEventBus.post(EventMessage("other", "x"))
        assertEquals(listOf("1", "2"), all)
        assertEquals(listOf("1"), once)
        RiverEventBus.unsubscribe(s)
        // The unsubscribed instance no longer receives, so "3" is never added.
        RiverEventBus.post(EventMessage("P", "3"))
        assertEquals(listOf("1", "2"), all)

        // The last subscriber is called first and unsubscribes the other two during the post.
        val got = mutableListOf<String>()
        val early = listOf(sub("R", got), sub("R", got))
        early.forEach { RiverEventBus.subscribe(it) }
        RiverEventBus.subscribe(object : ISubscriber<String>(eventType = "R") {
            override fun onReceive(t: String) {
                got += "last"
                early.forEach { RiverEventBus.unsubscribe(it) }
            }
        })
        RiverEventBus.post(EventMessage("R", "r"))
        // Only "last" means the two subscribers removed inside onReceive are not called by the
        // post already under way, and removing them mid-delivery does not throw.
        assertEquals(listOf("last"), got)
    }

    @Test
    fun mainWithDelayAndBackground() {
        val main = mutableListOf<String>()
        val bg = mutableListOf<String>()
        // MAIN with a 500 ms delay: the event is queued on the main looper and runs only after 500
        // ms of looper time.
        RiverEventBus.subscribe(sub("M", main, ThreadMode.MAIN, delay = 500))
        val threads = mutableListOf<Thread>()
        RiverEventBus.subscribe(object : ISubscriber<String>(threadMode = ThreadMode.BACKGROUND, eventType = "B") {
            override fun onReceive(t: String) {
                threads += Thread.currentThread()
                bg += t
            }
        })
        RiverEventBus.post(EventMessage("M", "m"))
        RiverEventBus.post(EventMessage("B", "b"))
        // Still empty: the MAIN delivery waits on the looper, which the test has not run yet.
        assertEquals(0, main.size)
        // Posted from the main thread, the BACKGROUND subscriber runs on another thread, so the
        // test pumps and waits until it has run.
        awaitMain { bg.size == 1 }
        assertEquals(listOf("b"), bg)
        assertNotEquals(getMainLooper().thread, threads[0])
        // 499 ms is one short of the delay, so the delivery must still be pending; the next
        // millisecond releases it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(0, main.size)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("m"), main)
        // Posted off the main thread, a BACKGROUND subscriber is called inline.
        thread { RiverEventBus.post(EventMessage("B", "t")) }.join()
        assertEquals(listOf("b", "t"), bg)
    }

    @Test
    fun unsubscribeByEventTypeDropsQueuedAndLaterEvents() {
        val got = mutableListOf<String>()
        // A MAIN subscriber, so the first post only queues its delivery on the looper.
        RiverEventBus.subscribe(sub("U", got, ThreadMode.MAIN))
        RiverEventBus.post(EventMessage("U", "queued"))
        RiverEventBus.unsubscribeByEventType("U")
        RiverEventBus.post(EventMessage("U", "later"))
        // Running the looper delivers nothing: the queued delivery is not made after unsubscribing
        // by type, and the later post reaches no one.
        shadowOf(getMainLooper()).idle()
        assertEquals(0, got.size)
    }
}
