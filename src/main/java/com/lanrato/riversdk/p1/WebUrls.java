package com.lanrato.riversdk.p1;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.urls.UrlManager;

/**
 * The SDK's web page addresses (all under the server address setting) and URL helpers.
 */
public class WebUrls {

    private static String page(String path) {
        // Every page here uses host type 3, the same host as the captcha page.
        return UrlManager.getInstance().getUrl(3, path);
    }

    /**
     * url with each entry of params appended as a query parameter.
     */
    public static String appendParams(String url, Bundle params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            // Values pass through String.valueOf, so a null value is sent as the text "null". A
            // key already present in url is added again, not replaced.
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.build().toString();
    }

    /**
     * The DMA consent page.
     */
    public static String getDmaConsentUrl() {
        return page("web/dma_consent");
    }

    /**
     * A link completed to a full URL (a relative path goes under the server address).
     */
    public static String completeUrl(String url) {
        // Null or empty links are returned as given, without completion.
        return TextUtils.isEmpty(url) ? url : UrlManager.getInstance().completeUrl(url);
    }

    /**
     * The web privacy consent page.
     */
    public static String getPrivacyConsentUrl() {
        return page("web/privacy_consent");
    }

    /**
     * The Korean privacy consent page.
     */
    public static String getKoreaPrivacyUrl() {
        return page("web/privacy_korea");
    }

    /**
     * The privacy policy.
     */
    public static String getPrivacyPolicyUrl() {
        return page("web/privacy");
    }

    /**
     * The terms of service.
     */
    public static String getTermsUrl() {
        return page("web/terms");
    }
}
