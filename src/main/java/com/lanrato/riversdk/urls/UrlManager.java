package com.lanrato.riversdk.urls;

/** Builds request URLs; delegates to the URL manager {@code r1$5.a_2}. */
public class UrlManager {
    private static final UrlManager INSTANCE = new UrlManager();

    public static UrlManager getInstance() {
        return INSTANCE;
    }

    public String getUrl(int hostType, String path) {
        return com.lanrato.riversdk.r1$5.a_2.d().a(hostType, path);
    }
}
