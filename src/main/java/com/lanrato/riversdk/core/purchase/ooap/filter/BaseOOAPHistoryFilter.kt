/*
 * Holds the behaviour shared by the history filters. A purchase is kept when the filter's helper
 * recognises it, and each matched purchase becomes a mock order that is sent for resupply. The
 * OnQueryPurchaseCallback methods and onResupplyCancel are empty here, so subclasses override only
 * what they need. Each subclass must supply the resupply success and failure handlers.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.q.ResupplyCallback
import com.lanrato.riversdk.r.Resupply

import org.json.JSONObject

abstract class BaseOOAPHistoryFilter(val helper: BaseOOAPBusinessDeliverHelper) :
    PurchaseHistoryFilter, OnQueryPurchaseCallback, ResupplyCallback<JSONObject> {

    /**
     * 筛选出属于当前helper类型的购买记录
     * @param storePurchaseDataList 购买记录列表
     * @return 筛选后的购买记录，传入null时返回null
     */
    override fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>? {
        if (storePurchaseDataList == null) {
            return null
        }
        val filterPurchases = ArrayList<StorePurchaseData>()
        if ( storePurchaseDataList.isEmpty() ) {
            return filterPurchases
        }
        for (d in storePurchaseDataList) {
            // Each element is tested on its own with the application context, so the output keeps
            // the input order and any duplicates among the matches.
            if (helper.instanceOf(RiverSDKApplicationProxy.getContext(), d)) {
                filterPurchases.add(d)
            }
        }
        return filterPurchases
    }


    override fun onError(code: Int, error: String) {
    }

    override fun onFound(purchaseList: List<StorePurchaseData>) {

    }

    fun onFoundPurchases(
        purchaseList: List<StorePurchaseData>,
        purchaseInfo: PurchaseInfo?
    ) {
        //safe guard
        val filterPurchases = filter(purchaseList)

        LogHelper.i("onFoundPurchases", "${javaClass.simpleName} filterPurchases:${ObjectUtils.toDebugString(filterPurchases)}")
        // The filtered list cannot be null here because purchaseList is non-null, so this branch
        // is taken when no purchase matched.
        if (filterPurchases.isNullOrEmpty()) {
            notFound()
            return
        }

        //找到Purchases
        onFound(filterPurchases)

        //批量Mock订单
        for (purchase in filterPurchases) {
            // A null purchaseInfo is replaced by a fresh PurchaseInfo. The payload is written onto
            // the caller's own StorePurchaseData object, because the filtered list holds
            // references to the input elements.
            val orderGoods = helper.mockOrder(purchaseInfo ?: PurchaseInfo(), purchase)
            purchase.setDeveloperPayload(orderGoods.developerPayload)
            //重新补单
            Resupply.instance().resupply(orderGoods)
        }
    }

    override fun notFound() {
    }


    override fun onResupplyCancel() {

    }

}
