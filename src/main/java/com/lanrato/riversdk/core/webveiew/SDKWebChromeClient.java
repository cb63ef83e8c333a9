/*
 * Maps a page's load progress onto the progress bar of an SDKWebView, and offers a static check of
 * the external-storage write permission.
 */
package com.lanrato.riversdk.core.webveiew;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The SDK's WebChromeClient: drives the SDKWebView's progress bar.
 */
public class SDKWebChromeClient extends WebChromeClient {

    /**
     * Whether the app may write to shared external storage.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also counts this app's own grant, not only that of a
        // calling process.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof SDKWebView) {
            ProgressBar progressBar = ((SDKWebView) view).getProgressBar();
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a new load brings
                // it back. Other views, or an SDKWebView without a bar, are left alone.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
