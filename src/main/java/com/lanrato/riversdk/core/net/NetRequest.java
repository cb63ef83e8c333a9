package com.lanrato.riversdk.core.net;

import android.content.Context;

import com.lanrato.riversdk.core.callback.NetCallback;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network request message for {@link NetManager}: url, method, form params, progress flag and
 * callback.
 */
public class NetRequest<T> {
    /** Method value that asks for a POST. */
    public static final int POST = 4;

    /**
     * Stored as given; no getter in this class reads context or type.
     */
    private Context context;
    private int type;
    private String url;
    private int method;
    /**
     * Insertion order is kept. A later addParams with the same key overwrites the value but keeps
     * the key's first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean showProgress;
    /** The callback that receives the answer on the main thread. */
    public NetCallback<T> callback;

    /**
     * Always typed for JSONObject, so the callback must be a NetCallback<JSONObject>.
     */
    public static NetRequest<JSONObject> create() {
        return new NetRequest<>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The request type given by the caller (kept as given). */
    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Merges into the params already added; a null map throws NullPointerException.
     */
    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCallback(NetCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Returns the live map, so changes made through it go into this request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
