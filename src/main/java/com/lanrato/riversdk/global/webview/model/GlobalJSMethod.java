package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * The global edition's JavaScript bridge: the calls that the SDK's pages make on {@code sdkCtrl}.
 */
public class GlobalJSMethod extends SDKJSMethod {

    private static final String TAG = "GlobalJSMethod";

    /**
     * Pages reach this bridge only through the name it is registered under.
     */
    public GlobalJSMethod() {
        super();
    }

    /**
     * The page reports that the user went through the protocol pages; params is the page's JSON.
     */
    @JavascriptInterface
    public void viewProtocolFinish(String params) {
        // The params are only logged. The call has no other effect.
        LogHelper.i(TAG, "viewProtocolFinish params = " + params);
    }
}
