/*
 * Appends a static call counter to a string and sends it to Unity's TestScript.OnReceive.
 */
package com.lansaren.kylin.demo;

import com.unity3d.player.UnityPlayer;

public class Test
{
		public static int TestInt;
		public static void TestFun(String param)
		{
			// The counter starts at 0, so the first call with "x" sends "x1".
			TestInt += 1;
			SendSDKMessage(param + String.valueOf(TestInt));
		}

		public static void SendSDKMessage(String param)
		{
			UnityPlayer.UnitySendMessage("TestScript","OnReceive", param);
		}
}
