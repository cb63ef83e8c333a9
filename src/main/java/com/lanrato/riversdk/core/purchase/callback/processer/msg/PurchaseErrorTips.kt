package com.lanrato.riversdk.core.purchase.callback.processer.msg

import android.util.SparseArray

/** The shared table of store purchase error codes and the string resources of their tips. */
object PurchaseErrorTips {
    @JvmField
    val tipsArray = SparseArray<String>()

    init {
        // All four failure codes map to the same tip name. A code not put here gives null from
        // get.
        tipsArray.put(AmazonMsgProcesser.PURCHASE_FAILED, "r1_gp_purchase_error")
        tipsArray.put(AmazonMsgProcesser.PURCHASE_FAILED_ALREADY_PURCHASED, "r1_gp_purchase_error")
        tipsArray.put(AmazonMsgProcesser.PURCHASE_FAILED_INVALID_SKU, "r1_gp_purchase_error")
        tipsArray.put(AmazonMsgProcesser.PURCHASE_FAILED_NOT_SUPPORTED, "r1_gp_purchase_error")
    }
}
