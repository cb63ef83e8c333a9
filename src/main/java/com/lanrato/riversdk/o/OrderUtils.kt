package com.lanrato.riversdk.o

import android.content.Context
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.OrderInfo

/** Order helpers: the order factory, the order's tracking fields and the pre-register product id. */
object OrderUtils {
    /** A new order with the SDK order id for the product, holding a copy of the request's user and role. */
    @JvmStatic
    fun createOrder(sdkOrderId: String, purchaseInfo: PurchaseInfo, productDetails: PurchaseProductDetails): OrderInfo {
        // Order id, platform, product and reward are fixed when the order is built. User and role
        // are set after it.
        val order = OrderInfo(sdkOrderId, productDetails.platform, productDetails.productId, purchaseInfo.reward)
        // The user comes from the purchase request, not from the current login.
        order.uid = purchaseInfo.userId
        order.loginAccount = purchaseInfo.loginAccount
        order.serverId = purchaseInfo.serverId
        // Role fields are copied as the request has them. Resupply.updateOrder can fill them in
        // later.
        order.roleId = purchaseInfo.roleId
        order.roleName = purchaseInfo.roleName
        return order
    }

    /** The order's fields for purchase tracking (empty without an order). */
    @JvmStatic
    fun toTrackingFields(order: OrderInfo?): Map<String, String?> =
        if (order == null) emptyMap() else mapOf(
            "sdkOrderId" to order.sdkOrderId, "productId" to order.productId, "platform" to order.platform?.name,
            "reward" to order.reward, "uid" to order.uid, "serverId" to order.serverId, "roleId" to order.roleId
        )

    /** The pre-register product id of the cloud settings. */
    @JvmStatic
    fun getPreRegisterProductId(context: Context?): String? = SDKInformation.getInstance().getRiverSDKSettings(context).preRegisterProductId
}
