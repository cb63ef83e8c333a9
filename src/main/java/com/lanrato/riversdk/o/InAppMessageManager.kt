package com.lanrato.riversdk.o

import android.app.Activity
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.purchase.model.EapInAppMsgsResult
import com.lanrato.stubbilling.BillingStandIn

/** The Google Play in-app messaging manager: asks the store to show its pending in-app messages. */
class InAppMessageManager private constructor() {

    /** Shows the store's pending in-app messages (for example a declined payment) over the activity. */
    fun showInAppMessages(activity: Activity) {
        // The result is only logged. The caller gets nothing back.
        BillingStandIn.showInAppMessages(activity) { code, purchaseToken ->
            LogHelper.i(TAG, "showInAppMessages result=${EapInAppMsgsResult(code, purchaseToken)}")
        }
    }

    companion object {
        private const val TAG = "InAppMessageManager"
        /**
         * The single instance is created with the companion.
         */
        private val INSTANCE = InAppMessageManager()

        @JvmStatic
        fun getInstance(): InAppMessageManager = INSTANCE
    }
}
