package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanrato.riversdk.p1.WebUrls;

import org.json.JSONObject;

/**
 * 全球版Web隐私协议提示弹框
 */
public class GlobalWebDMADialog extends BaseDialog implements SDKWebViewClient.OnPageLoadResultListener {

    public static final String TAG = "GlobalWebDMADialog";
    public static final int MAX_RETRY_NUM = 3;
    public static final String ERROR_RETRY_TAG = "errorRetryView";
    private SDKWebView sdkWebView;
    private FrameLayout flContentView;
    private ProgressBar progressBar;
    private View errorRetryView;
    private Activity activity;
    private h clickListener;
    private boolean accept = false;// 是否同意
    private int retryNum;
    private String url;

    /**
     * Built full screen with a transparent window; like the other privacy dialog it ignores
     * outside taps and cancel.
     */
    public GlobalWebDMADialog(Activity activity, h clickListener) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
        fullScreen();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void createSDKErrorView() {
        if (errorRetryView == null) {
            errorRetryView = View.inflate(activity, ResourceUtils.getLayoutId(activity,
                    "g1_sdk_webview_error_layout"), null);
            // The tag lets onPageLoadSuc and onPageLoadFail find this view in the container
            // without holding a flag.
            errorRetryView.setTag(ERROR_RETRY_TAG);
            errorRetryView.findViewById(ResourceUtils.getResourceId(getContext(),
                    "iv_retry")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RiverDataMonitor.getInstance().trackViewClick(this, v);
                    // Each tap reloads first; on the fourth tap (retryNum 4 over MAX_RETRY_NUM 3)
                    // the reload is started and the dialog is then dismissed.
                    retryNum++;
                    if (sdkWebView != null) {
                        sdkWebView.reload();
                    }
                    if (retryNum > MAX_RETRY_NUM) {
                        dismiss();
                    }
                }
            });
        }
    }

    private String getConsentModeResult(String params) {
        String consentMode;
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Missing key yields an empty string; only unparsable JSON, including null input,
            // falls back to "2".
            consentMode = jsonObject.optString("consentMode");

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openBrowser Exception = " + e);
            consentMode = "2";
        }
        return consentMode;
    }

    private void initView() {
        RiverDataMonitor.getInstance().trackShowPrivacy();
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),
                "g1_sdk_webview_korea_privacy_layout"), null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        flContentView = view.findViewById(ResourceUtils.getResourceId(getContext(),
                "fl_content_view"));
        progressBar = view.findViewById(ResourceUtils.getResourceId(getContext(),
                "pb_progress"));
        initWebView();
        // The web view must be created by initWebView before being added and before loadUrl runs.
        flContentView.addView(sdkWebView);
        setContentView(view);
        loadUrl();
    }

    private void initWebView() {
        // 创建SDKWebView;
        sdkWebView = WebViewFactory.getInstance().create(activity);
        sdkWebView.setProgressBar(progressBar);
        SDKWebViewClient webViewClient = new SDKWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.d("SDKWebViewClient", "GlobalWebViewClient:" + url);
                super.onPageFinished(view, url);
            }
        };
        webViewClient.setOnPageLoadResultListener(this);
        sdkWebView.setWebViewClient(webViewClient);
        sdkWebView.setBackgroundColor(0);
        SDKJSMethod sdkjsMethod = new DMAPrivacyJSMethod(new h() {
            @Override
            public void onConfirm() {
                // nothing
            }

            @Override
            public void onConfirm(String jsonParams) {
                // The accept flag makes confirmation one-shot: later onConfirm calls from the page
                // are ignored after the first.
                if (!accept) {
                    accept = true;
                    // Dismiss destroys the web view before the listener receives the consent
                    // result.
                    dismiss();
                    if (clickListener != null) {
                        // 返回consentMode结果
                        String consentMode = getConsentModeResult(jsonParams);
                        clickListener.onConfirm(consentMode);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        sdkjsMethod.setWebView(sdkWebView);
        // The page reaches the JS bridge under the name "sdkCtrl"; renaming it breaks the page's
        // calls.
        sdkWebView.addJavascriptInterface(sdkjsMethod, "sdkCtrl");
    }

    private void loadUrl() {
        // The url field is never set elsewhere here, so the default from WebUrls.getDmaConsentUrl()
        // is loaded.
        if (y.b(url)) {
            url = WebUrls.getDmaConsentUrl();
        }
        sdkWebView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // The web view is destroyed on every dismiss, so this dialog cannot be shown again after
        // dismissing.
        if (sdkWebView != null) {
            sdkWebView.destroy();
        }
        super.dismiss();
    }

    public void addChild(View view) {
        if (view != null && flContentView != null) {
            // Detaches the view from any previous parent first, since a view with a parent cannot
            // be added again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            flContentView.addView(view);
        }
    }

    public void removeChild(View view) {
        if (view != null && flContentView != null) {
            flContentView.removeView(view);
        }
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        // Back is handled by the page: the dialog is not closed here, and onCancel fires only when
        // the page reports it cannot go back.
        sdkWebView.canReturn(new SDKWebView.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean canReturn) {
                if (!canReturn) {
                    if (clickListener != null) {
                        clickListener.onCancel();
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onPageLoadSuc(String url) {
        // 如果现在存在错误view, 那么就进行清理
        if (flContentView != null && flContentView.findViewWithTag(GlobalWebDMADialog.ERROR_RETRY_TAG) != null) {
            removeChild(errorRetryView);
        }

        sdkWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoadFail(String url, String description, int errorCode) {
        // The error view is built once and reused; addChild moves it if it is already attached.
        if (flContentView.findViewWithTag(GlobalWebDMADialog.ERROR_RETRY_TAG) == null) {
            createSDKErrorView();
        }
        addChild(errorRetryView);
        sdkWebView.setVisibility(View.GONE);
    }

    private class DMAPrivacyJSMethod extends GlobalWebPrivacyDialog.PrivacyJSMethod {

        public DMAPrivacyJSMethod(h listener) {
            super(listener);
        }

        @Override
        @JavascriptInterface
        public void viewProtocolFinish(String params) {
            super.viewProtocolFinish(params);
        }

        /**
         * The page's exit request is reported as a cancel, leaving the dialog open for the
         * listener to handle.
         */
        @JavascriptInterface
        public void exitApp(String params) {
            LogHelper.i(TAG, "exitApp params = " + params);
            if (this.listener != null) {
                this.listener.onCancel();
            }
        }
    }
}
