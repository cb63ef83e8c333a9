/*
 * Holds a master cache switch and two expiry durations; each cache level counts as on only when
 * the switch is on and its duration is positive.
 */
package com.lanrato.riversdk.core.purchase.model

data class ProductCacheSettings(
    val isOpenCache: Boolean = false,
    val memoryExpiredTime: Long = 0,
    val fileExpiredTime: Long = 0
) {
    /**
     * Defaults are 30L * 60 * 1000 = 1,800,000 for memory and 3,600,000 for file; the constructor
     * defaults to 0, so a bare instance has both levels off.
     */
    companion object {
        //默认内存缓存过期的时长
        const val MEMORY_EXPIRED_TIME = 30L * 60 * 1000

        //默认本地文件缓存过期的时长
        const val FILE_EXPIRED_TIME = 60L * 60 * 1000
    }

    val isOpenFileCache: Boolean
        get() = isOpenCache && fileExpiredTime > 0

    val isOpenMemoCache: Boolean
        get() = isOpenCache && memoryExpiredTime > 0
}
