/*
 * Handles purchases whose store order id is missing by filling it with "<platform name>_<MD5 of
 * raw data>" and remembering that batch. instanceOf matches purchases that still lack an id or
 * belong to the remembered batch. onResupplySuccess drops delivered purchases from the batch.
 */
package com.lanrato.riversdk.core.purchase.ooap.helper

import android.content.Context
import com.lanrato.riversdk.common.encrypt.Md5Utils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ObjectUtils
import com.lanrato.riversdk.common.utils.StringUtils
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

class DefaultPurchaseBusiDeliverHelper : BaseOOAPBusinessDeliverHelper() {
    /**
     * This holds only the latest batch, and each call to handleMissPlatformOrderId replaces it.
     */
    private var missOrderIdDataList: MutableList<StorePurchaseData>? = null

    private val GAMES37_ORDERID_PREFIX = "GAMES37_"

    fun handleMissPlatformOrderId(purchaseDatas: List<StorePurchaseData>?) {
        LogHelper.d(
            "DefaultPurchaseBusiDeliverHelper",
            "handleMissPlatformOrderId purchaseDatas=$purchaseDatas"
        )
        if (purchaseDatas.isNullOrEmpty()) {
            return
        }
        purchaseDatas.forEach { data ->
            if (StringUtils.isEmpty(data.orderId)) {
                // For example, a GOOGLEPLAY purchase gets "GOOGLEPLAY_" followed by the hash. Ids
                // that already exist are kept.
                data.orderId = data.platform.name + "_" + Md5Utils.getMd5(data.originPurchaseData)
            }
            LogHelper.i(
                "DefsPurBusiDeliverHelper",
                "handleMissPlatformOrderId purchaseData:" + ObjectUtils.toDebugString(data)
            )
        }
        // The whole batch is stored, including purchases that already had ids.
        missOrderIdDataList = purchaseDatas.toMutableList()
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        var isInstance =
            (purchaseData != null) && StringUtils.isEmpty(purchaseData.orderId)
        // Once ids have been filled in, a purchase only matches through this list, which uses
        // equals.
        if (!isInstance && !missOrderIdDataList.isNullOrEmpty()) {
            isInstance = missOrderIdDataList!!.contains(purchaseData)
        }

        return isInstance
    }

    override fun rewardType(): String {
        return "0"
    }

    override fun mockSDKOrderId(data: StorePurchaseData): String {
        return GAMES37_ORDERID_PREFIX + Md5Utils.getMd5(data.originPurchaseData)
    }

    /**
     * Removes a single equal entry. Purchases that are not in the list are ignored.
     */
    fun onResupplySuccess(purchaseData: StorePurchaseData?) {
        if (missOrderIdDataList.isNullOrEmpty()) {
            return
        }
        missOrderIdDataList!!.remove(purchaseData)
    }
}
