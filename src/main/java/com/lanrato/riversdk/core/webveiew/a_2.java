package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.MutableContextWrapper;

/**
 * Creates the SDK's web views.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    /**
     * A new SDKWebView bound to the activity.
     */
    public SDKWebView a(Activity activity) {
        return new SDKWebView(new MutableContextWrapper(activity));
    }
}
