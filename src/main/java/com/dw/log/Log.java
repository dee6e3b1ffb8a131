package com.dw.log;

/**
 * Front of the file log; every call goes to the implementation set by setLogImp and is dropped
 * while none is set.
 */
public class Log
{
	public interface LogImp
	{
		void logI(String tag, String msg);

		void appenderFlush(boolean isSync);

		void appenderClose();
	}

	/**
	 * Null until setLogImp, and every call is dropped while it is null, so lines logged before
	 * setup are lost, not held back.
	 */
	private static LogImp logImp = null;

	/**
	 * Passing null turns logging off again.
	 */
	public static void setLogImp(LogImp imp)
	{
		logImp = imp;
	}

	public static void i(String tag, String msg)
	{
		if(logImp != null)
			logImp.logI(tag, msg);
	}

	public static void appenderFlush(boolean isSync)
	{
		if(logImp != null)
			logImp.appenderFlush(isSync);
	}

	public static void appenderClose()
	{
		if(logImp != null)
			logImp.appenderClose();
	}
}
