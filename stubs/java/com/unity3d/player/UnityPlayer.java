// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not part of this
// project): a plain view with the engine's lifecycle calls as no-ops; UnitySendMessage prints each
// message and records it in SENT for runs and tests to read.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Unity engine view; records the messages sent to the game. */
public class UnityPlayer extends FrameLayout {

    /** One message sent to the game: {gameObject, method, message}. */
    public static final List<String[]> SENT = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        SENT.add(new String[]{gameObject, method, message});
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void newIntent(Intent intent) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
