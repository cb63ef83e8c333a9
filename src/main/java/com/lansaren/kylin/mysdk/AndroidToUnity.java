package com.lansaren.kylin.mysdk;

import com.unity3d.player.UnityPlayer;

/** The Android-to-Unity bridge: sends SDK results to the game's SDK receiver object. */
public class AndroidToUnity {
    /** The game object in the Unity scene that receives the SDK messages. */
    public static final String GAME_OBJECT = "SDKReceiver";

    private static final AndroidToUnity INSTANCE = new AndroidToUnity();

    public static AndroidToUnity instance() {
        return INSTANCE;
    }

    public void SendSDKMessage(String method, String message) {
        // The scene object must be named exactly GAME_OBJECT and have a method named method that
        // takes one string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }
}
