package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.y;
import com.lanrato.riversdk.core.callback.h;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;
import com.lanrato.riversdk.core.webveiew.WebViewFactory;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.e1.KoreaPrivacyPresenter;
import com.lanrato.riversdk.p1.WebUrls;

/**
 * Korean privacy dialog whose buttons live in the web page. Each step (display, load_finish,
 * agree) is reported to the presenter.
 */
public class KoreaWebPrivacyDialog extends BaseDialog {

    public static final String TAG = "KoreaWebPrivacyDialog";

    private SDKWebView sdkWebView;
    private FrameLayout flContentView;
    private ProgressBar progressBar;

    private String url;

    private Activity activity;
    private h clickListener;

    /**
     * This flag makes confirm act once. A second confirm would destroy the already dismissed web
     * view again and notify the listener twice.
     */
    private KoreaPrivacyPresenter privacyLoginPresenter = new KoreaPrivacyPresenter();
    // 接受按钮多次点击失效，防止多次加载
    private boolean accept = false;

    public KoreaWebPrivacyDialog(Activity activity, h listener) {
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
                ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_korea_privacy_layout"), null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        flContentView = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        initWebView();
        flContentView.addView(sdkWebView);
        setContentView(view);
        loadUrl();
    }

    private void loadUrl() {
        if (y.b(this.url)) {
            this.url = WebUrls.getKoreaPrivacyUrl();
        }
        sdkWebView.loadUrl(this.url);
    }

    @Override
    public void dismiss() {
        if (sdkWebView != null) {
            sdkWebView.destroy();
        }
        super.dismiss();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        sdkWebView = WebViewFactory.getInstance().create(activity);
        sdkWebView.setProgressBar(progressBar);
        sdkWebView.setWebViewClient(new SDKWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                privacyLoginPresenter.trackPrivacyStep("load_finish");
            }
        });
        // The web view is transparent, and so is the window background, so the page's own
        // background shows through.
        sdkWebView.setBackgroundColor(Color.TRANSPARENT);
        SDKJSMethod sdkJSMethod = new KoreaPrivacyJSMethod(new h() {
            @Override
            public void onCancel() {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                if (!accept) {
                    accept = true;
                    // As in the global dialog, the dialog is dismissed before the listener is
                    // told.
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
        sdkWebView.addJavascriptInterface(sdkJSMethod, "sdkCtrl");
    }

    @Override
    public void onBackPressed() {
        // Back first lets the page handle the step. Cancel is reported only when canReturn gives
        // false, and the dialog itself is never dismissed here.
        sdkWebView.canReturn(new SDKWebView.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (!result && clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
    }

    @Override
    public void show() {
        // Display is reported on every show() call, not once per dialog.
        privacyLoginPresenter.trackPrivacyStep("display");
        super.show();
    }

    private class KoreaPrivacyJSMethod extends GlobalWebPrivacyDialog.PrivacyJSMethod {

        public KoreaPrivacyJSMethod(h listener) {
            super(listener);
        }

        /**
         * 退出app js调用
         */
        @JavascriptInterface
        public void exitApp(String params) {
            LogHelper.i(KoreaWebPrivacyDialog.TAG, "exitApp params = " + params);
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        @JavascriptInterface
        public void viewProtocolFinish(String params) {
            // Agree is reported before the parent forwards the confirm, which may dismiss this
            // dialog.
            privacyLoginPresenter.trackPrivacyStep("agree");
            super.viewProtocolFinish(params);
        }
    }
}
