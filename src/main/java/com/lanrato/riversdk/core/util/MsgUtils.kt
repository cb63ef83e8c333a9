package com.lanrato.riversdk.core.util

/** Parses store error texts of the form `[tag][code]message`. */
object MsgUtils {
    /**
     * The message may span lines; tag and code cannot contain ']'. "[a][42]x" gives [a, 42, x].
     */
    private val PATTERN = Regex("""^\[([^\]]*)]\[([^\]]*)](.*)$""", RegexOption.DOT_MATCHES_ALL)

    /** `[tag, code, message]`, or null when the text does not have that form. */
    @JvmStatic
    fun parseMsg(msg: String?): List<String>? =
        msg?.let { PATTERN.matchEntire(it) }?.groupValues?.drop(1)
}
