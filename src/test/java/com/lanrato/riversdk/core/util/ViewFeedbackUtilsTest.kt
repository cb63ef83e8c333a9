/*
 * Checks the darkenColor arithmetic, and checks that setViewBackColor installs a StateListDrawable
 * whose pressed state uses the darkened colour.
 */
package com.lanrato.riversdk.core.util

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The pressed colour is the base colour with RGB scaled by 0.8 and alpha kept. */
@RunWith(RobolectricTestRunner::class)
class ViewFeedbackUtilsTest {

    @Test
    fun pressedStateIsDarkened() {
        // With factor 0.8, 0x64 (100) becomes 0x50 (80), 0xC8 (200) becomes 0xA0 (160) and 0xFF
        // (255) becomes 0xCC (204), while alpha 0x80 is unchanged.
        val base = 0x8064C8FF.toInt()
        val dark = 0x8050A0CC.toInt()
        assertEquals(dark, base.darkenColor(0.8f))
        val view = View(RuntimeEnvironment.getApplication())
        ViewFeedbackUtils.setViewBackColor(view, base)
        val states = view.background as StateListDrawable
        states.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(dark, (states.current as ColorDrawable).color)
        // An empty state set falls back to the base colour.
        states.state = intArrayOf()
        assertEquals(base, (states.current as ColorDrawable).color)
    }
}
