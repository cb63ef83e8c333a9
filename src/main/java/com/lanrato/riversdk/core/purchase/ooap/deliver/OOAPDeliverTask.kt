/*
 * Runs one delivery task that does its own retrying: the base retry is turned off, and run() calls
 * the base run up to two times until a result reports delivery. Outcomes reach the caller's
 * callback through a wrapper registered at construction. On failure, the wrapper first tries to
 * show an error dialog on the current activity. A flag shared by every instance stops a second
 * dialog from opening while one is up, and any of the dialog's three outcomes clears it.
 */
package com.lanrato.riversdk.core.purchase.ooap.deliver

import android.app.Activity

import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.purchase.DeliverAction
import com.lanrato.riversdk.q.ResupplyDialogListener
import com.lanrato.riversdk.q.ResupplyCallback
import com.lanrato.riversdk.r.ResupplyDialogs
import com.lanrato.riversdk.s.DeliverResult
import com.lanrato.riversdk.s.ResupplyInfo
import com.lanrato.riversdk.t.DeliverTask

import org.json.JSONObject

class OOAPDeliverTask(name: String, resupplyInfo: ResupplyInfo, val callback: ResupplyCallback<JSONObject>) :
    DeliverTask(name, resupplyInfo) {

    companion object {
        @Volatile
        private var isShowingErrorDialog = false
    }

    private val MAX_RETRY_TIME = 2
    /**
     * Counts the attempts made so far and is never reset, so calling run() again after both
     * attempts failed makes just one more attempt.
     */
    private var retryTime = 1

    init {
        //内部自己做重试逻辑
        super.dontRetry()

        registerCallback(object : ResupplyCallback<JSONObject> {
            override fun onResupplyCancel() {
                callback.onResupplyCancel();
            }

            override fun onResupplyFailure(error: String?, resupplyInfo: ResupplyInfo?) {
                showErrorDialog(RiverSDKApplicationProxy.getCurrentActivity())
                callback.onResupplyFailure(error, resupplyInfo);
            }

            override fun onResupplySuccess(serverResult: JSONObject?, resupplyInfo: ResupplyInfo?) {
                callback.onResupplySuccess(serverResult, resupplyInfo)
            }

        })

    }

    override fun run(serverAction: DeliverAction?): DeliverResult {
        val result = super.run(serverAction)
        if (result.isDelivered()) {
            return result
        }

        // Example: retryTime starts at 1. A failed first attempt raises it to 2 and recurses, and
        // a failed second attempt returns here, giving two base runs in total.
        if (retryTime == MAX_RETRY_TIME) {
            return result
        }

        retryTime++
        return run(serverAction)
    }

    fun showErrorDialog(activity: Activity) {
        if (isShowingErrorDialog) {
            return
        }
        isShowingErrorDialog = true
        ResupplyDialogs.showErrorDialog(activity, object : ResupplyDialogListener() {
            override fun onConfirm() {
                isShowingErrorDialog = false
            }

            override fun onCancel() {
                isShowingErrorDialog = false
            }

            override fun onError(e: Exception?) {
                isShowingErrorDialog = false
            }

        })
    }

}
