package com.lanrato.riversdk.core.util

import java.util.Locale

/** Converts the SDK's language code to a Locale; 0 or an unknown code gives the device default. */
object LocaleUtils {
    /**
     * The codes are fixed numbers; Java's Locale uses the legacy code "in" for Indonesian.
     */
    private val LOCALES = mapOf(
        1 to Locale("en", "US"),
        2 to Locale("zh", "CN"),
        3 to Locale("zh", "TW"),
        4 to Locale("ko", "KR"),
        5 to Locale("ja", "JP"),
        6 to Locale("ar", "SA"),
        7 to Locale("in", "ID"),
        8 to Locale("th", "TH"),
        9 to Locale("vi", "VN")
    )

    /**
     * Negative codes and codes of 10 or more also fall back to the device default at call time.
     */
    @JvmStatic
    fun toLocale(appLocale: Int): Locale = LOCALES[appLocale] ?: Locale.getDefault()
}
