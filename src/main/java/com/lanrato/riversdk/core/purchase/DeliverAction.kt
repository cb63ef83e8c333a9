package com.lanrato.riversdk.core.purchase

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.callback.NetCallback
import com.lanrato.riversdk.global.purchase.manager.sync.SamsungSyncPurchaseRequestUtils
import com.lanrato.riversdk.s.ResupplyInfo
import com.lanrato.riversdk.s.DeliverResult
import org.json.JSONObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.lanrato.riversdk.urls.UrlManager
import com.lanrato.riversdk.core.net.NetManager
import com.lanrato.riversdk.core.net.NetRequest
import com.lanrato.riversdk.o.PurchaseRequestUtils

/**
 * The server action of a deliver task: posts one store purchase with its order to the delivery path
 * of the purchase's store (`<store>/callback`, hostType 5) and waits for the answer. The request
 * fields and their sign are the sync-store ones of [SamsungSyncPurchaseRequestUtils].
 */
class DeliverAction : PurchaseRequestUtils by SamsungSyncPurchaseRequestUtils() {

    /**
     * Lowercased store name plus "/callback" on host type 5. For example, a platform named FOO
     * gives "foo/callback".
     */
    override fun getDeliverURL(platform: PlatformInfo.Platform): String =
        UrlManager.getInstance().getUrl(5, platform.name.lowercase() + "/callback")

    /** Sends the delivery and blocks (off the main thread) until the answer or the error arrives. */
    fun deliver(info: ResupplyInfo): DeliverResult {
        // Throws NullPointerException when the resupply info has no store purchase.
        val purchase = info.sourceType!!
        val url = getDeliverURL(purchase.platform)
        LogHelper.d(TAG, "deliver $url ${info.orderInfo} $purchase")
        val latch = CountDownLatch(1)
        var answer: JSONObject? = null
        // Stays "timeout" unless the error callback runs, so a wait that ends with no callback
        // reports "timeout".
        var error: String? = "timeout"
        val request = NetRequest.create()
        request.setContext(RiverSDKApplicationProxy.getContext())
        request.setUrl(url)
        request.setMethod(NetRequest.POST)
        // The order goes in as a fresh PurchaseInfo built by toPurchaseInfo.
        request.addParams(getDeliverParams(info.orderInfo.toPurchaseInfo(), purchase, null))
        request.setShowProgress(false)
        request.setCallback(object : NetCallback<JSONObject> {
            override fun callbackSuccess(result: JSONObject?) {
                answer = result
                latch.countDown()
            }

            override fun callbackError(msg: String?) {
                error = msg
                latch.countDown()
            }
        })
        NetManager.getInstance().send(request)
        // Waits at most TIMEOUT_SECONDS and then returns whether or not a callback ran.
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        // Any non-null answer clears the error. A success with a null result counts as a failure
        // with the current error text, "timeout" unless the error callback also ran.
        return DeliverResult(answer, if (answer == null) error else null)
    }

    companion object {
        private const val TAG = "DeliverAction"
        private const val TIMEOUT_SECONDS = 20L
    }
}
