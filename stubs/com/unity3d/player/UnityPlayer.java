// Stand-in for Unity's player (the engine is not rebuilt): it keeps the current activity and
// logs each message sent to a Unity script under the tag "Unity", which is where a run or a test
// sees what reaches Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	/**
	 * Logs instead of calling Unity.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
