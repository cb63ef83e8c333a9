/*
 * Sends a form POST of the given params and returns the parsed JSON through the callback.
 * NetManager calls the callback on the main thread.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.NetCallback;

import org.json.JSONObject;

import java.util.Map;

/** The POST request helper: builds a {@link NetRequest} and sends it through {@link NetManager}. */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, String url, Map<String, String> params, boolean showProgress,
                        NetCallback<JSONObject> callback) {
        NetRequest<JSONObject> request = NetRequest.create();
        request.setContext(activity);
        request.setUrl(url);
        // With POST fixed here, NetManager builds a form body even for empty params.
        request.setMethod(NetRequest.POST);
        request.addParams(params);
        request.setShowProgress(showProgress);
        request.setCallback(callback);
        NetManager.getInstance().send(request);
    }
}
