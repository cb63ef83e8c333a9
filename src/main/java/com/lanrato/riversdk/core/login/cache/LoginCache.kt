package com.lanrato.riversdk.core.login.cache

import com.lanrato.riversdk.core.login.model.UserType
import org.json.JSONObject

/** An offline login cache entry: the last login answer of one login type, with its time (seconds). */
class LoginCache(
    val userType: UserType?,
    val uniqueId: String?,
    val loginResult: JSONObject,
    val cacheTimestamp: Long = System.currentTimeMillis() / 1000
) {
    /** The cached login JSON, the same object as [loginResult]. */
    val json: JSONObject get() = loginResult

    /** True once the entry is older than [EXPIRE_SECONDS]. */
    val isExpired: Boolean get() = System.currentTimeMillis() / 1000 - cacheTimestamp > EXPIRE_SECONDS

    companion object {
        /**
         * 7 * 24 * 3600 = 604800 seconds; an entry counts as expired only once it is strictly
         * older than that.
         */
        const val EXPIRE_SECONDS = 7 * 24 * 3600L
    }
}
