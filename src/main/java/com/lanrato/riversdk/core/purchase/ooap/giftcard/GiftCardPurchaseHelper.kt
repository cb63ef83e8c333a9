/*
 * Recognises gift card purchases by product id and derives both their store order id and their SDK
 * order id from an MD5 of the raw purchase data. A product counts as a gift card if its id starts
 * with a fixed prefix or appears in the "|"-separated id list from the SDK settings. The two ids
 * share the same hash and differ only in their prefixes.
 */
package com.lanrato.riversdk.core.purchase.ooap.giftcard

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper

/**
 * 针对礼品卡购买订单
 */
class GiftCardPurchaseHelper : BaseOOAPBusinessDeliverHelper() {
    private val TAG = "GiftCardPurchaseHelper"

    private val GIFT_CARD_PRODUCTID_PREFIX = "37promon_"

    private val GIFT_CARD_RES_STRING_KEY = "r1_sdk_gift_card_productids"

    /**
     * The settings are re-read on every call, so changes to the settings take effect without a
     * restart. For example, "a|b" gives [a, b], and an empty or null value gives an empty list.
     */
    private fun getGiftCardProductIds(context: Context?): List<String> {
        val result =
            SDKInformation.getInstance().getRiverSDKSettings(context).giftCardProductIds
        return if (StringUtils.isNotEmpty(result)) {
            val nift_card_Ids = result!!.split("|")
            LogHelper.i(
                TAG, "getGiftCardProductIds found res gift card id list:"
                        + nift_card_Ids.joinToString()
            )
            nift_card_Ids
        } else {
            listOf()
        }
    }

    private fun isGiftCardProduct(context: Context?, productId: String): Boolean {
        // The prefix test short-circuits, so the settings are only consulted when the id lacks the
        // prefix. An empty product id is never a gift card.
        return (StringUtils.isNotEmpty(productId) && (productId.startsWith(GIFT_CARD_PRODUCTID_PREFIX)
                ||
                getGiftCardProductIds(context).contains(productId)))
    }

    private val GIFT_CARD_37ORDERID_PREFIX = "37PROMO_"

    private val GIFT_CARD_ORDERID_PREFIX = "PROMO_"

    /**
     * Unlike the default helper, this replaces every orderId, even ones that are already set. The
     * same raw data always yields the same id.
     */
    fun handleMissPlatformOrderId(giftCardDatas: List<StorePurchaseData>?) {
        if (giftCardDatas.isNullOrEmpty()) {
            return
        }
        giftCardDatas.forEach {
            it.orderId = GIFT_CARD_ORDERID_PREFIX + Md5Utils.getMd5(it.originPurchaseData)
            LogHelper.i(TAG, "handleMissPlatformOrderId purchaseData:" + ObjectUtils.toDebugString(it))
        }
    }

    /**
     * A null purchase never matches this helper.
     */
    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        var isInstance = false
        if (purchaseData != null) {
            isInstance = isGiftCardProduct(context, purchaseData.productId)
        }
        return isInstance
    }

    /**
     * Uses the same MD5 as handleMissPlatformOrderId, so for hash h the store id is "PROMO_"+h and
     * the SDK id is "37PROMO_"+h.
     */
    override fun mockSDKOrderId(data: StorePurchaseData): String {
        return GIFT_CARD_37ORDERID_PREFIX + Md5Utils.getMd5(data.originPurchaseData)
    }

    override fun rewardType(): String {
        return "3"
    }
}
