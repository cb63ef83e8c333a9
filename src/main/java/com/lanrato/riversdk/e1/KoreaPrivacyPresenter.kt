package com.lanrato.riversdk.e1

import android.app.Activity
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl

/** The Korean login and privacy presenter: tracks the dialogs' steps and choices, and logs in the chosen type. */
class KoreaPrivacyPresenter : LoginPresenter(LeisureLoginManagerImpl()) {

    /** Tracks a privacy page step ("display", "load_finish", "agree"). */
    fun trackPrivacyStep(step: String?) {
        // Tracking only writes an info log; a null step is logged as "null".
        LogHelper.i(TAG, "privacy step $step")
    }

    /** Tracks a login dialog choice ("display", "account" or the chosen login type). */
    fun trackLoginSelect(selection: String?) {
        LogHelper.i(TAG, "login select $selection")
    }

    /**
     * Public entry to the protected login for a type chosen at run time; a null callback means no
     * result is reported.
     */
    fun loginWith(activity: Activity?, userType: UserType?, callback: ResultCallback<Map<String, String>>?) = login(activity, userType, callback)

    companion object {
        const val TAG = "KoreaPrivacyPresenter"
    }
}
