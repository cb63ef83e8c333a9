package com.lanrato.riversdk.q

/** Listener of the resupply error dialog shown by `ResupplyDialogs.showErrorDialog`. */
abstract class ResupplyDialogListener {
    /**
     * Dismissal also follows a cancel, so onConfirm can come right after onCancel.
     */
    abstract fun onConfirm()

    abstract fun onCancel()

    /**
     * Called when the dialog could not be built or shown.
     */
    abstract fun onError(e: Exception?)
}
