/*
 * Login button for Google sign-in. It supplies the Google login type, icon and name resources to
 * the shared base button, and sets the Roboto font on the name label. Tapping login hands off to
 * LoginPresenter.loginWithGoogle; with no presenter, nothing happens and the callback is never
 * called.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

public class GoogleAuthrizedLoginBtn extends BaseAuthorizedLoginButton {

    public GoogleAuthrizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
        // Runs after super(...), which must leave tvAppName non-null, or setTypeface will throw.
        setGoogleRequireFont();
    }

    private void setGoogleRequireFont() {
        // 必须使用Google提供的字体资源
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        // Typeface.createFromAsset throws if fonts/Roboto-Regular.ttf is absent from the app's
        // assets.
        tvAppName.setTypeface(typeface);
    }

    @Override
    public UserType getLoginType() {
        return UserType.GOOGLE_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // Resolves the drawable by name at call time, so the resource must exist in the host app's
        // package.
        int resId = ResourceUtils.getDrawableId(mContext, "g1_sdk_google_login_icon");
        return resId;
    }

    @Override
    public int getAuthorizedAppNameId() {
        int resId = ResourceUtils.getStringId(mContext, "g1_sdk_google");
        return resId;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        // A null presenter silently skips login, and callback receives nothing.
        if (mPresenter != null) {
            mPresenter.loginWithGoogle(activity, callback);
        }
    }
}
