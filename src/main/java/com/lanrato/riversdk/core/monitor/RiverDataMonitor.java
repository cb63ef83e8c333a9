/*
 * Gives the SDK one place to send tracking events. Every track method forwards its name and
 * arguments to log, which writes a single info line under TAG, so no call changes any state.
 * Callers include CustomDialog, which reports each button click before dismissing.
 */
package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;

import java.util.Arrays;
import java.util.Map;

/**
 * Analytics and event tracking. The analytics service is not rebuilt: each call is logged with
 * tag "RiverDataMonitor" as its method name and arguments.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";
    /**
     * One shared instance; the class holds no fields, so concurrent calls share nothing.
     */
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Arrays.toString prints arguments by toString, nulls as "null". For example,
     * trackRegisterFailed(5, "busy") logs "trackRegisterFailed [5, busy]", and trackShowPrivacy
     * logs "trackShowPrivacy []".
     */
    private static void log(String method, Object... args) {
        LogHelper.i(TAG, method + " " + Arrays.toString(args));
    }

    public void trackUseLoginCache(String event, Map<String, Object> data) {
        log("trackUseLoginCache", event, data);
    }

    public void trackNetDecryptFailed(String type, String url, String body, String key, String msg) {
        log("trackNetDecryptFailed", type, url, body, key, msg);
    }

    public void trackNetEncryptFailed(String type, String url, String content, String key, String msg) {
        log("trackNetEncryptFailed", type, url, content, key, msg);
    }

    public void trackPurchaseFailed(Object orderTrack, PlatformInfo.Platform platform, Map<String, Object> data) {
        log("trackPurchaseFailed", orderTrack, platform, data);
    }

    public void trackPurchaseEvent(String eventName, Object orderTrack, Map<String, Object> data) {
        log("trackPurchaseEvent", eventName, orderTrack, data);
    }

    public void trackCaptchaVerifyCancel(String appId) {
        log("trackCaptchaVerifyCancel", appId);
    }

    public void trackCaptchaVerifyFailed(String appId, String errorCode, String errorMessage) {
        log("trackCaptchaVerifyFailed", appId, errorCode, errorMessage);
    }

    public void trackRegisterFailed(int code, String msg) {
        log("trackRegisterFailed", code, msg);
    }

    /**
     * The four-argument overload below adds the login step to the same log line.
     */
    public void trackLoginFailed(UserType userType, int code, String msg) {
        log("trackLoginFailed", userType, code, msg);
    }

    public void trackLoginFailed(UserType userType, String step, int code, String msg) {
        log("trackLoginFailed", userType, step, code, msg);
    }

    public void trackShowPrivacy() {
        log("trackShowPrivacy");
    }

    /**
     * source is the dialog or screen that owns the clicked view.
     */
    public void trackViewClick(Object source, View view) {
        log("trackViewClick", source, view);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        log("addTrackNetworkInterceptor", interceptor);
    }
}
