package com.lanrato.riversdk.core.eventbus.model

/** The thread an event-bus subscriber is called on. */
enum class ThreadMode {
    /** On the posting thread. */
    POSTING,

    /** On the main thread, after the subscriber's delay. */
    MAIN,

    /** Queued on the shared executor when posted from the main thread; called inline otherwise. */
    BACKGROUND
}
