package com.lanrato.riversdk.core.webveiew;

import android.app.Dialog;
import android.content.MutableContextWrapper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The SDK's WebView: JavaScript on, a progress bar or loading dialog, JS calls into the page and
 * back navigation.
 */
public class SDKWebView extends WebView {

    private ProgressBar progressBar;

    public SDKWebView(MutableContextWrapper context) {
        this(context, (Dialog) null);
    }

    public SDKWebView(MutableContextWrapper context, ProgressBar progressBar) {
        this(context, (Dialog) null);
        this.progressBar = progressBar;
    }

    /**
     * The dialog is shown while a page loads.
     */
    public SDKWebView(MutableContextWrapper context, Dialog loadingDialog) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new SDKWebViewClient(context, loadingDialog));
        setWebChromeClient(new SDKWebChromeClient());
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Calls the page's function {@code jsMethod} with {@code args} (already written as JS
     * arguments); the callback, if any, gets the result as a JSON string.
     */
    public void invokeJSMethod(String jsMethod, String args, final ResultCallback<String> callback) {
        evaluateJavascript("javascript:" + jsMethod + "(" + args + ")",
                callback == null ? null : callback::onResult);
    }

    /**
     * Goes one page back when there is one; the callback tells whether it did.
     */
    public void canReturn(ResultCallback<Boolean> callback) {
        boolean canGoBack = canGoBack();
        if (canGoBack) {
            goBack();
        }
        callback.onResult(canGoBack);
    }

    /**
     * A result callback.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
