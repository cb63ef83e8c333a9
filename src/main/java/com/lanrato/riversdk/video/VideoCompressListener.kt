/*
 * Caller callbacks for compression start, progress percent, and success, failure or cancellation.
 */
package com.lanrato.riversdk.video

interface VideoCompressListener {

    fun onStart()

    fun onSuccess(size: Long, path: String?)

    fun onFailure(failureMessage: String)

    fun onProgress(percent: Float)

    fun onCancelled()

}
