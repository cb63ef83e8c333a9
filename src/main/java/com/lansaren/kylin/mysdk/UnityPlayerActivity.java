/*
 * Hosts a UnityPlayer as the whole content view of an Activity without a title bar, and forwards
 * each lifecycle, new-intent and focus event to it. The engine therefore pauses, resumes, sees new
 * intents and is torn down together with the Activity.
 */
package com.lansaren.kylin.mysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

/** Activity hosting the engine's view; forwards the lifecycle to the UnityPlayer as Unity's template does. */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // started the Activity.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy, the reverse of the other callbacks,
        // which call super first.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
