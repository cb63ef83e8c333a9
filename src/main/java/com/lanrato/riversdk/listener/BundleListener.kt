package com.lanrato.riversdk.listener

/** The result listener of a third-party sign-in. */
interface BundleListener<T> {
    fun onSuccess(result: T)

    /**
     * Unlike onFailure, an error also hands over a string map of data.
     */
    fun onError(errorCode: Int, msg: String, data: Map<String, String>)

    fun onCancel()

    fun onFailure(errorCode: Int, msg: String)
}
