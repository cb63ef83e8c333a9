/*
 * Handles the pre-registration reward purchase: it recognises the purchase, decides whether the
 * reward should still be delivered, and derives order ids from an MD5 of the raw purchase data.
 * Recognition needs both the product id given by OrderUtils and the Google Play platform.
 * needDeliver depends on PreRegisterState, which PreRegisterPurchaseFilter sets while scanning
 * history, and on purchaseDao's record of a reward already received, so delivery is refused once
 * that record exists.
 */
package com.lanrato.riversdk.core.purchase.ooap.preregister

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.PreRegisterState
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper
import com.lanrato.riversdk.o.OrderUtils

class PreRegisterHelper : BaseOOAPBusinessDeliverHelper() {
    companion object {
        private const val PRE_REGISTER_37ORDERID_PREFIX = "PRE_REGISTER_"
        private const val PRE_REGISTER_ORDERID_PREFIX = "PLAT_PRE_REG_"
    }

    private val TAG = "PreRegisterHelper"

    override fun rewardType(): String {
        return "1"
    }

    override fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean {
        // Delivery continues only if a pre-register purchase was seen in history or the user is
        // marked as pre-registered elsewhere; when both are false it stops here.
        if (!PreRegisterState.getInstance().isPreRegisterPurchaseFound() && !PreRegisterState.getInstance().isPreRegisteredElsewhere()) {
            LogHelper.d(TAG, "用户不是来自于预注册！")
            return false
        }

        val isGot = purchaseDao.isPreRegisterRewardGot(context)
        if (isGot) {
            LogHelper.i(TAG, "you had got the pre-register reward.")
            return false
        }
        return true
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        if (purchaseData != null) {
            val productIdKey = OrderUtils.getPreRegisterProductId(context)
            if (purchaseData.productId == productIdKey && validPreRegisterPlatform(purchaseData.getPlatform())) {
                return true
            }
        }
        return false
    }

    override fun mockSDKOrderId(purchaseData: StorePurchaseData): String {
        return PRE_REGISTER_37ORDERID_PREFIX + Md5Utils.getMd5(purchaseData.getOriginPurchaseData())
    }

    /**
     * 根据原始购买数据为预注册数据设置渠道订单号
     *
     */
    fun handleMissPlatformOrderId(preregisterDatas: List<StorePurchaseData>?) {
        preregisterDatas?.apply {
            if (isNotEmpty()) {
                for (purchaseData in this) {
                    // This prefix differs from the one in mockSDKOrderId, so the platform order id
                    // and the SDK order id of one purchase share a hash but never match. The new
                    // id replaces orderId on the caller's own objects.
                    val platformOrderId = PRE_REGISTER_ORDERID_PREFIX + Md5Utils.getMd5(purchaseData.getOriginPurchaseData())
                    purchaseData.orderId = platformOrderId
                    LogHelper.i(TAG, "handleMissPlatformOrderId purchaseData:" + ObjectUtils.toDebugString(purchaseData))
                }
            }
        }

    }

    /**
     * 预注册只支持 GooglePlay
     */
    private fun validPreRegisterPlatform(platform: PlatformInfo.Platform): Boolean {
        return platform == PlatformInfo.Platform.GOOGLEPLAY
    }
}
