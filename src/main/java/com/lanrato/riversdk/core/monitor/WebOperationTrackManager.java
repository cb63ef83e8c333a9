package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.common.log.LogHelper;

/** Tracks web page operations by URL; the analytics service is not rebuilt, so it logs them. */
public class WebOperationTrackManager {
    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs the URL; the page load is neither changed nor stopped.
     */
    public void interceptUrl(String url) {
        LogHelper.i("WebOperationTrackManager", "interceptUrl " + url);
    }
}
