package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * A bare host activity whose behaviour comes from a {@link ProxyPresenter} class named in the
 * intent. The presenter is created reflectively through its (Bundle) constructor (it may be
 * private) and gets onCreate, onNewIntent and onBackPressed.
 */
public class ProxyActivity extends Activity {

    private static final String TAG = "ProxyActivity";
    private static final String KEY_PRESENTER = "KEY_PROXY_PRESENTER";
    private static final String KEY_EXTRAS = "KEY_PROXY_EXTRAS";

    /**
     * Weak, so a finished ProxyActivity can be collected even while referenced here.
     */
    private static WeakReference<ProxyActivity> current = new WeakReference<>(null);

    private ProxyPresenter presenter;

    public static void startActivity(Activity activity, String presenterClassName, Bundle extras) {
        Intent intent = new Intent(activity, ProxyActivity.class);
        intent.putExtra(KEY_PRESENTER, presenterClassName);
        intent.putExtra(KEY_EXTRAS, extras);
        activity.startActivity(intent);
    }

    /**
     * Hands an intent that reached another activity (for example a deep link arriving at the game's
     * activity) to the presenter of the live ProxyActivity, if there is one.
     */
    public static void dispatchNewIntent(Intent intent) {
        ProxyActivity activity = current.get();
        // Intents are dropped when there is no presenter or the activity is finishing.
        if (activity != null && activity.presenter != null && !activity.isFinishing()) {
            activity.presenter.onNewIntent(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra(KEY_PRESENTER);
        Bundle extras = getIntent().getBundleExtra(KEY_EXTRAS);
        try {
            // getDeclaredConstructor also finds private constructors, and setAccessible lets them
            // be called. A null or unknown class name lands in the catch.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(Bundle.class);
            constructor.setAccessible(true);
            // Presenters always get a Bundle, never null.
            presenter = (ProxyPresenter) constructor.newInstance(extras != null ? extras : new Bundle());
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot create presenter " + className + ": " + e);
            // Without a presenter the activity closes itself and does not become current.
            finish();
            return;
        }
        // Set before presenter.onCreate, so intents dispatched during it already reach this
        // activity.
        current = new WeakReference<>(this);
        presenter.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The presenter is null when creation failed and the activity is finishing.
        if (presenter != null) {
            presenter.onNewIntent(this, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears only if no newer ProxyActivity has taken over the reference.
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }

    /**
     * The behaviour of a ProxyActivity. Subclasses need a (Bundle) constructor.
     */
    public abstract static class ProxyPresenter {

        /**
         * ProxyActivity calls only a (Bundle) constructor, reflectively; other constructors are
         * never used.
         */
        public ProxyPresenter(Bundle extras) {
        }

        public abstract void onCreate(Activity activity);

        public void onNewIntent(Activity activity, Intent intent) {
        }

        /**
         * Closes the activity.
         */
        public void onBackPressed(Activity activity) {
            // Override this to intercept back; the default just closes the activity.
            activity.finish();
        }
    }
}
