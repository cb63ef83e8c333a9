/*
 * Declares the filter contract of a chain, which OOAPHistoryFilterChainImpl meets by merging its
 * filters' results.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

interface PurchaseHistoryFilterChain {

    /**
     * 从商品中匹配属于当前渠道的且属于当前channel的支付记录
     * @param storePurchaseDataList 购买记录列表
     * @return 匹配到的购买记录
     */
    fun filter(storePurchaseDataList: List<StorePurchaseData>?): List<StorePurchaseData>?
}
