package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

/** A store product's details: id, price (micros, as text) and currency. */
class PurchaseProductDetails(val platform: PlatformInfo.Platform) {
    var productId: String? = null
    var currencyCode: String? = null
    /**
     * For example, a price of 1.99 is "1990000" (1.99 × 1,000,000).
     */
    var priceMicros: String? = null
}
