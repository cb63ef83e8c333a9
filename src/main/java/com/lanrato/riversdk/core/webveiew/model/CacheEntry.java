package com.lanrato.riversdk.core.webveiew.model;

/**
 * One resource to cache for the web pages (Gson model of an entry of {@code lists}).
 */
public class CacheEntry {

    /**
     * Set only by Gson; null when the entry has no url field.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
