/*
 * Reports the outcome of resupplying gift card purchases found in store history, and gives those
 * purchases generated order ids. The constructor accepts any base helper, but onFound casts it to
 * GiftCardPurchaseHelper, so it must be built with one.
 */
package com.lanrato.riversdk.core.purchase.ooap.giftcard

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.filter.BaseOOAPHistoryFilter
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.s.ResupplyInfo
import org.json.JSONObject

/**
 * 针对礼品卡购买订单的filter
 */
class GiftCardPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) :
    BaseOOAPHistoryFilter(helper) {
    /**
     * The parent's handling runs first, and only then are the order ids overwritten. The cast
     * throws ClassCastException for any other helper type.
     */
    override fun onFound(purchaseList: List<StorePurchaseData>) {
        super.onFound(purchaseList)
        (helper as GiftCardPurchaseHelper).handleMissPlatformOrderId(purchaseList)
    }

    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        if (t != null) {
            val result = t.optInt("result")
            val msg = t.optString("msg")
            // optInt returns 0 when "result" is absent, so a body without it is also tracked as a
            // failure, with statusCode 0. A null body tracks nothing.
            if (result != 1) {
                helper.trackPurchaseFailed(
                    "gift_card_purchase",
                    result,
                    20051, msg, resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
            }
        }
    }

    /**
     * The request failed outright, so statusCode is 0 and the error text is prefixed with
     * "[10001]".
     */
    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
        helper.trackPurchaseFailed(
            "gift_card_purchase",
            0,
            20050, "[10001]" + error, resupplyInfo?.sourceType, resupplyInfo?.orderInfo)
    }
}
