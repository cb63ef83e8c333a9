/*
 * Reacts to play points purchases found in purchase history and to the outcome of resupplying
 * them, reporting failures through the helper's trackPurchaseFailed under the
 * "play_points_purchase" label. onFound casts the helper to PlayPointsPurchaseHelper, so the
 * filter must be built with one. A request error is reported with code 20050, and a server result
 * other than 1 with code 20051.
 */
package com.lanrato.riversdk.core.purchase.ooap.playpoints

import com.lanrato.riversdk.`r1$v`.BuildStage
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.s.ResupplyInfo
import org.json.JSONObject

class PlayPointsPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) : BaseOOAPHistoryFilter(helper) {

    /**
     * Only acts when BuildStage.isTestStage() is true; otherwise found purchases keep their store
     * order ids.
     */
    override fun onFound(purchaseList: List<StorePurchaseData>) {
        (helper as PlayPointsPurchaseHelper).also {
            if(BuildStage.isTestStage()) {
                it.handlePointsPurchasesInTestStage(purchaseList)
            }
        }
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        helper.trackPurchaseFailed("play_points_purchase", 0, 20050, "[10001]$error", resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
    }

    override fun onResupplySuccess(json: JSONObject?, resupplyInfo: ResupplyInfo?) {
        json?.let {
            val result = it.optInt("result")
            val msg = it.optString("msg")
            // A missing or non-numeric "result" reads as 0 through optInt and so is reported as a
            // failure, while a null json reports nothing at all.
            if(result != 1) {
                helper.trackPurchaseFailed("play_points_purchase",
                    result, 20051, msg, resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
            }
        }

    }

}
