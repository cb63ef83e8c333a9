package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;

import com.lanrato.riversdk.core.webveiew.WebViewActivity;

/**
 * Opens web pages inside the SDK.
 */
public class WebViewUtil {

    /**
     * Opens url in {@link WebViewActivity}.
     */
    public static void openUrl(Activity activity, String url) {
        // The caller activity starts the page; both optional newIntent arguments are left null.
        activity.startActivity(WebViewActivity.newIntent(activity, url, null, null));
    }
}
