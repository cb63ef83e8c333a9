/*
 * Passes each purchase-history event to four filters built in a fixed order: pre-register, Play
 * Points, gift card, then default. filter() gathers every filter's matches into one list. The
 * other methods pass not-found, found and error events to each filter in that same order. Each
 * filter applies its own matching to the full list it receives.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.giftcard.GiftCardPurchaseFilter
import com.lanrato.riversdk.core.purchase.ooap.giftcard.GiftCardPurchaseHelper
import com.lanrato.riversdk.core.purchase.ooap.helper.DefaultPurchaseBusiDeliverHelper
import com.lanrato.riversdk.core.purchase.ooap.playpoints.PlayPointsPurchaseFilter
import com.lanrato.riversdk.core.purchase.ooap.playpoints.PlayPointsPurchaseHelper
import com.lanrato.riversdk.core.purchase.ooap.preregister.PreRegisterHelper
import com.lanrato.riversdk.core.purchase.ooap.preregister.PreRegisterPurchaseFilter

class OOAPHistoryFilterChainImpl() :PurchaseHistoryFilterChain {
    private val filters = ArrayList<BaseOOAPHistoryFilter>(4);

    init {
        filters.add(PreRegisterPurchaseFilter(PreRegisterHelper()))
        filters.add(PlayPointsPurchaseFilter(PlayPointsPurchaseHelper()))
        filters.add(GiftCardPurchaseFilter(GiftCardPurchaseHelper()))
        filters.add(DefaultPurchaseFilter(DefaultPurchaseBusiDeliverHelper()))
    }

    override fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>? {
        // Null or empty input is returned as the same object, not as a new list.
        if (storePurchaseDataList == null || storePurchaseDataList.isEmpty()) {
            return storePurchaseDataList
        }
        val filterPurchases = ArrayList<StorePurchaseData>();
        for (filter in filters) {
            val purchases = filter.filter(storePurchaseDataList)
            if (purchases != null) {
                // toSet() drops duplicates only inside one filter's result. If filter A returns
                // [p1, p1] and filter B returns [p1], the output is [p1, p1].
                filterPurchases.addAll(purchases.toSet())
            }
        }
        return filterPurchases
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    fun getFilters(): List<BaseOOAPHistoryFilter> = filters

    fun notFoundPurchases() {
        for (filter in filters) {
            filter.notFound()
        }
    }

    fun onFoundPurchases(purchaseList: List<StorePurchaseData>, purchaseInfo: PurchaseInfo) {
        for (filter in filters) {
            filter.onFoundPurchases(purchaseList, purchaseInfo)
        }
    }

    fun onQueryError(code: Int, error: String) {
        for (filter in filters) {
            filter.onError(code, error)
        }
    }

}
