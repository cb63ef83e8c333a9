package com.lanrato.riversdk.q

/** Listener of the resupply error dialog shown by `r.b.g`. */
abstract class b {
    abstract fun onConfirm()

    abstract fun onCancel()

    abstract fun onError(e: Exception?)
}
