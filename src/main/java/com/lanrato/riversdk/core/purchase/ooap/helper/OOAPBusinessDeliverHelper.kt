/*
 * Defines the contract for a delivery helper: it decides whether a purchase belongs to it, whether
 * it should be delivered, how to build a substitute order, and which reward type to report.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.model.OrderInfo

interface OOAPBusinessDeliverHelper {
    /**
     * 判断当前helper是否适用于该购买数据
     */
    fun instanceOf(context: Context?, purchaseData: StorePurchaseData?) : Boolean

    /**
     * Decides delivery only for purchases that instanceOf has already accepted.
     */
    fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean

    //模拟构造补单的订单，补单id由子类自己实现特定生成策略
    fun mockOrder(
        purchaseInfo: PurchaseInfo, purchaseData: StorePurchaseData
    ): OrderInfo

    /**
     * 订单奖励类型
     * @return 0，普通商品
     * 3，礼品卡
     */
    fun rewardType(): String
}
