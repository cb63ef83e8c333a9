package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

/** The game's purchase request: user, role, server, product and CP order. */
class PurchaseInfo {
    /** Reward type of the order ("0" normal, "1" pre-register, "2" play points, "3" gift card). */
    var reward: String? = null
    var platform: PlatformInfo.Platform? = null
    var productId: String? = null
    var loginAccount: String? = null
    var userId: String? = null
    var serverId: String? = null
    var roleName: String? = null
    var roleId: String? = null
    var roleLevel: String? = null
    var remark: String? = null
    /**
     * OrderInfo.toPurchaseInfo never fills the CP fields.
     */
    var cpOrderId: String? = null
    var cpProductId: String? = null
    var channelSource: String? = null

    /** The reward type as the server's `isReward` field. */
    val isReward: String?
        get() = reward

    /**
     * Leaves out roleName, roleLevel, remark, cpProductId and channelSource.
     */
    override fun toString(): String =
        "PurchaseInfo(reward=$reward, platform=$platform, productId=$productId, userId=$userId, " +
            "loginAccount=$loginAccount, serverId=$serverId, roleId=$roleId, cpOrderId=$cpOrderId)"
}
