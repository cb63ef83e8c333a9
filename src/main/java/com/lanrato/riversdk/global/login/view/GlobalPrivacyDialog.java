/*
 * Shows a modal privacy and terms prompt that the back key and outside touches cannot close, so
 * the user has to press one of its controls. Each click is first passed to RiverDataMonitor.
 * Accept dismisses and calls onConfirm; the close icon dismisses and calls onCancel. The terms and
 * privacy buttons open their pages in a browser and leave the dialog open. The tip text is filled
 * with the brand name from a string resource.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.PrivacyDialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.o1.BrandUtils;
import com.lanrato.riversdk.p1.WebLinks;
import com.lanrato.riversdk.p1.WebUrls;

/**
 * 全球版隐私协议提示弹框
 *
 */
public class GlobalPrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Public tag for callers that identify this dialog.
     */
    public static final String TAG = "GlobalPrivacyDialog";

    private Activity activity;
    private ImageView ivCloseBtn;
    private TextView tvAgreementTip;
    private TextView btnAccept;
    private TextView btnTerms;
    private TextView btnPrivacy;
    private boolean accept = false;

    private PrivacyDialogCallback clickListener;

    public GlobalPrivacyDialog(final Activity activity, PrivacyDialogCallback clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
        // Together with setCancelable(false), this makes the accept button and the close icon the
        // only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        // Counted as shown when the view is built in the constructor, not when show is called.
        RiverDataMonitor.getInstance().trackShowPrivacy();
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);
        ivCloseBtn = (ImageView) view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_close_btn"));
        tvAgreementTip = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreements_tips"));
        btnAccept = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        btnTerms = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_terms"));
        btnPrivacy = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_privacy"));
        ivCloseBtn.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        setContentView(view);
        // Brand name that fills the placeholder of the tip string.
        String appName = ResourceUtils.getString(getContext(), "g1_sdk_brand");
        // The brand name fills the tip text, except when BrandUtils.isBrandEmpty() is true, where the
        // same string is read without an argument.
        String contentTips = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips", appName);
        if (BrandUtils.isBrandEmpty()) {
            contentTips = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips");
        }
        tvAgreementTip.setText(contentTips);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // screen does not stack it under this dialog.
        if (v.equals(btnAccept)) {
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (v.equals(ivCloseBtn)) {
            accept = false;
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (v.equals(btnTerms)) {
            // Terms
            WebLinks.openInBrowser(this.activity, WebUrls.getTermsUrl());
        } else if (v.equals(btnPrivacy)) {
            // Privacy
            WebLinks.openInBrowser(this.activity, WebUrls.getPrivacyPolicyUrl());
        }
    }

}
