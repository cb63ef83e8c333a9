package com.lanrato.stubsignin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stands in for the Facebook Login SDK and the Google Sign-In SDK. It signs in the account named
 * by the setting STUB_FACEBOOK_ACCOUNT / STUB_GOOGLE_ACCOUNT (src/main/assets/riversdk_config.properties),
 * or the one a test gives {@link #setAccount}, and answers cancel when none is named. Answers come
 * on the main looper, as the real SDKs' do.
 */
public final class SignInStandIn {

    public static final SignInStandIn FACEBOOK = new SignInStandIn("STUB_FACEBOOK_ACCOUNT", "fb", "accessToken", "businessToken");
    public static final SignInStandIn GOOGLE = new SignInStandIn("STUB_GOOGLE_ACCOUNT", "gp", "authCode", "idToken");

    /** The sign-in answer: the account's userId and two tokens, cancel, or an SDK error. */
    public interface Callback {
        void onSuccess(Bundle account);

        void onCancel();

        void onError(String msg);
    }

    private final String settingKey;
    private final String prefix;
    private final String tokenKey;
    private final String secondTokenKey;
    private String account;
    private boolean accountSet;
    private String signedIn;

    private SignInStandIn(String settingKey, String prefix, String tokenKey, String secondTokenKey) {
        this.settingKey = settingKey;
        this.prefix = prefix;
        this.tokenKey = tokenKey;
        this.secondTokenKey = secondTokenKey;
    }

    /** For tests: the account to sign in from now on (null or "" answers cancel). */
    public void setAccount(String account) {
        this.account = account;
        this.accountSet = true;
    }

    public void signIn(Context context, final Callback callback) {
        final String name = accountSet ? account : setting(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                signedIn = name;
                // The userId and tokens are built from the account name, while Facebook and Google
                // issue real ones.
                Bundle result = new Bundle();
                result.putString("userId", prefix + "_" + name);
                result.putString(tokenKey, prefix + "-token-" + name);
                result.putString(secondTokenKey, prefix + "-" + secondTokenKey + "-" + name);
                callback.onSuccess(result);
            }
        });
    }

    public void signOut() {
        signedIn = null;
    }

    /** The account signed in now, or null. */
    public String getSignedInAccount() {
        return signedIn;
    }

    private String setting(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("riversdk_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(settingKey);
    }
}
