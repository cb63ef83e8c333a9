package com.lanrato.riversdk.core.webveiew.model;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * The base JavaScript bridge object that pages reach as {@code sdkCtrl}; subclasses add the
 * {@code @JavascriptInterface} methods.
 */
public class SDKJSMethod {

    /**
     * Null until setWebView is called; subclass bridge methods reach the page through it.
     */
    protected SDKWebView webView;

    public SDKJSMethod() {
    }

    public void setWebView(SDKWebView webView) {
        this.webView = webView;
    }
}
