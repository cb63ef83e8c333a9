package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.j;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The web resource cache: a subclass fetches the list of pages and resources that
 * {@link WebViewCacheDownloader} downloads; interception is off until {@link #openIntercept()}. The
 * SDK's web views ask the interceptor made last ({@link #cachedResponse}).
 */
public abstract class WebViewCacheInterceptor {

    protected static final String TAG = "WebViewCacheInterceptor";
    private static volatile WebViewCacheInterceptor current;

    protected Context mContext;
    private boolean intercept;
    private List<String> htmlList = new ArrayList<>();

    public WebViewCacheInterceptor(Config config) {
        this.mContext = config.context;
        current = this;
    }

    /**
     * The cached copy of url while the current interceptor intercepts and
     * {@link WebViewCacheDownloader} holds the file; else null, and the request goes to the network.
     */
    public static WebResourceResponse cachedResponse(String url) {
        WebViewCacheInterceptor interceptor = current;
        if (interceptor == null || !interceptor.isIntercept()) {
            return null;
        }
        File file = WebViewCacheDownloader.getInstance().getCacheFile(interceptor.mContext, url);
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(url), null, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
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
    public static class Config {
        final Context context;

        public Config(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
