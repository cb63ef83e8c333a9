/*
 * Base view for a one-tap login entry. It inflates a shared button layout into itself, fills the
 * icon and label from resource ids the subclass supplies, and sends clicks to the subclass's login
 * with the stored presenter and callback. initView runs inside the constructor, so
 * getAuthorizedAppIconResId and getAuthorizedAppNameId are called before any subclass fields are
 * set; they can rely only on base fields such as mContext. A click that comes within 1000 ms of
 * the previous one is only logged. login casts mContext to Activity, so the button has to be built
 * with an Activity context.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.OnAbortFastClickListener;
import com.lanrato.riversdk.e1.LoginPresenter;

import java.util.Map;

/**
 * 快捷登陆按钮
 */
public abstract class BaseAuthorizedLoginButton extends RelativeLayout {

    protected Context mContext;
    protected View contentView;
    protected RelativeLayout rlLogin;
    protected ImageView ivAppIcon;
    protected TextView tvAppName;
    protected LoginPresenter mPresenter;

    protected ResultCallback mCallback;

    public BaseAuthorizedLoginButton(Context context, LoginPresenter presenter, ResultCallback<Map<String, String>> callback) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        mCallback = callback;
        initView();
    }
    private void initView(){
        // Uses this view as the root, so the inflated layout is attached inside the button and
        // contentView is the button itself.
        contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,
                "g1_sdk_login_button_layout"),this);
        rlLogin = (RelativeLayout) contentView.findViewById(ResourceUtils.getResourceId(mContext,"rl_login"));
        ivAppIcon = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(mContext,"iv_login_app_icon"));
        tvAppName = (TextView) contentView.findViewById(ResourceUtils.getResourceId(mContext,"tv_login_app_name"));
        // Kept as a final local so the click listener can name the button in its log line.
        final String appName = mContext.getString(getAuthorizedAppNameId());
        ivAppIcon.setImageResource(getAuthorizedAppIconResId());
        tvAppName.setText(mContext.getString(getAuthorizedAppNameId()));
        // Clicks closer together than 1000 ms go to onClickTooFast instead of onClickProxy, which
        // stops double taps from starting two logins.
        rlLogin.setOnClickListener(new OnAbortFastClickListener(1000, null) {
            @Override
            public void onClickProxy(View v) {
                // The cast throws ClassCastException if the view was created with a non-Activity
                // context.
                login((Activity) mContext, mCallback);
            }
            @Override
            public void onClickTooFast(View v) {
                LogHelper.d("BaseAuthorizedLoginButton", appName + " click too fast!");
            }
        });
    }

    /**
     * 获取登录类型
     */
    public abstract UserType getLoginType() ;

    /**
     * 登录
     */
    public abstract void login(Activity activity, ResultCallback<Map<String, String>> callback);

    /**
     * 获取第三方授权登陆图标
     */
    public abstract int getAuthorizedAppIconResId();

    /**
     * 获取第三方授权登陆名称
     */
    public abstract int getAuthorizedAppNameId();
}
