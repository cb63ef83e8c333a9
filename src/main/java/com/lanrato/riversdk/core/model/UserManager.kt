/*
 * Read-only view of the logged-in user from UserSession.
 */
package com.lanrato.riversdk.core.model

/** The current user, read from [UserSession]. */
class UserManager private constructor() {
    /**
     * "" rather than null before a login and after a logout, since UserSession stores nulls as "".
     */
    val uid: String? get() = UserSession.getInstance().userId
    val loginAccount: String? get() = UserSession.getInstance().loginAccount

    companion object {
        private val INSTANCE = UserManager()

        @JvmStatic
        fun get(): UserManager = INSTANCE
    }
}
