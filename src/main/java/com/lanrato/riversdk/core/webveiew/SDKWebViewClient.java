/*
 * Keeps http(s) navigation inside the WebView and sends other schemes to the system, serves cached
 * responses first, and pairs onPageStarted with onPageFinished to show and hide the loading
 * dialog. The loadFailed flag, reset at each page start and set by a main-frame error, decides
 * whether onPageFinished reports success, so a failed page reports only onPageLoadFail.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;

/**
 * The SDK's WebViewClient: shows the loading dialog while a page loads, hands links that are not
 * http(s) to the system (deep links back into the game), answers requests from the web cache and
 * reports each page's load result.
 */
public class SDKWebViewClient extends WebViewClient {

    private static final String TAG = "SDKWebViewClient";

    protected Context mContext;
    private final Dialog loadingDialog;
    private OnPageLoadResultListener onPageLoadResultListener;
    /**
     * True from an error until the next onPageStarted.
     */
    private boolean loadFailed;

    public SDKWebViewClient(Context context) {
        this(context, null);
    }

    public SDKWebViewClient(Context context, Dialog loadingDialog) {
        this.mContext = context;
        this.loadingDialog = loadingDialog;
    }

    public void setOnPageLoadResultListener(OnPageLoadResultListener listener) {
        this.onPageLoadResultListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // False lets the WebView load the page itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "no app for " + url);
        }
        // True even when no app handles the link, so the WebView never tries to load a scheme it
        // cannot show.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse cached = WebViewCacheInterceptor.cachedResponse(request.getUrl().toString());
        // A null from the cache falls through to the default, which lets the WebView fetch the
        // resource from the network.
        return cached != null ? cached : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared here so an error on an earlier page does not suppress this page's success
        // report.
        loadFailed = false;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // onPageFinished also fires after an error, hence the flag check before reporting success.
        if (!loadFailed && onPageLoadResultListener != null) {
            onPageLoadResultListener.onPageLoadSuc(url);
        }
    }

    /**
     * Main-frame errors only (the newer overload forwards those here).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogHelper.e(TAG, "load failed " + failingUrl + " " + errorCode + " " + description);
        loadFailed = true;
        if (onPageLoadResultListener != null) {
            onPageLoadResultListener.onPageLoadFail(failingUrl, description, errorCode);
        }
    }

    /**
     * Page load result listener.
     */
    public interface OnPageLoadResultListener {
        void onPageLoadSuc(String url);

        void onPageLoadFail(String url, String description, int errorCode);
    }
}
