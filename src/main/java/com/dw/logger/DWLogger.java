/*
 * Sends tagged messages at four levels to Android logcat and, when asked, also to the Xlog file
 * logger. Logcat output for each level needs both a global debug switch and that level's switch.
 * Every formatted overload builds its text with Common.stringFormat and hands it to the matching
 * plain overload, so each level is gated in one place. The static switches are shared across the
 * whole process and start on until setDebugStatus or setVerbose changes them.
 */
package com.dw.logger;

import android.util.Log;

import com.talletra.SdkWrapper;
import com.dw.utils.Common;

public class DWLogger
{
	/**
	 * Prefixed to each caller tag, so a tag "OBB" appears in logcat as "DWLog_OBB".
	 */
	private static String TAG = "DWLog";
	/**
	 * Master switch for logcat output; when false no level prints to logcat, though Xlog writes
	 * still happen.
	 */
	private static boolean isDebug = true;
	private static boolean D = true;
	private static boolean W = true;
	private static boolean E = true;
	private static boolean I = true;

	/**
	 * Debug output stays on when either the argument or the ENABLE_LOG env key read through Common
	 * is true. A true verbose turns all four levels on; false leaves them as they were rather than
	 * turning them off.
	 */
	public static void setDebugStatus(boolean isDebug_, boolean verbose)
	{
		isDebug = isDebug_ || Common.getSuperEnvKey(SdkWrapper.mainActivity, "ENABLE_LOG");
		if(verbose)
			D = I = E = W = true;
	}

	/**
	 * 设置各个日志开关
	 */
	public static void setVerbose(boolean d, boolean i, boolean w, boolean e)
	{
		// Each flag only matters while isDebug is true.
		D = d;
		I = i;
		E = e;
		W = w;
	}

	/**
	 * debug模式调试日志
	 */
	public static void debug(String tag, String msg)
	{
		if(isDebug && D)
			Log.d(TAG + "_" + tag, msg);
	}

	public static void debug(String tag, String format, Object... args)
	{
		debug(tag, Common.stringFormat(format, args));
	}

	public static void debug(String tag, String msg, boolean writeToXlog)
	{
		if(isDebug && D)
			Log.d(TAG + "_" + tag, msg);

		// The file copy ignores isDebug and the level flags, so messages marked for Xlog are
		// recorded even with logcat silenced.
		if(writeToXlog)
			Xlog.write(Common.stringFormat("[%s_%s] %s", TAG, tag, msg));
	}

	public static void debug(String tag, boolean writeToXlog, String format,
			Object... args)
	{
		debug(tag, Common.stringFormat(format, args), writeToXlog);
	}

	public static void info(String tag, String msg)
	{
		if(isDebug && I)
			Log.i(TAG + "_" + tag, msg);
	}

	public static void info(String tag, String format, Object... args)
	{
		info(tag, Common.stringFormat(format, args));
	}

	public static void info(String tag, String msg, boolean writeToXlog)
	{
		if(isDebug && I)
			Log.i(TAG + "_" + tag, msg);

		if(writeToXlog)
			Xlog.write(Common.stringFormat("[%s_%s] %s", TAG, tag, msg));
	}

	public static void info(String tag, boolean writeToXlog, String format,
			Object... args)
	{
		info(tag, Common.stringFormat(format, args), writeToXlog);
	}

	public static void warning(String tag, String msg)
	{
		if(isDebug && W)
			Log.w(TAG + "_" + tag, msg);
	}

	public static void warning(String tag, String format, Object... args)
	{
		warning(tag, Common.stringFormat(format, args));
	}

	public static void warning(String tag, String msg, boolean writeToXlog)
	{
		if(isDebug && W)
			Log.w(TAG + "_" + tag, msg);

		if(writeToXlog)
			Xlog.write(Common.stringFormat("[%s_%s] %s", TAG, tag, msg));
	}

	public static void warning(String tag, boolean writeToXlog,
			String format, Object... args)
	{
		warning(tag, Common.stringFormat(format, args), writeToXlog);
	}

	public static void error(String tag, String msg)
	{
		if(isDebug && E)
			Log.e(TAG + "_" + tag, msg);
	}

	public static void error(String tag, String format, Object... args)
	{
		error(tag, Common.stringFormat(format, args));
	}

	public static void error(String tag, String msg, boolean writeToXlog)
	{
		if(isDebug && E)
			Log.e(TAG + "_" + tag, msg);

		if(writeToXlog)
			Xlog.write(Common.stringFormat("[%s_%s] %s", TAG, tag, msg));
	}

	public static void error(String tag, boolean writeToXlog, String format,
			Object... args)
	{
		error(tag, Common.stringFormat(format, args), writeToXlog);
	}

	/**
	 * The throwable goes to logcat as its own argument, so its stack trace is printed below the
	 * message.
	 */
	public static void error(String tag, String msg, Throwable tr)
	{
		if(isDebug && E)
			Log.e(TAG + "_" + tag, msg, tr);
	}

	public static void error(String tag, Throwable tr, String format,
			Object... args)
	{
		error(tag, Common.stringFormat(format, args), tr);
	}

	public static void error(String tag, String msg, Throwable tr,
			boolean writeToXlog)
	{
		if(isDebug && E)
			Log.e(TAG + "_" + tag, msg, tr);
		// Xlog takes a single string, so the stack trace is flattened into the text, while logcat
		// receives the throwable itself.
		if(writeToXlog)
			Xlog.write(Common.stringFormat("[%s_%s] %s %s", TAG, tag, msg,
					Log.getStackTraceString(tr)));
	}

	public static void error(String tag, boolean writeToXlog, Throwable tr,
			String format, Object... args)
	{
		error(tag, Common.stringFormat(format, args), tr, writeToXlog);
	}
}
