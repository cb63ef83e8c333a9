package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.core.callback.j;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.ArrayList;
import java.util.List;

/**
 * The web resource cache: a subclass fetches the list of pages and resources that {@link d}
 * downloads; interception is off until {@link #openIntercept()}.
 */
public abstract class WebViewCacheInterceptor {

    protected static final String TAG = "WebViewCacheInterceptor";

    protected Context mContext;
    private boolean intercept;
    private List<String> htmlList = new ArrayList<>();

    public WebViewCacheInterceptor(a_2 config) {
        this.mContext = config.context;
    }

    /**
     * Fetches the list of pages and resources to cache.
     */
    public abstract void getStaticResourceList(j<CacheEntryData> callback);

    public void openIntercept() {
        intercept = true;
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setHtmlList(List<String> htmlList) {
        this.htmlList = htmlList;
    }

    public List<String> getHtmlList() {
        return htmlList;
    }

    /**
     * The interceptor's settings.
     */
    public static class a_2 {
        final Context context;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
