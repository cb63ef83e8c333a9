/*
 * Recognises play points purchases and derives order ids for them from an MD5 of the raw store
 * purchase data. A product counts as play points when its id starts with the fixed prefix or
 * appears in the "|"-separated list from the SDK settings, and that list is read again on every
 * check. Mocked SDK order ids and test-stage platform order ids use different prefixes over the
 * same hash, so one purchase always maps to the same pair of distinct ids.
 */
package com.lanrato.riversdk.core.purchase.ooap.playpoints

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper

class PlayPointsPurchaseHelper : BaseOOAPBusinessDeliverHelper() {
    companion object {
        private const val PLAYPOINTS_PRODUCTID_PREFIX = "37points_"
        private const val PLAYPOINTS_37ORDERID_PREFIX = "37POINTS_"
        private const val PLAYPOINTS_PLATFORM_ORDERID_PREFIX = "POINTS_"
    }

    private val TAG = "PlayPointsPursHelper"

    override fun rewardType(): String {
        return "2"
    }

    private fun getPlayPointsProductIds(context: Context?): List<String> {
        val productIdsStr = SDKInformation.getInstance().getRiverSDKSettings(context).playPointsProductIds
        if (StringUtils.isNotEmpty(productIdsStr)) {
            // Splitting keeps empty pieces, so "a||b" gives [a, "", b], and a setting with no "|"
            // gives a one-item list.
            val playPointsProductIds = productIdsStr!!.split("|")
            LogHelper.i(TAG, "getPlayPointsProductIds found res play points id list:${playPointsProductIds.joinToString()}")
            return playPointsProductIds
        }

        return emptyList()
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        return purchaseData?.let {
            // The inner return leaves instanceOf directly with the prefix or list result; only a
            // null purchaseData skips the let and falls to false through the elvis.
            return isPlayPointsProduct(context, it.productId)
        }?: false
    }

    fun isPlayPointsProduct(context: Context?, productId: String): Boolean {
        if (StringUtils.isNotEmpty(productId)) {
            // ProductId以固定前缀开头，或者在配置的play points商品id列表中，即判断为play points商品
            if (productId.startsWith(PLAYPOINTS_PRODUCTID_PREFIX)
                || getPlayPointsProductIds(context).contains(productId)
            ) {
                return true
            }
        }

        return false
    }

    /**
     * 根据原始购买数据生成带固定前缀的SDK订单号
     */
    override fun mockSDKOrderId(purchaseData: StorePurchaseData): String {
        // Identical raw purchase data always yields the same id, so repeated scans of one purchase
        // produce matching SDK order ids.
        return PLAYPOINTS_37ORDERID_PREFIX + Md5Utils.getMd5(purchaseData.getOriginPurchaseData())
    }

    /**
     * 测试阶段的处理方案：根据原始购买数据为play points数据设置渠道订单号
     *
     */
    fun handlePointsPurchasesInTestStage(playPointsDatas: List<StorePurchaseData>?) {
        playPointsDatas?.apply {
            if (isNotEmpty()) {
                for (purchaseData in this) {
                    // The store order id is overwritten in place on each object in the caller's
                    // list, so everyone holding that list sees the new POINTS_ id.
                    val platformOrderId = PLAYPOINTS_PLATFORM_ORDERID_PREFIX + Md5Utils.getMd5(purchaseData.getOriginPurchaseData())
                    purchaseData.orderId = platformOrderId
                    LogHelper.i(TAG, "handlePointsPurchasesInTestStage purchaseData:" + ObjectUtils.toDebugString(purchaseData))
                }
            }
        }
    }

}
