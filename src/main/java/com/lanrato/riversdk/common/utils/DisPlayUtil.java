package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** Display and density helpers. */
public class DisPlayUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds half up for positive dp. At density 2.625, 10dp is 26.25, which gives
        // 26; at density 1.5, 1dp is 1.5 + 0.5, which gives 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A dp length in px (same as {@link #dip2px}). */
    public static int toDp(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static boolean isScreenPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Immersive full screen (navigation and status bars hidden) while the window has focus. */
    public static void hideNavigationBar(Activity activity, boolean hasFocus) {
        // Without focus nothing changes, so call this from onWindowFocusChanged each time focus
        // returns.
        if (!hasFocus) {
            return;
        }
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly before they hide again. The
        // LAYOUT_ flags keep the content from resizing when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
