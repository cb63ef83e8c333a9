/*
 * WebView client that, on each finished page load, runs the base SDKWebViewClient handling and
 * then passes the page URL to WebOperationTrackManager's interceptUrl.
 */
package com.lanrato.riversdk.global.webview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;

public class GlobalWebviewClient extends SDKWebViewClient {

    public GlobalWebviewClient(Context _context, Dialog dialog) {
        super(_context, dialog);
    }

    public GlobalWebviewClient(Context _context) {
        super(_context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base handling runs first, so tracking sees the URL only after it.
        super.onPageFinished(view, url);

        WebOperationTrackManager.getInstance().interceptUrl(url);
    }
}
