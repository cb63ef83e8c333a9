/*
 * Handles the purchases claimed by the default helper. Found purchases go to its
 * handleMissPlatformOrderId, a successful resupply reports the info's sourceType to it (null when
 * the info is null), and failures are ignored.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.helper.DefaultPurchaseBusiDeliverHelper
import com.lanrato.riversdk.s.ResupplyInfo

import org.json.JSONObject

/**
 * 默认非当前渠道的，其他ooap充值类型的filter
 *
 */
class DefaultPurchaseFilter(helper: BaseOOAPBusinessDeliverHelper) : BaseOOAPHistoryFilter(helper) {

    override fun onFound(purchaseList: List<StorePurchaseData>) {
        super.onFound(purchaseList)
        (helper as DefaultPurchaseBusiDeliverHelper).handleMissPlatformOrderId(purchaseList)
    }

    override fun onResupplySuccess(t: JSONObject?, resupplyInfo: ResupplyInfo?) {
        (helper as DefaultPurchaseBusiDeliverHelper).onResupplySuccess(resupplyInfo?.sourceType)
    }

    override fun onResupplyFailure(error: String, resupplyInfo: ResupplyInfo?) {
    }
}
