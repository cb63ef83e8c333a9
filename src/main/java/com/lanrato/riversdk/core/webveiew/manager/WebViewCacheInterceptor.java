package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.j;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves web resources from the cache that {@link d} fills. A subclass fetches the list of pages
 * and resources; interception is off until {@link #openIntercept()}.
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
     * The cached copy of url as a response (for WebViewClient.shouldInterceptRequest), or null when
     * interception is off or nothing is cached for it.
     */
    public WebResourceResponse interceptRequest(String url) {
        if (!intercept) {
            return null;
        }
        File file = d.a().a(mContext, url);
        if (!file.isFile()) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        try {
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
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
