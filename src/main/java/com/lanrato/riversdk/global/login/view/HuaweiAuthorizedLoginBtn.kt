/*
 * Login button for Huawei accounts. It reports the HUAWEI user type, looks up its label and icon
 * by resource name, and passes the login itself to the presenter.
 */
package com.lanrato.riversdk.global.login.view

import android.app.Activity
import android.content.Context

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.callback.ResultCallback
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.e1.LoginPresenter

class HuaweiAuthorizedLoginBtn(context: Context,presenter: LoginPresenter,callback: ResultCallback<Map<String, String>>) : BaseAuthorizedLoginButton(context, presenter, callback) {
    override fun login(activity: Activity?, callback: ResultCallback<Map<String, String>>?) {
        // When mPresenter is null, nothing happens and the callback is never called.
        mPresenter?.loginWithHuawei(activity, callback)
    }

    override fun getLoginType(): UserType? {
        return UserType.HUAWEI_TYPE
    }

    override fun getAuthorizedAppNameId(): Int {
        return ResourceUtils.getStringId(mContext, "g1_sdk_huawei")
    }

    override fun getAuthorizedAppIconResId(): Int {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_huawei_login_icon")
    }
}
