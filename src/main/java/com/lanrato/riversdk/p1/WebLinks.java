package com.lanrato.riversdk.p1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

/**
 * Opens web pages: in the SDK's WebViewActivity for a result, or in the external browser.
 */
public class WebLinks {

    /**
     * Opens url in WebViewActivity hosting the named content view (null: a plain web view); the
     * extras go into the activity's intent.
     */
    public static void openInWebView(Activity activity, String url, String contentViewClassName, Bundle extras,
            int requestCode) {
        // The result returns to this activity's onActivityResult with requestCode.
        // TWWebContentView sets it when its deep link is reached.
        activity.startActivityForResult(
                WebViewActivity.newIntent(activity, url, contentViewClassName, extras), requestCode);
    }

    /**
     * Opens url in the browser.
     */
    public static void openInBrowser(Activity activity, String url) {
        // Without a browser the link is only logged, and the caller is not told.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogHelper.e("WebLinks", "no browser for " + url);
        }
    }
}
