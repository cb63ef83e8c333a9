/*
 * Facebook variant of the login button: its icon and label are resources looked up by name. A tap
 * hands the activity and the constructor's result callback to the presenter's Facebook login, so
 * the login outcome is delivered to that callback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

/**
 * Facebook 快捷登陆按钮<br/>
 *
 */
public class FbAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public FbAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public UserType getLoginType() {
        return UserType.FACEBOOK_TYPE;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With no presenter the tap does nothing and the callback is never called.
        if (mPresenter != null) {
            mPresenter.loginWithFacebook(activity, callback);
        }
    }


    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_fb_login_iv");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_fb");
    }
}
