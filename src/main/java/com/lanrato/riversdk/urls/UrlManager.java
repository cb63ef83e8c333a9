package com.lanrato.riversdk.urls;

import android.net.Uri;

import com.lanrato.riversdk.core.model.SDKInformation;

/** The URL manager: every host type maps to the SERVER_URL setting (which ends in "/"). */
public class UrlManager {
    private static final UrlManager INSTANCE = new UrlManager();

    public static UrlManager getInstance() {
        return INSTANCE;
    }

    /** The full domain for the host type, ending in "/". */
    public String getDomain(int hostType) {
        // hostType is not used, so every host type gets the same SERVER_URL.
        return SDKInformation.getInstance().getAppData().getStringData("SERVER_URL");
    }

    public String getUrl(int hostType, String path) {
        return getDomain(hostType) + path;
    }

    /** Returns the url unchanged unless it is relative, in which case it is put under SERVER_URL. */
    public String completeUrl(String url) {
        // null and absolute urls (anything with a scheme, such as https:) pass through unchanged.
        if (url == null || Uri.parse(url).getScheme() != null) {
            return url;
        }
        // One leading slash is dropped because SERVER_URL ends in "/". For example, "/a/b" becomes
        // SERVER_URL + "a/b".
        return getDomain(0) + (url.startsWith("/") ? url.substring(1) : url);
    }
}
