package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

/**
 * An SDK order: the SDK order id, the product and reward type, and the user
 * and role it is delivered to.
 */
class OrderInfo(
    /** The SDK order id. */
    val sdkOrderId: String,
    val platform: PlatformInfo.Platform?,
    val productId: String?,
    val reward: String?
) {
    var roleId: String? = null
    var roleName: String? = null
    /**
     * serverName is only in toString; PurchaseInfo has no field for it.
     */
    var serverId: String? = null
    var serverName: String? = null
    var uid: String? = null
    var loginAccount: String? = null

    /** The developer payload stored on the store purchase: the SDK order id. */
    val developerPayload: String
        get() = sdkOrderId

    /** The order as the purchase request sent with its delivery. */
    fun toPurchaseInfo(): PurchaseInfo = PurchaseInfo().also {
        // Builds a new object on each call, so changes to it leave the order alone. userId comes
        // from uid. roleLevel, remark, cpOrderId, cpProductId and channelSource stay null.
        it.reward = reward
        it.platform = platform
        it.productId = productId
        it.userId = uid
        it.loginAccount = loginAccount
        it.serverId = serverId
        it.roleId = roleId
        it.roleName = roleName
    }

    override fun toString(): String =
        "Order(id=$sdkOrderId, platform=$platform, productId=$productId, reward=$reward, uid=$uid, " +
            "loginAccount=$loginAccount, roleId=$roleId, roleName=$roleName, serverId=$serverId, serverName=$serverName)"
}
