package com.lanrato.riversdk.t

import com.lanrato.riversdk.common.utils.TaskDispatcher
import com.lanrato.riversdk.core.purchase.DeliverAction
import com.lanrato.riversdk.q.ResupplyCallback
import com.lanrato.riversdk.s.ResupplyInfo
import com.lanrato.riversdk.s.DeliverResult
import org.json.JSONObject

/**
 * A task that delivers (resupplies) one purchase through the server: [execute]
 * runs it, once more after a failed attempt unless [dontRetry] was called; [report] hands the result
 * to the registered callback on the main thread.
 */
open class DeliverTask(name: String, val resupplyInfo: ResupplyInfo) {
    /**
     * Starts as true, so execute makes two attempts at most unless dontRetry is called before it.
     */
    private var retry = true
    private var resultCallback: ResupplyCallback<JSONObject>? = null

    fun dontRetry() {
        retry = false
    }

    fun registerCallback(callback: ResupplyCallback<JSONObject>) {
        resultCallback = callback
    }

    /** One delivery attempt through the server action. */
    open fun run(serverAction: DeliverAction?): DeliverResult =
        serverAction?.deliver(resupplyInfo) ?: DeliverResult(null, "no server action")

    /** Delivers (on the caller's thread, which must not be the main one) and returns the last result. */
    fun execute(serverAction: DeliverAction?): DeliverResult {
        val result = run(serverAction)
        // A second attempt runs whenever the first is not delivered, including a server answer
        // whose result is not 1. The second result is returned whatever it is.
        return if (!result.isDelivered() && retry) run(serverAction) else result
    }

    /**
     * Reports a result to the registered callback on the main thread: an answer of the server goes
     * to onResupplySuccess, whatever its result; no answer to onResupplyFailure.
     */
    fun report(result: DeliverResult) {
        // Read before posting, so the callback registered at report time gets this result.
        val callback = resultCallback
        TaskDispatcher.getInstance().runOnMainThread {
            val data = result.data
            if (data != null) {
                // Any server answer lands here, even one with result 0, so the callback has to
                // check result itself.
                callback?.onResupplySuccess(data, resupplyInfo)
            } else {
                callback?.onResupplyFailure(result.error, resupplyInfo)
            }
        }
    }
}
