/*
 * Shows a full-screen dialog that cannot be cancelled. The dialog loads a privacy consent page in
 * an SDKWebView and reports the user's choice through a PrivacyDialogCallback. The constructor
 * inflates the layout, builds the web view, registers a JS bridge under the name "sdkCtrl", then
 * loads the page. The native Accept button does not confirm by itself: it asks the page to run
 * "showNextProtocol", and only the page calling viewProtocolFinish confirms. Decline reports
 * onCancel but leaves the dialog open. The accept flag makes confirmation happen once: the dialog
 * dismisses, which destroys the web view, before the caller's onConfirm runs.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.PrivacyDialogCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewFactory;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.p1.WebUrls;

/**
 * 展示服务协议的对话框
 * 1.显示webview加载的隐私政策
 * 2.webview加载Url，显示进度条
 * 3.接受按钮可用于js回调
 */
public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalWebPrivacyDialog";

    private SDKWebView sdkWebView;
    private FrameLayout flContentView;
    private ProgressBar progressBar;
    private Button btnDecline;
    private Button btnAccept;
    private ImageView ivSdkIcon;
    private String url;
    private Activity activity;
    private PrivacyDialogCallback clickListener;

    // 接受按钮多次点击失效，防止多次加载
    private boolean accept = false;

    /**
     * Back presses and outside touches are both disabled, so the dialog ends only through the JS
     * confirm path or a caller dismissing it.
     */
    public GlobalWebPrivacyDialog(Activity activity, PrivacyDialogCallback listener) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.clickListener = listener;
        initView();
        fullScreen();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        RiverDataMonitor.getInstance().trackShowPrivacy();
        View view = LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_privacy_layout"), null);
        btnDecline = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_decline"));
        btnAccept = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
        btnDecline.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_decline_btn_text"));
        btnAccept.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_accept_btn_text"));
        btnDecline.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        flContentView = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        ivSdkIcon = view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        // Runs after ivSdkIcon is looked up; a layout without iv_sdk_icon leaves it null, which
        // both this call and the hide-logo check tolerate.
        modifySDKRes();
        // Must run before flContentView.addView below, because it is what creates sdkWebView.
        initWebView();
        // The hide-logo setting hides the SDK logo.
        if (SDKInformation.getInstance().getConfig().getBoolData("RiverSDK.HideSDKLogo", false) && ivSdkIcon != null) {
            ivSdkIcon.setVisibility(View.GONE);
        }
        flContentView.addView(sdkWebView);
        setContentView(view);
        // Loading starts only after the view tree is set as content.
        loadUrl();
    }

    private void loadUrl() {
        // url is never assigned elsewhere here, so the first load always falls back to
        // WebUrls.getPrivacyConsentUrl().
        if (StringUtils.isEmpty(this.url)) {
            this.url = WebUrls.getPrivacyConsentUrl();
        }
        sdkWebView.loadUrl(this.url);
    }

    /**
     * 设置SDK图标
     */
    private void modifySDKRes() {
        if (ivSdkIcon != null) {
            ivSdkIcon.setImageResource(ResourceUtils.getDrawableId(activity.getApplicationContext(), "g1_sdk_icon"));
        }
    }


    @Override
    public void dismiss() {
        if (sdkWebView != null) {
            // The web view is destroyed before the dialog closes, so the dialog cannot be reused
            // after dismissal.
            sdkWebView.destroy();
        }
        super.dismiss();
    }

    /**
     * 初始化WebView
     */
    protected void initWebView() {
        sdkWebView = WebViewFactory.getInstance().create(activity);
        sdkWebView.setProgressBar(progressBar);
        // The bridge's callback ignores onCancel, so only confirmation from the page has any
        // effect; onConfirm(String) drops params and reuses onConfirm().
        SDKJSMethod sdkJSMethod = new PrivacyJSMethod(new PrivacyDialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (!accept) {
                    // The flag is set before dismiss and the caller's onConfirm, so a repeated
                    // viewProtocolFinish call from the page is ignored.
                    accept = true;
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                }
            }

            @Override
            public void onConfirm(String params) {
                onConfirm();
            }
        });
        // 使JS回调生效
        sdkJSMethod.setWebView(sdkWebView);
        // Page script reaches PrivacyJSMethod through the global name "sdkCtrl".
        sdkWebView.addJavascriptInterface(sdkJSMethod, "sdkCtrl");
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Decline resets accept and notifies the caller but does not dismiss; closing is left to
        // the listener.
        if (v.equals(btnDecline)) {
            accept = false;
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (v.equals(btnAccept)) {
            //js调用
            String stringBuilder = "\"" + "showNextProtocol" + "\"" + "," +
                    "\"\"";
            // The argument string becomes "showNextProtocol","" (two quoted JS arguments: the
            // method name and an empty parameter), passed to the page's callJavascriptMethod; the
            // same names appear as JS_METHOD and SHOWNEXTPROTOCOL below.
            sdkWebView.invokeJSMethod("callJavascriptMethod", stringBuilder, null);
        }
    }


    /**
     * A public static bridge object that KoreaWebPrivacyDialog subclasses; its listener field is
     * protected so subclasses can call onCancel or onConfirm directly.
     */
    public static class PrivacyJSMethod extends GlobalJSMethod {
        private static final String TAG = "PrivacyJSMethod";
        protected PrivacyDialogCallback listener;

        public PrivacyJSMethod(PrivacyDialogCallback listener) {
            super();
            this.listener = listener;
        }

        @Override
        @JavascriptInterface
        public void viewProtocolFinish(String params) {
            LogHelper.i(TAG, "viewProtocolFinish params = " + params);
            if (listener != null) {
                // Forwards the raw params string unchanged; a null listener makes the call a no-op
                // after logging.
                listener.onConfirm(params);
            }
        }

        /**
         * Names of the page-side dispatcher and the step it runs when Accept is tapped.
         */
        public static final String JS_METHOD = "callJavascriptMethod";
        public static final String SHOWNEXTPROTOCOL = "showNextProtocol";   // 接受按钮
    }
}
