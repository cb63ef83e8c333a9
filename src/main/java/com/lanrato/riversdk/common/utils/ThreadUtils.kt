package com.lanrato.riversdk.common.utils

import android.os.Handler
import android.os.Looper

/** Thread helpers for the event bus: its executor and the main-thread check. */
object ThreadUtils {
    private val executor = Executor()

    @JvmStatic
    fun getExecutor(): Executor = executor

    /**
     * A thread without a looper gives null, which never equals the main looper.
     */
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** [post] runs a task on a worker thread ([ThreadHelper]); [postDelayed] runs it on the main thread after the delay. */
    class Executor {
        // Bound to the main looper, so posted tasks run on the main thread whichever thread posts
        // them.
        private val main = Handler(Looper.getMainLooper())

        // This runs on the worker pool, not on the main handler.
        fun post(task: Runnable) = ThreadHelper.getInstance().execute(task)

        fun postDelayed(task: Runnable, delayMillis: Long) {
            main.postDelayed(task, delayMillis)
        }
    }
}
