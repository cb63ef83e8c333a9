/*
 * Static holder shared by the SDK. init stores the application context and setCurrentActivity
 * stores the game's current activity. The dispatch methods call the registered lifecycle listeners
 * in registration order.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Application-level proxy: the global context, the current activity and the SDK lifecycle broadcast. */
public final class RiverSDKApplicationProxy {

    /** Receives the SDK lifecycle events. */
    public interface SDKLifecycleCallback {
        void onInit();

        void onLogin();

        void onEnterServer();

        void onLogout();

        void onDestroy();
    }

    private static Context context;
    private static Activity currentActivity;
    /**
     * Copy-on-write, so registering during a dispatch is allowed. The running loop keeps its
     * snapshot, and the new listener is first called on the next dispatch.
     */
    private static final List<SDKLifecycleCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private RiverSDKApplicationProxy() {
    }

    /** Stores the application context of {@code ctx}. */
    public static void init(Context ctx) {
        // Storing the application context keeps no activity alive through this static.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void registerSDKLifecycleCallbacks(SDKLifecycleCallback callback) {
        // There is no duplicate check, so a listener registered twice is called twice per
        // dispatch.
        CALLBACKS.add(callback);
    }

    public static void dispatchInit() {
        for (SDKLifecycleCallback cb : CALLBACKS) {
            cb.onInit();
        }
    }

    public static void dispatchLogin() {
        for (SDKLifecycleCallback cb : CALLBACKS) {
            cb.onLogin();
        }
    }

    public static void dispatchLogout() {
        for (SDKLifecycleCallback cb : CALLBACKS) {
            cb.onLogout();
        }
    }

    public static void dispatchDestroy() {
        for (SDKLifecycleCallback cb : CALLBACKS) {
            cb.onDestroy();
        }
    }
}
