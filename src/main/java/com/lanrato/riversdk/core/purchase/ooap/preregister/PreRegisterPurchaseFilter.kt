/*
 * Records in PreRegisterState whether the history scan found a pre-registration purchase, and
 * reports failed resupplies under the "pre_register" label. onFound casts its helper to
 * PreRegisterHelper and rewrites each found purchase's order id through it, so the filter must be
 * built with that helper. Failures use code 20050 for a request error, and code 20051 with the
 * server's result and msg when the result is not 1.
 */
package com.lanrato.riversdk.core.purchase.ooap.preregister

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.model.PreRegisterState
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.s.ResupplyInfo
import org.json.JSONObject

class PreRegisterPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) : BaseOOAPHistoryFilter(helper) {
    private val TAG = "PreRegPurchaseFilter"

    override fun notFound() {
        LogHelper.i(TAG, "not found preRegisterData!!!")
        // Clearing the flag matters because PreRegisterHelper.needDeliver refuses delivery when it
        // is false and no pre-registration elsewhere is known.
        PreRegisterState.getInstance().setPreRegisterPurchaseFound(false)
    }

    override fun onFound(purchaseList: List<StorePurchaseData>) {
        PreRegisterState.getInstance().setPreRegisterPurchaseFound(true)
        (helper as PreRegisterHelper).handleMissPlatformOrderId(purchaseList)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        helper.trackPurchaseFailed("pre_register",
            0, 20050, "[10001]$error", resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
    }

    override fun onResupplySuccess(json: JSONObject?, resupplyInfo: ResupplyInfo?) {
        json?.let {
            val result = it.optInt("result")
            val msg = it.optString("msg")
            if(result != 1) {
                helper.trackPurchaseFailed("pre_register",
                    result, 20051, msg, resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
            }
        }
    }

}
