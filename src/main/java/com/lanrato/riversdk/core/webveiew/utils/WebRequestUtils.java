package com.lanrato.riversdk.core.webveiew.utils;

import android.content.Context;

import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.net.NetManager;
import com.lanrato.riversdk.core.net.NetRequest;

import org.json.JSONObject;

/**
 * The web layer's request helper: a GET through the SDK's network layer whose answer
 * {@code {"result", "msg", "data"}} reaches the callback as onSuccess(1, data) when result is 1,
 * onFailure(result, msg) otherwise, and onError(-1, error) when no answer could be read.
 */
public class WebRequestUtils {

    public static void get(Context context, String url, final ResultCallback<JSONObject> callback) {
        NetRequest request = NetRequest.create();
        request.setContext(context);
        request.setUrl(url);
        request.setCallback(new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A missing or non-numeric result reads as 0 and counts as a failure.
                int code = result.optInt("result");
                if (code == 1) {
                    // The success code is always 1; data is null when absent or not an object.
                    callback.onSuccess(code, result.optJSONObject("data"));
                } else {
                    callback.onFailure(code, result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                // -1 marks a transport failure, apart from the server's result codes.
                callback.onError(-1, error);
            }
        });
        NetManager.getInstance().send(request);
    }
}
