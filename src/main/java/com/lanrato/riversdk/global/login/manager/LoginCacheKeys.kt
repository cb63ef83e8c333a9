package com.lanrato.riversdk.global.login.manager

/** Key names used in login cache results. */
object LoginCacheKeys {
    /** Comma-separated names of the login types still cached for the user. */
    const val CACHE_LOGIN_TYPES = "CACHE_LOGIN_TYPES"
}
