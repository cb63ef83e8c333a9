/*
 * Holds an integer result code and an optional purchase token; the companion object names three
 * code values.
 */
package com.lanrato.riversdk.core.purchase.model

/**
 * Google EAP 回调，检查用户状态及其它更新
 */
data class EapInAppMsgsResult(val code: Int, val purchaseToken: String?) {
    companion object {
        const val NO_ACTION_NEEDED = 0
        const val SUBSCRIPTION_STATUS_UPDATED = 1
        const val NAVIGATE_TO_DEV_APP_STORE = 2
    }
}
