package com.lanrato.riversdk.core.webveiew.model;

import java.util.List;

/**
 * The web cache list from {@code webview_op/pull} (Gson model): the html pages, the preload switch
 * (1 = on) and the resources to cache.
 */
public class CacheEntryData {

    private List<String> htmls;
    /**
     * 1 turns preload on; Gson leaves 0 when the field is missing.
     */
    private int preload;
    /**
     * Null when absent; downloadAll then does nothing.
     */
    private List<CacheEntry> lists;

    public List<String> getHtmls() {
        return htmls;
    }

    public void setHtmls(List<String> htmls) {
        this.htmls = htmls;
    }

    public int getPreload() {
        return preload;
    }

    public List<CacheEntry> getLists() {
        return lists;
    }
}
