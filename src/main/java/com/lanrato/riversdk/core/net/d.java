package com.lanrato.riversdk.core.net;

import android.content.Context;

import com.lanrato.riversdk.core.callback.g;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A network request message for {@link c}: url, method, form params, progress flag and callback. */
public class d<T> {
    /** Method value that asks for a POST. */
    public static final int POST = 4;

    private Context context;
    private int type;
    private String url;
    private int method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean showProgress;
    /** The callback that receives the answer on the main thread. */
    public g<T> g;

    public static d<JSONObject> s() {
        return new d<>();
    }

    public void a(Context context) {
        this.context = context;
    }

    /** The request type given by the caller (kept as given). */
    public void a(int type) {
        this.type = type;
    }

    public void c(String url) {
        this.url = url;
    }

    public void c(int method) {
        this.method = method;
    }

    public void a(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void a(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void a(g<T> callback) {
        this.g = callback;
    }

    public Map<String, String> h() {
        return params;
    }

    public String j() {
        return url;
    }

    public int g() {
        return method;
    }

    public boolean o() {
        return showProgress;
    }
}
