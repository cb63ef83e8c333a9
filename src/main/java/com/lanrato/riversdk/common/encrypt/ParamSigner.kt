package com.lanrato.riversdk.common.encrypt

import java.net.URLEncoder

/**
 * Builds the canonical string to sign: entries sorted by key as `k=v` joined with `&`, then the
 * suffix; with [urlEncode] the values are URL-encoded (UTF-8). A null value counts as "".
 */
object ParamSigner {
    @JvmStatic
    fun buildSignString(params: HashMap<String, Any?>, suffix: String, urlEncode: Boolean): String =
        params.toSortedMap().entries.joinToString("&") { (k, v) ->
            val value = v?.toString() ?: ""
            k + "=" + if (urlEncode) URLEncoder.encode(value, "UTF-8") else value
        } + suffix
}
