package com.lanrato.riversdk.s

import com.lanrato.riversdk.core.purchase.model.OrderInfo
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData

/** One pending delivery: the SDK order and the store purchase it delivers. */
class ResupplyInfo(val orderInfo: OrderInfo, val sourceType: StorePurchaseData?)
