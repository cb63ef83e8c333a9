package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.global.pnck.BuildConfig;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.cloudsettings.RiverSDKSettings;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Central SDK information holder: the settings file (app data and switches), device and app facts,
 * and the cloud settings. SdkManager and RiverCoreModel delegate here.
 */
public class SDKInformation {
    /** The settings file in assets, read once. */
    public static final String CONFIG_FILE = "riversdk_config.properties";
    private static final String DEVICE_SP_FILE = "RIVERSDK_DEVICE_SP_FILE";
    private static final String KEY_UE_ANDROID_ID = "UE_ANDROID_ID";

    private static final SDKInformation INSTANCE = new SDKInformation();

    private DataBundle settings;

    private SDKInformation() {
    }

    public static SDKInformation getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return RiverSDKApplicationProxy.getContext();
    }

    /** Reads the settings file from the application's assets on first use. */
    private synchronized DataBundle settings() {
        // Synchronized, so the file is read once even when first calls come at the same time.
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = context().getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (IOException ex) {
                // A missing or unreadable file throws; settings stays null, so the next call reads
                // again.
                throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, ex);
            }
            DataBundle bundle = new DataBundle();
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so "true " reads as true in getBoolData.
                bundle.putStringData(key, properties.getProperty(key).trim());
            }
            settings = bundle;
        }
        return settings;
    }

    /** Game/app data from the settings file ({@code getStringData}). */
    public DataBundle getAppData() {
        return settings();
    }

    /** SDK switches from the settings file ({@code getBoolData}). */
    public DataBundle getConfig() {
        // The same bundle as getAppData, since both read the one settings file.
        return settings();
    }

    /** The device's ANDROID_ID ("" when the system has none). */
    public String getAndroidId() {
        // On Android 8.0 and later ANDROID_ID differs per app signing key and user, and it changes
        // after a factory reset.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The package name. */
    public String getPackageName() {
        return context().getPackageName();
    }

    /** The SDK version code. */
    public String getVersionCode() {
        // BuildConfig here is the imported com.global.pnck one.
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    /** The SDK version name. */
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /** The Google Play advertising id; there is no Play services client here, so "". */
    public String getAdvertisingId() {
        return "";
    }

    /** An id made once per installation and kept in SharedPreferences. */
    public synchronized String getInstallId() {
        SharedPreferences sp = context().getSharedPreferences(DEVICE_SP_FILE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UE_ANDROID_ID, null);
        // Made on the first call, then kept until the app's data is cleared or the app is
        // reinstalled.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // Later calls see the id at once, even before the background write ends.
            sp.edit().putString(KEY_UE_ANDROID_ID, id).apply();
        }
        return id;
    }

    /** The device brand. */
    public String getBrand() {
        return Build.BRAND;
    }

    /** The store this build sells through. */
    public PlatformInfo.Platform getPlatform() {
        // Always Google Play in this build.
        return PlatformInfo.Platform.GOOGLEPLAY;
    }

    /** The cloud settings snapshot. */
    public RiverSDKSettings getRiverSDKSettings(Context ctx) {
        return SDKCloudSettingsMgr.INSTANCE.getRiverSDKSettings(ctx);
    }
}
