package com.lanrato.riversdk.core.net;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.g;

import org.json.JSONObject;

import java.util.Map;

/** The POST request helper: builds a {@link d} and sends it through {@link c}. */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, String url, Map<String, String> params, boolean showProgress,
                        g<JSONObject> callback) {
        d<JSONObject> request = d.s();
        request.a(activity);
        request.c(url);
        request.c(d.POST);
        request.a(params);
        request.a(showProgress);
        request.a(callback);
        c.c().a(request);
    }
}
