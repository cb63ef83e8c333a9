package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.k;
import com.lanrato.riversdk.common.utils.y;
import com.lanrato.riversdk.core.callback.j;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheDownloader;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.utils.WebRequestUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {

    public GlobalWebviewInterceptor(WebViewCacheInterceptor.Config config) {
        super(config);
    }

    @Override
    public void getStaticResourceList(final j<CacheEntryData> callback) {
        // Fetches the list of pages and resources to cache; failures pass straight through to the
        // caller's callback.
        String url = com.lanrato.riversdk.r1$5.a_2.d().a(7, "webview_op/pull");
        WebRequestUtils.get(mContext, url, new j<JSONObject>() {
            @Override
            public void onSuccess(int resultCode, JSONObject data) {
                handleSuccessResult(mContext, data, callback);
            }

            @Override
            public void onFailure(int resultCode, String data) {
                callback.onFailure(resultCode, data);
            }

            @Override
            public void onError(int resultCode, String data) {
                callback.onError(resultCode, data);
            }
        });
    }

    private void handleSuccessResult(Context mContext, JSONObject data, j<CacheEntryData> callback) {
        Gson gson = k.a();
        final CacheEntryData cacheEntryData;

        try {
            // A parse failure is reported through onError with code 0 and does not throw.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(0, e.toString());
            return;
        }

        if (cacheEntryData == null) {
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + y.a(data));

            callback.onError(0, "unknown error!!");
            return;
        }

        final List<String> htmls = cacheEntryData.getHtmls();
        final List<String> htmlListFinal = new ArrayList<>();
        // Assumes htmls is not null; a missing list throws here.
        for (String html : htmls) {
            StringBuilder urlBuilder = new StringBuilder(html);
            //增加html路径容错处理
            if (!html.startsWith("http")) {
                //表明路径没写全,需要拼接fulldomain + Path,
                String fulldomain = com.lanrato.riversdk.r1$5.a_2.d().a(3);
                urlBuilder.insert(0, fulldomain.substring(0, fulldomain.length() - 1));
            }
            LogHelper.d(TAG, "modified html url=" + urlBuilder);
            htmlListFinal.add(urlBuilder.toString());
        }
        cacheEntryData.setHtmls(htmlListFinal);


        // Html urls are normalized even when preloading is off, so the caller always receives full
        // urls.
        if (cacheEntryData.getPreload() != 1) {
            LogHelper.i(TAG, "the preload feature is closed.");
            callback.onSuccess(1, cacheEntryData);
            return;
        }

        // Interception starts before the tracker filter and html list are set up, so early
        // requests may pass through unfiltered.
        openIntercept();

        RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
            @Override
            public boolean intercept(String url) {
                if (htmlListFinal != null) {
                    for (String html : htmlListFinal) {
                        if (html.contains(url)) {
                            return true;
                        }
                    }
                }

                if (cacheEntryData.getLists() != null) {
                    for (CacheEntry cacheEntry : cacheEntryData.getLists()) {
                        if (cacheEntry.getUrl().contains(url)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        setHtmlList(htmlListFinal);

        // Caching starts only after the filter and html list are registered; success is reported
        // afterwards.
        WebViewCacheDownloader.getInstance().downloadAll(mContext, cacheEntryData);
        callback.onSuccess(1, cacheEntryData);
    }
}
