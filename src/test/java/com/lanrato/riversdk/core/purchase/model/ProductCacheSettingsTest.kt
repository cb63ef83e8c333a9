/*
 * Checks when ProductCacheSettings turns its memory and file caches on: each needs the master
 * switch and a positive expiry of its own.
 */
package com.lanrato.riversdk.core.purchase.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cache is on only with the master switch and a positive expiry. */
@RunWith(RobolectricTestRunner::class)
class ProductCacheSettingsTest {

    @Test
    fun switchesNeedMasterAndPositiveExpiry() {
        val memoryOnly = ProductCacheSettings(true, ProductCacheSettings.MEMORY_EXPIRED_TIME, 0)
        assertTrue(memoryOnly.isOpenMemoCache)
        assertFalse(memoryOnly.isOpenFileCache)
        // An expiry of 0 or -1 turns its cache off even with the master switch on; with the switch
        // off, expiries of 1 still leave both caches off.
        val fileOnly = ProductCacheSettings(true, -1, ProductCacheSettings.FILE_EXPIRED_TIME)
        assertTrue(fileOnly.isOpenFileCache)
        assertFalse(fileOnly.isOpenMemoCache)
        assertFalse(ProductCacheSettings(false, 1, 1).let { it.isOpenMemoCache || it.isOpenFileCache })
    }
}
