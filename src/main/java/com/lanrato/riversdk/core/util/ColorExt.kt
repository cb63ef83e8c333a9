/*
 * Scales each RGB channel of an ARGB color by factor and keeps alpha; red 0x80 at 0.8 becomes
 * 0x66.
 */
package com.lanrato.riversdk.core.util

/**
 * 颜色加深
 */
fun Int.darkenColor(factor: Float): Int {
    val a = (this shr 24) and 0xFF
    val r = (this shr 16 and 0xFF) * factor
    val g = (this shr 8 and 0xFF) * factor
    val b = (this and 0xFF) * factor
    return a.shl(24) or r.toInt().shl(16) or g.toInt().shl(8) or b.toInt()
}
