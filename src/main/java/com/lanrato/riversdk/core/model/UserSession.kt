package com.lanrato.riversdk.core.model

/** The one holder of the logged-in user: uid, login account and login platform. */
class UserSession private constructor() {
    /**
     * Never null: "" when no user is logged in.
     */
    var userId: String = ""
        private set
    var loginAccount: String? = null
        private set
    private var loginPlatform: String? = null

    /** Called after a login (or, with nulls, after a logout) to record the current user. */
    fun update(uid: String?, loginAccount: String?) {
        // A null uid, as after a logout, becomes "".
        userId = uid ?: ""
        this.loginAccount = loginAccount
    }

    fun setLoginPlatform(platform: String?) {
        loginPlatform = platform
    }

    companion object {
        private val INSTANCE = UserSession()

        @JvmStatic
        fun getInstance(): UserSession = INSTANCE
    }
}
