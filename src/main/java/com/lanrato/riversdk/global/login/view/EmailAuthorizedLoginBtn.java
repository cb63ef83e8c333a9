/*
 * Email variant of the login button: its icon and label are resources looked up by name, and a tap
 * asks the presenter to start email login. The activity and callback passed to login are not used
 * here.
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
 * Email 快捷登陆按钮
 */
public class EmailAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    public EmailAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public UserType getLoginType() {
        return UserType.EMAIL_TYPE;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With no presenter the tap does nothing.
        if(mPresenter != null){
            mPresenter.loginWithEmail();
        }
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_email_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_email");
    }
}
