package com.lanrato.riversdk.core.net

import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.stubserver.SdkStubServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [done] holds (at most 10 s), for callbacks posted from OkHttp's threads. */
fun awaitMain(done: () -> Boolean) {
    // Deadline: 10 000 ms from now.
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        // The short sleep gives OkHttp's threads time to finish and post to the main looper.
        Thread.sleep(10)
    }
    // done() is checked once more, so a condition that holds right at the deadline still passes.
    assertTrue("timed out", done())
}

/** Records what a request's callback received. */
class Answer : NetCallback<JSONObject> {
    /**
     * Written from whichever thread runs the callback and read by the test thread.
     */
    @Volatile var json: JSONObject? = null
    @Volatile var error: String? = null
    override fun callbackSuccess(result: JSONObject?) { json = result }
    override fun callbackError(msg: String?) { error = msg }

    /** Waits for the answer and returns it. */
    fun await(): Answer = apply { awaitMain { json != null || error != null } }
}

/**
 * The stand-in server with the net tests' own routes: test/echo answers the fields it read, whether
 * the request came encrypted and the field names as sent; test/drop closes the connection.
 */
fun serverWithEcho(): SdkStubServer = SdkStubServer.start().apply {
    route("test/echo") { req ->
        SdkStubServer.answer(1, "ok", JSONObject(req.fields).put("encrypted", req.aesKey != null)
            .put("sentKeys", JSONArray(req.sentFields.keys.sorted())))
    }
    // A null answer makes the server close the connection without a response.
    route("test/drop") { null }
}
