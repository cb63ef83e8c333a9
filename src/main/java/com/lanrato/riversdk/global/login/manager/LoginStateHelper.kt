package com.lanrato.riversdk.global.login.manager

import android.content.Context
import com.lanrato.riversdk.core.datastore.CacheStore
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.UserSession
import com.lanrato.riversdk.d1.UserTypeStore

/** Clears the locally stored login state: the current user, the stored login type and the last login request. */
class LoginStateHelper private constructor() {

    fun clearState(context: Context?) {
        // A null uid and account mean no user is logged in.
        UserSession.getInstance().update(null, null)
        // NULL_TYPE is stored rather than removing the key, so getSavedUserType returns
        // NULL_TYPE's text, not null.
        UserTypeStore.getInstance().saveUserType(context, UserType.NULL_TYPE)
        // Clears the last login request stored under "login".
        CacheStore.getInstance().save("login", null)
    }

    companion object {
        private val INSTANCE = LoginStateHelper()

        @JvmStatic
        fun getInstance(): LoginStateHelper = INSTANCE
    }
}
