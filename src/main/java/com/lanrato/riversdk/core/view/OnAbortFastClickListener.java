package com.lanrato.riversdk.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to onClickProxy only when at least minInterval ms have
 * passed since the last one it passed on; quicker clicks go to onClickTooFast.
 */
public abstract class OnAbortFastClickListener implements View.OnClickListener {
    private final long minInterval;
    /**
     * -1 means no click has passed yet, so the first click always passes.
     */
    private long lastClickTime = -1;

    public OnAbortFastClickListener(long minInterval, String tag) {
        this.minInterval = minInterval;
    }

    @Override
    public void onClick(View v) {
        // Monotonic, so wall-clock changes do not affect the interval.
        long now = SystemClock.elapsedRealtime();
        // Blocked clicks do not move the timer. With minInterval 500, clicks at 0, 300 and 600 ms
        // pass at 0 and 600.
        if (lastClickTime >= 0 && now - lastClickTime < minInterval) {
            onClickTooFast(v);
            return;
        }
        lastClickTime = now;
        onClickProxy(v);
    }

    public abstract void onClickProxy(View v);

    public abstract void onClickTooFast(View v);
}
