package com.lanrato.riversdk.global.webview.view;

import android.app.Dialog;
import android.content.MutableContextWrapper;
import android.widget.ProgressBar;

import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.urls.UrlManager;

import java.util.Map;

/**
 * WebView subclass that routes every URL load, with or without extra headers, through
 * {@link UrlManager#completeUrl} before handing it to SDKWebView.
 */
public class GlobalWebView extends SDKWebView {

    public static final String TAG = "GlobalWebView";

    public GlobalWebView(MutableContextWrapper context) {
        super(context);
    }

    public GlobalWebView(MutableContextWrapper context, ProgressBar progressBar) {
        super(context, progressBar);
    }

    /**
     * Accepts a Dialog as the progress indicator instead of a ProgressBar.
     */
    public GlobalWebView(MutableContextWrapper context, Dialog progressBar) {
        super(context, progressBar);
    }

    // URLs are passed through the SDK's shared handler before being loaded.
    @Override
    public void loadUrl(String url) {
        UrlManager urlManager = UrlManager.getInstance();
        super.loadUrl(urlManager.completeUrl(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Same rewrite as the single-argument overload; the extra headers pass through unchanged.
        UrlManager urlManager = UrlManager.getInstance();
        super.loadUrl(urlManager.completeUrl(url), additionalHttpHeaders);
    }
}
