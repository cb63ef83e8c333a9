/*
 * Shows a dialog with a two-column grid of login choices, one cell per LoginButtonInfo passed in,
 * and routes each tap. Choosing NORMAL_TYPE dismisses the dialog and reports START_LOGIN_ACTIVITY
 * with an empty map through the callback, leaving the account screen to the caller. Other types go
 * to KoreaPrivacyPresenter.loginWith. On success the dialog dismisses and then forwards the
 * presenter's code and result. On error or failure the result is forwarded but the dialog stays
 * open for another choice. Selection steps are tracked through trackLoginSelect: "display" once at
 * construction, then "account" or the CallLoginType label for each tap.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.view.OnAbortFastClickListener;
import com.lanrato.riversdk.e1.KoreaPrivacyPresenter;
import com.lanrato.riversdk.w0.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class KoreaPrivacyLoginDialog extends BaseDialog implements OnItemClickListener<KoreaPrivacyLoginDialog.LoginButtonInfo> {

    private static final String TAG = "KoreaPrivacyLoginView";
    private Activity activity;
    private KoreaPrivacyPresenter presenter = new KoreaPrivacyPresenter();

    /**
     * Sent as the success code, not a real login result, to tell the caller to start its own
     * account login.
     */
    public final static int START_LOGIN_ACTIVITY = 37100;

    private RecyclerView rvLoginButtons;
    private LoginButtonAdapter viewAdapter;

    private List<LoginButtonInfo> loginButtonInfoList;

    private ResultCallback<Map<String, String>> loginCallback;


    /**
     * The adapter keeps this list itself rather than a copy, and callback must be non-null because
     * onItemClick calls it without a check.
     */
    public KoreaPrivacyLoginDialog(Activity activity,
                                   List<LoginButtonInfo> loginButtonInfoList,
                                   ResultCallback<Map<String, String>> callback) {
        super(activity);
        this.activity = activity;
        this.loginCallback = callback;
        this.loginButtonInfoList = loginButtonInfoList;
        initView();
        // Tracks "display" when the dialog is built, not when it is shown.
        presenter.trackLoginSelect("display");
    }

    /**
     * The back key closes the dialog only when getAllowCloseLoginView() returns exactly "1"; null
     * or any other value keeps it open, since "1".equals(...) is null-safe.
     */
    private void initView() {
        LogHelper.d("KoreaPrivacyLoginDialog", "initView");
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), "g1_sdk_korea_privacy_login_layout"), null);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rvLoginButtons = (RecyclerView) view.findViewById(ResourceUtils.getResourceId(getContext(), "rv_login_buttons"));
        rvLoginButtons.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        rvLoginButtons.setLayoutManager(new GridLayoutManager(getContext(), 2));
        viewAdapter = new LoginButtonAdapter(getContext(), loginButtonInfoList);
        rvLoginButtons.setAdapter(viewAdapter);
        // Adds the row and column gaps worked out in GridSpacingDecoration.
        rvLoginButtons.addItemDecoration(new GridSpacingDecoration());

        // Must be set before the first bind, because onBindViewHolder only attaches a click
        // handler when a listener is already present.
        viewAdapter.setOnItemClickListener(this);

        setContentView(view);
        fullScreen();

        // 是否响应back返回键关闭dialog界面
        setCancelable("1".equals(SDKInformation.getInstance().getRiverSDKSettings(activity).getAllowCloseLoginView()));
    }

    @Override
    public void onItemClick(View v, LoginButtonInfo model, int position) {
        UserType userType = model.userType;
        // The account option bypasses the presenter entirely and returns right after reporting to
        // the caller.
        if (userType == UserType.NORMAL_TYPE) {
            dismiss();
            presenter.trackLoginSelect("account");
            loginCallback.onSuccess(START_LOGIN_ACTIVITY, new HashMap<>());
            return;
        }
        // For every other type, tracking uses the label CallLoginType gives for that UserType.
        presenter.trackLoginSelect(CallLoginType.get(userType));
        presenter.loginWith(activity, model.userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> loginResult) {
                // Dismiss happens before forwarding, so the dialog is already gone when the caller
                // handles success.
                dismiss();
                loginCallback.onSuccess(code, loginResult);
            }

            @Override
            public void onError(int code, String message) {
                // Errors and failures leave the dialog open so the user can pick again.
                loginCallback.onError(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                loginCallback.onFailure(code, message);
            }
        });
    }

    private class LoginButtonAdapter extends RecyclerView.Adapter<LoginButtonHolder> {
        private Context context;
        private List<LoginButtonInfo> buttonInfos;
        private OnItemClickListener<LoginButtonInfo> itemClickListener;

        public LoginButtonAdapter(Context context, List<LoginButtonInfo> loginButtonInfoList) {
            this.context = context;
            this.buttonInfos = loginButtonInfoList;
        }

        public int getItemCount() {
            // The list given to the dialog sets the cell count, so it must not be null.
            return this.buttonInfos.size();
        }

        public void setOnItemClickListener(OnItemClickListener<LoginButtonInfo> listener) {
            itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(final LoginButtonHolder holder, int position) {
            // Reads the model at the holder's current adapter position rather than the position
            // argument.
            final LoginButtonInfo model = this.buttonInfos.get(holder.getAdapterPosition());
            // loginAppName and iconResName are resource names, resolved to a string and drawable
            // on every bind.
            holder.appNameView.setText(ResourceUtils.getString(getContext(), model.loginAppName));
            holder.appIconView.setImageResource(ResourceUtils.getDrawableId(getContext(), model.iconResName));

            if (itemClickListener != null) {
                // onClickProxy forwards the tap with the holder's current position; onClickTooFast
                // only logs the app name.
                holder.itemView.setOnClickListener(new OnAbortFastClickListener(2000, null) {
                    @Override
                    public void onClickProxy(View v) {
                        itemClickListener.onItemClick(holder.itemView, model, holder.getAdapterPosition());
                    }

                    @Override
                    public void onClickTooFast(View v) {
                        LogHelper.d(TAG, model.loginAppName + " click too fast!");
                    }
                });
            }
        }

        @Override
        public LoginButtonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context)
                    .inflate(ResourceUtils.getLayoutId(context, "g1_sdk_korea_privacy_login_button"), parent, false);
            // The holder looks up its label and icon views once here, so binding only sets their
            // content.
            return new LoginButtonHolder(context, view);
        }
    }

    private class LoginButtonHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        ImageView appIconView;

        public LoginButtonHolder(Context context, View view) {
            super(view);
            // Both views are found by id name inside the inflated
            // g1_sdk_korea_privacy_login_button cell.
            this.appNameView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_login_app_name"));
            this.appIconView = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "iv_login_app_icon"));
        }
    }

    /**
     * Spacing for the two-column grid. Positions 0 and 1 form the top row and get no top gap;
     * later cells get a top gap of 20 through DisPlayUtil.toDp. Odd positions sit in the right
     * column and get a left gap of 10. Example: position 3 gets both gaps, position 2 only the top
     * gap, and position 0 neither.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) > 1) {
                outRect.top = DisPlayUtil.toDp(getContext(), 20);
            }
            if (parent.getChildAdapterPosition(view) % 2 == 1) {
                outRect.left = DisPlayUtil.toDp(getContext(), 10);
            }
        }
    }

    /**
     * Plain holder for one grid cell. equals compares the type and both resource names, and
     * hashCode uses the same three fields, so equal objects hash equally. equals assumes
     * iconResName and loginAppName are non-null.
     */
    public static class LoginButtonInfo {
        UserType userType;
        String iconResName;
        String loginAppName;

        public LoginButtonInfo(UserType userType, String iconResName, String loginAppName) {
            this.userType = userType;
            this.iconResName = iconResName;
            this.loginAppName = loginAppName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoginButtonInfo that = (LoginButtonInfo) o;

            if (this.userType != that.userType) return false;
            if (!this.iconResName.equals(that.iconResName)) return false;
            return this.loginAppName.equals(that.loginAppName);
        }

        @Override
        public int hashCode() {
            // Objects.hash tolerates null fields, unlike equals above.
            return Objects.hash(userType, iconResName, loginAppName);
        }
    }
}
