/*
 * Declares the three outcomes a purchase-history query reports to its listener: found, not found,
 * or error.
 */
package com.lanrato.riversdk.core.purchase.ooap.filter

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

interface OnQueryPurchaseCallback {
    /**
     * 找到历史购买
     * @param purchaseList 找到的购买记录
     */
    fun onFound(purchaseList: List<StorePurchaseData>)


    /**
     * 没有找到历史购买
     */
    fun notFound()

    fun onError(code:Int,error:String)
}
