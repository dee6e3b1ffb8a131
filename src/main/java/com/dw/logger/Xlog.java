/*
 * Wraps a native file logger whose libraries are loaded by the static block. init opens log
 * folders under the activity's internal and external files directories. write calls init lazily,
 * and mInitialized gates write and flush; close clears it so a later write reopens.
 */
package com.dw.logger;

import android.app.Activity;

import com.dw.log.Log;
import com.unity3d.player.UnityPlayer;

public class Xlog
{
	public static Activity mContext = UnityPlayer.currentActivity;
	private static final String TAG = "dw_xlog";

	private static boolean mInitialized = false;

	public static void init()
	{
		String externalDir = mContext.getExternalFilesDir(null) + "/Logs";
		String internalDir = mContext.getFilesDir() + "/Logs";
		try
		{
			com.dw.log.Xlog.open(false, 1, 0, internalDir,
					externalDir, TAG, "");
			com.dw.log.Xlog.setConsoleLogOpen(false);
			Log.setLogImp(new com.dw.log.Xlog());
			mInitialized = true;
		} catch(Exception e)
		{
			mInitialized = false;
			e.printStackTrace();
		}
	}

	/**
	 * Load failures are only printed, so init later fails and mInitialized stays false.
	 */
	static
	{
		try
		{
			System.loadLibrary("stlport_shared");
			System.loadLibrary("xlog");
		} catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	public static void write(String str)
	{
		// Tried again on every write until an init succeeds.
		if(!mInitialized)
			init();
		if(!mInitialized)
		{
			// Goes to logcat through DWLogger with no Xlog copy, so this cannot recurse back into
			// write.
			DWLogger.warning(TAG, "logger is not initialized.");
			return;
		}
		try
		{
			Log.i(TAG, str);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void flush()
	{
		if(!mInitialized)
		{
			DWLogger.warning(TAG, "logger is not initialized.");
			return;
		}
		Log.appenderFlush(false);
	}

	public static void close()
	{
		mInitialized = false;
		
		Log.appenderFlush(false);
		Log.appenderClose();
	}
}
