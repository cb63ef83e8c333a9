// Stand-in for the LightCompressor library (com.abedelazizshe.lightcompressorlibrary): only the members the SDK calls.
package com.abedelazizshe.lightcompressorlibrary

/** Progress and result callbacks of [VideoCompressor.start], per source index. */
interface CompressionListener {
    fun onStart(index: Int)
    fun onSuccess(index: Int, size: Long, path: String?)
    fun onFailure(index: Int, failureMessage: String)
    fun onProgress(index: Int, percent: Float)
    fun onCancelled(index: Int)
}
