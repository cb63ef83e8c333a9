package com.lanrato.riversdk.r1$5;

import android.net.Uri;

import com.lanrato.riversdk.core.model.SDKInformation;

/** The URL manager: every host type maps to the SERVER_URL setting (which ends in "/"). */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 d() {
        return INSTANCE;
    }

    /** The full domain for the host type, ending in "/". */
    public String a(int hostType) {
        return SDKInformation.getInstance().getAppData().getStringData("SERVER_URL");
    }

    public String a(int hostType, String path) {
        return a(hostType) + path;
    }

    /** Returns the url unchanged unless it is relative, in which case it is put under SERVER_URL. */
    public String a(String url) {
        if (url == null || Uri.parse(url).getScheme() != null) {
            return url;
        }
        return a(0) + (url.startsWith("/") ? url.substring(1) : url);
    }
}
