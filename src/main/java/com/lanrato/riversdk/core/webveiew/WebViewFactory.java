package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.MutableContextWrapper;

/**
 * Creates the SDK's web views.
 */
public class WebViewFactory {

    private static final WebViewFactory INSTANCE = new WebViewFactory();

    public static WebViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A new SDKWebView bound to the activity.
     */
    public SDKWebView create(Activity activity) {
        // The MutableContextWrapper lets the view's base context be swapped later; it starts as
        // the given activity.
        return new SDKWebView(new MutableContextWrapper(activity));
    }
}
