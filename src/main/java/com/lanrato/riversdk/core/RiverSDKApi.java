package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.core.activity.ProxyActivity;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.j;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;
import com.lanrato.riversdk.core.eventbus.ISubscriber;
import com.lanrato.riversdk.core.eventbus.RiverEventBus;
import com.lanrato.riversdk.core.eventbus.model.DefaultEventType;
import com.lanrato.riversdk.core.eventbus.model.SDKEvent;
import com.lanrato.riversdk.core.eventbus.model.ThreadMode;
import com.lanrato.riversdk.core.login.cache.LoginCacheManager;
import com.lanrato.riversdk.core.model.SdkManager;
import com.lanrato.riversdk.core.model.e;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl;
import com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin.FBWebLoginImpl;
import com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin.TwitterWebLoginImpl;
import com.lanrato.riversdk.global.login.weblogin.BaseWebLogin;
import com.lanrato.riversdk.global.penetrate.MIRManager;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;
import com.lanrato.riversdk.r.Resupply;
import com.lanrato.riversdk.r1$5.a_2;

import java.util.HashMap;
import java.util.Map;

/** The public SDK facade the game calls: init, lifecycle, auto login, switch account and exit. */
public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    /** Path of the cloud settings on the SDK server. */
    private static final String CLOUD_SETTINGS_PATH = "sdk/cloud_settings";

    private static final RiverSDKApi INSTANCE = new RiverSDKApi();

    private final LeisureLoginManagerImpl loginManager = new LeisureLoginManagerImpl();
    /** The web logins whose pages answer through the game activity's onActivityResult. */
    private final BaseWebLogin[] webLogins = {new FBWebLoginImpl(), new TwitterWebLoginImpl()};

    private RiverSDKApi() {
        // An account switch answers the game's switch callback with the event's code and params;
        // an SDK logout answers it with code 1 and isLogout "1".
        RiverEventBus.INSTANCE.subscribe(new ISubscriber<SDKEvent>(ThreadMode.POSTING, DefaultEventType.SWITCH_ACCOUNT, true, false, 0, false) {
            @Override
            public void onReceive(SDKEvent event) {
                Map<String, String> data = new HashMap<>(event.getParams());
                data.put("msg", event.getMsg());
                answerSwitchAccount(event.getCode(), data);
            }
        });
        RiverEventBus.INSTANCE.subscribe(new ISubscriber<SDKEvent>(ThreadMode.POSTING, DefaultEventType.LOGOUT, true, false, 0, false) {
            @Override
            public void onReceive(SDKEvent event) {
                Map<String, String> data = new HashMap<>(event.getParams());
                data.put("isLogout", "1");
                answerSwitchAccount(1, data);
            }
        });
    }

    public static RiverSDKApi getInstance() {
        return INSTANCE;
    }

    /** Sets the SDK going from the settings file, then answers packageName, gid, pid, ptCode and device. */
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        Context context = activity.getApplicationContext();
        RiverSDKApplicationProxy.init(context);
        RiverSDKApplicationProxy.setCurrentActivity(activity);
        e model = e.n();
        SDKCloudSettingsMgr.INSTANCE.init(context, a_2.d().a(1, CLOUD_SETTINGS_PATH));
        LoginCacheManager.INSTANCE.initialize(context);
        MIRManager.INSTANCE.penetrateData(context);
        ShowPurchaseMsgsAction.INSTANCE.init(context);
        ShowPurchaseMsgsAction.INSTANCE.initFromRemoteConfig(FirebaseRemoteConfig.getInstance());
        Resupply.instance().start();
        new GlobalWebviewInterceptor(new WebViewCacheInterceptor.Config(context)).getStaticResourceList(new j<CacheEntryData>() {
            @Override
            public void onSuccess(int code, CacheEntryData result) {
                LogHelper.i(TAG, "web cache list: preload " + result.getPreload());
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, "web cache list error: " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "web cache list failed: " + msg);
            }
        });
        RiverSDKApplicationProxy.dispatchInit();

        Map<String, String> data = new HashMap<>();
        data.put("packageName", model.t());
        data.put("gid", model.y().getStringData("GAMECODE"));
        data.put("pid", model.y().getStringData("PRODUCTID"));
        data.put("ptCode", model.y().getStringData("PTCODE"));
        data.put("device", SdkManager.getInstance().getDeviceId());
        callback.onResult(1, data);
    }

    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate " + activity);
        RiverSDKApplicationProxy.setCurrentActivity(activity);
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart " + activity);
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume " + activity);
        RiverSDKApplicationProxy.setCurrentActivity(activity);
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy " + activity);
        RiverSDKApplicationProxy.dispatchDestroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent " + intent);
        ProxyActivity.dispatchNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        for (BaseWebLogin webLogin : webLogins) {
            webLogin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Keeps the callback that an account switch or an SDK logout answers. */
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        SDKCallbackInstance.a().register(SDKCallbackInstance.SDKCallbackType.SWITCH_ACCOUNT, callback);
    }

    /** Asks the player whether to leave; yes answers code 1 and finishes the activity, no keeps it. */
    public void sqSDKExitGame(final Activity activity, final SDKCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getString(activity, "r1_exit_game_message"))
                .setPositiveButton(ResourceUtils.getString(activity, "r1_exit_game_confirm"), (dialog, which) -> {
                    callback.onResult(1, new HashMap<>());
                    activity.finish();
                })
                .setNegativeButton(ResourceUtils.getString(activity, "r1_exit_game_cancel"), null)
                .show();
    }

    /** Logs in with the stored login type (anonymous by default) and answers the login result map. */
    public void sqSDKAutoLogin(Activity activity, final SDKCallback callback) {
        SDKCallbackInstance.a().register(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        loginManager.autoLogin(activity, new LoginCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                callback.onResult(1, result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onResult(0, msgMap(msg));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onResult(0, msgMap(msg));
            }
        });
    }

    private static Map<String, String> msgMap(String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("msg", msg);
        return data;
    }

    private static void answerSwitchAccount(int code, Map<String, String> data) {
        Object callback = SDKCallbackInstance.a().c(SDKCallbackInstance.SDKCallbackType.SWITCH_ACCOUNT);
        if (callback != null) {
            ((SDKCallback) callback).onResult(code, data);
        }
    }
}
