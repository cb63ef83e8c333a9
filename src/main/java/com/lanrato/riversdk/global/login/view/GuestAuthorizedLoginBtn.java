/*
 * Login button for guest sign-in. It reports ANYNOMOUS_TYPE as its login type and names its icon
 * and label resources. Login goes to LoginPresenter.loginAsGuest; with a null presenter the tap
 * does nothing and the callback is never called.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

public class GuestAuthorizedLoginBtn extends BaseAuthorizedLoginButton{

    public GuestAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public UserType getLoginType() {
       // Uses the enum constant exactly as spelled in UserType.
       return UserType.ANYNOMOUS_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // Drawable is looked up by name, so the host app must ship g1_sdk_guest_login_iv.
        int resId = ResourceUtils.getDrawableId(mContext, "g1_sdk_guest_login_iv");
        return resId;
    }

    @Override
    public int getAuthorizedAppNameId() {
        int resId = ResourceUtils.getStringId(mContext, "g1_sdk_guest");
        return resId;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // No presenter means no login and no callback.
        if (mPresenter != null) {
            mPresenter.loginAsGuest(activity, callback);
        }
    }
}
