/*
 * Provides the shared order-building and tracking code for helpers that deliver out-of-app
 * purchases. mockOrder fills the caller's PurchaseInfo from the store purchase and builds the
 * order around an id supplied by the subclass's mockSDKOrderId. The two tracking methods flatten
 * the order and purchase ids into string maps for RiverDataMonitor, using empty strings for any
 * missing values.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao
import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.o.OrderUtils

abstract class BaseOOAPBusinessDeliverHelper : OOAPBusinessDeliverHelper {
    protected val purchaseDao: PurchaseDao = PurchaseDao()

    /**
     * The default delivers every purchase. Subclasses may override this to filter purchases.
     */
    override fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean {
        return true
    }

    abstract fun mockSDKOrderId(purchaseData: StorePurchaseData): String

    /**
     * The purchaseInfo argument is mutated in place: its reward, platform and productId are
     * overwritten before the order is created.
     */
    override fun mockOrder(
        purchaseInfo: PurchaseInfo,
        purchaseData: StorePurchaseData
    ): OrderInfo {
        purchaseInfo.reward = rewardType()
        purchaseInfo.platform = purchaseData.platform
        purchaseInfo.productId = purchaseData.productId

        val productDetails = PurchaseProductDetails(purchaseData.platform)
        productDetails.productId = purchaseData.productId

        return OrderUtils.createOrder(mockSDKOrderId(purchaseData), purchaseInfo, productDetails)
    }

    /**
     * statusCode and errorCode are stored as strings. A null purchaseData makes the ids empty and
     * reports the platform as GOOGLEPLAY.
     */
    fun trackPurchaseFailed(
        eventName: String, statusCode: Int, errorCode: Int, errorMsg: String,
        purchaseData: StorePurchaseData?, orderInfo: OrderInfo?
    ) {
        LogHelper.d(
            "BaseOOAPBusinessDeliverHelper",
            "trackPurchaseFailed eventName=$eventName" +
                    " statusCode=$statusCode" +
                    " errorCode=$errorCode" +
                    " errorMsg=$errorMsg" +
                    " purchaseData=$purchaseData" +
                    " orderInfo=$orderInfo"
        )
        val map: MutableMap<String, Any> = HashMap()
        map["eventName"] = eventName
        map["statusCode"] = statusCode.toString()
        map["errorCode"] = errorCode.toString()
        map["msg"] = errorMsg
        map["sdkOrderId"] = orderInfo?.sdkOrderId ?: ""
        map["coOrderId"] = purchaseData?.orderId ?: ""
        map["coPurchaseToken"] = purchaseData?.purchaseToken ?: ""
        RiverDataMonitor.getInstance().trackPurchaseFailed(
            OrderUtils.toTrackingFields(
                orderInfo
            ),
            purchaseData?.platform ?: PlatformInfo.Platform.GOOGLEPLAY,
            map
        )
    }

    /**
     * The map carries only the three ids. eventName is passed separately rather than put in the
     * map.
     */
    fun trackPurchaseSuccess(
        eventName: String, purchaseData: StorePurchaseData?,
        orderInfo: OrderInfo?
    ) {
        LogHelper.d(
            "BaseOOAPBusinessDeliverHelper",
            "trackPurchaseSuccess eventName=$eventName purchaseData=$purchaseData orderInfo=$orderInfo"
        )
        val map: MutableMap<String, Any> = HashMap()
        map["sdkOrderId"] = orderInfo?.sdkOrderId ?: ""
        map["coOrderId"] = purchaseData?.orderId ?: ""
        map["coPurchaseToken"] = purchaseData?.purchaseToken ?: ""
        RiverDataMonitor.getInstance()
            .trackPurchaseEvent(eventName, OrderUtils.toTrackingFields(orderInfo), map)
    }
}
