/*
 * Login button for LINE sign-in. It reports LINE_TYPE as its login type and names its icon and
 * label resources for the shared base button. Login goes to LoginPresenter.loginWithLine; a null
 * presenter turns the tap into a no-op and the callback is never called.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

public class LineAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public LineAuthorizedLoginBtn(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context, presenter, callback);
    }

    @Override
    public UserType getLoginType() {
        // This type is what the base button reports to the login flow.
        return UserType.LINE_TYPE;
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // The drawable is resolved by name, so the host app must include g1_sdk_line_login_icon.
        int resId = ResourceUtils.getDrawableId(mContext, "g1_sdk_line_login_icon");
        return resId;
    }

    @Override
    public int getAuthorizedAppNameId() {
        int resId = ResourceUtils.getStringId(mContext, "g1_sdk_line");
        return resId;
    }

    @Override
    public void login(Activity activity, ResultCallback<Map<String, String>> callback) {
        if (mPresenter != null) {
            // Only runs with a presenter; otherwise no login starts and no callback fires.
            mPresenter.loginWithLine(activity, callback);
        }
    }
}
