/*
 * Fetches each resource of a cache list with OkHttp on a worker thread and stores it under the
 * app's cache dir, in webview_cache/, with the MD5 of its URL as the file name. downloadAll skips
 * URLs whose file already exists and hands each other one to TaskDispatcher. download writes into
 * a .tmp sibling and renames it only after the whole body is read, so the name from getCacheFile,
 * which WebViewCacheInterceptor also uses for lookups, points at a complete file. The singleton
 * shares one OkHttpClient across all downloads.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.Md5Utils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskDispatcher;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the resources of a web cache list into the app's cache dir (webview_cache/, one file per
 * URL, named by the URL's MD5), on a background thread.
 */
public class WebViewCacheDownloader {

    private static final String TAG = "WebViewCacheDownloader";
    private static final WebViewCacheDownloader INSTANCE = new WebViewCacheDownloader();
    /**
     * One client for every download, so the calls share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static WebViewCacheDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts downloading every entry of {@code lists} that is not cached yet.
     */
    public void downloadAll(final Context context, final CacheEntryData data) {
        // With no list there is nothing to download; each entry's file is checked before any work
        // is queued.
        if (data.getLists() == null) {
            return;
        }
        for (final CacheEntry entry : data.getLists()) {
            final File file = getCacheFile(context, entry.getUrl());
            // A file present from an earlier run is kept as is, so only missing URLs are fetched.
            if (file.isFile()) {
                continue;
            }
            // download blocks on execute(), so each missing entry becomes its own task on
            // TaskDispatcher's worker instead of running on the caller's thread.
            TaskDispatcher.getInstance().runOnWorker(new Runnable() {
                @Override
                public void run() {
                    download(entry.getUrl(), file);
                }
            });
        }
    }

    /**
     * The cache file of url (it may not exist yet).
     */
    public File getCacheFile(Context context, String url) {
        // The same URL always maps to the same file name, so a download and a later lookup find
        // the same file without any index.
        return new File(new File(context.getCacheDir(), "webview_cache"), Md5Utils.getMd5(url));
    }

    private void download(String url, File file) {
        // The body goes to file.tmp first, so a half-written download never sits at the name that
        // lookups use.
        File tmp = new File(file.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                LogHelper.e(TAG, "download " + url + " failed: " + response.code());
                return;
            }
            // webview_cache/ may not exist before the first download.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename makes the finished file appear at its final name in one step.
            if (!tmp.renameTo(file)) {
                LogHelper.e(TAG, "cannot store " + url);
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "download " + url + " failed: " + e);
            // Removes a partial .tmp left by a failed read or write; the final file was never
            // written.
            tmp.delete();
        }
    }
}
