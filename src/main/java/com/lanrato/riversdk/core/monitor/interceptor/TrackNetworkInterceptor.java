package com.lanrato.riversdk.core.monitor.interceptor;

/** Decides whether a network URL is taken by a tracker ({@code true}) or left alone. */
public interface TrackNetworkInterceptor {
    /**
     * Returning false leaves the URL to the normal request path.
     */
    boolean intercept(String url);
}
