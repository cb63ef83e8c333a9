/*
 * Reads the intent in onCreate and takes one of two modes: with no content-view class it loads the
 * URL in a WebView from WebViewFactory, otherwise it builds the named view by reflection. At most
 * one of webView and contentView is set. The lifecycle overrides forward to contentView when the
 * view is an IView, calling it after super on the way up and before super on the way down.
 * onDestroy and back handling act on webView.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.view.IView;

import java.lang.reflect.Constructor;

/**
 * Hosts an SDK web page: either an SDKWebView for the URL in the intent, or the content view whose
 * class the intent names (created through its one-argument Activity/Context constructor; an
 * {@link IView} also gets the activity's lifecycle). The content view reads the URL and the extras
 * from the activity's intent.
 */
public class WebViewActivity extends Activity {

    private static final String TAG = "WebViewActivity";
    public static final String KEY_URL = "KEY_WEB_VIEW_URL";
    public static final String KEY_CONTENT_VIEW = "KEY_WEB_CONTENT_VIEW";

    private SDKWebView webView;
    private IView contentView;

    /**
     * The intent for a page; contentViewClassName and extras may be null.
     */
    public static Intent newIntent(Context context, String url, String contentViewClassName, Bundle extras) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Put after the extras, so these two keys win over keys of the same name inside extras.
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CONTENT_VIEW, contentViewClassName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String contentViewClass = getIntent().getStringExtra(KEY_CONTENT_VIEW);
        // A missing class name selects plain web mode.
        if (contentViewClass == null) {
            webView = WebViewFactory.getInstance().create(this);
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra(KEY_URL));
            return;
        }
        View view = createContentView(contentViewClass);
        if (view == null) {
            // A class that cannot be built closes the activity instead of leaving an empty screen.
            finish();
            return;
        }
        setContentView(view);
        // A view that is not an IView is shown but gets no lifecycle calls.
        if (view instanceof IView) {
            contentView = (IView) view;
            contentView.onCreate(this);
        }
    }

    private View createContentView(String className) {
        try {
            for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // Takes the first public one-argument constructor whose parameter type accepts
                // this activity, e.g. (Activity) or (Context). getConstructors lists only public
                // ones, in no fixed order.
                if (types.length == 1 && types[0].isInstance(this)) {
                    return (View) constructor.newInstance(this);
                }
            }
            LogHelper.e(TAG, "no (Activity) constructor in " + className);
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the constructor, ends here
            // and yields null.
            LogHelper.e(TAG, "cannot create " + className + ": " + e);
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (contentView != null) {
            contentView.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (contentView != null) {
            contentView.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (contentView != null) {
            contentView.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (contentView != null) {
            contentView.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (contentView != null) {
            contentView.onDestroy(this);
        }
        if (webView != null) {
            // Destroyed before super.onDestroy so the WebView's resources are released along with
            // the activity.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentView != null) {
            contentView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when there is none;
        // content views take no part in this.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
