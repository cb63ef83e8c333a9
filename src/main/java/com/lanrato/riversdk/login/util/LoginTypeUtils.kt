package com.lanrato.riversdk.login.util

import com.lanrato.riversdk.core.login.model.UserType

/** Login type helpers. */
object LoginTypeUtils {
    /**
     * A new third-party type needs an entry here, or isThirdPlatLogin returns false for it. A null
     * type is never in the set.
     */
    private val THIRD_PLAT_TYPES = setOf(
        UserType.FACEBOOK_TYPE, UserType.GOOGLE_TYPE, UserType.TWITTER_TYPE,
        UserType.LINE_TYPE, UserType.NAVER_TYPE, UserType.HUAWEI_TYPE
    )

    /** True for the types signed in through a third-party platform. */
    @JvmStatic
    fun isThirdPlatLogin(userType: UserType?): Boolean = userType in THIRD_PLAT_TYPES
}
