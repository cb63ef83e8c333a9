/*
 * Twitter variant of the authorized login button. It looks up its icon and label resources by
 * name, reports UserType.TWITTER_TYPE as its login type, and passes login requests to
 * LoginPresenter.loginWithTwitter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

public class TWAuthorizedLoginBtn extends BaseAuthorizedLoginButton {


    public TWAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> myCallback) {
        super(context, presenter, myCallback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_tw_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId( mContext, "g1_sdk_twitter");
    }

    @Override
    public UserType getLoginType() {
        return UserType.TWITTER_TYPE;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String,String>> callback) {
        // Without a presenter the call does nothing, and the callback is never invoked.
        if (mPresenter != null) {
            mPresenter.loginWithTwitter(activity,callback);
        }

    }
}
