/*
 * Writes timestamped info lines to a daily text file once installed through Log.setLogImp. open
 * must run first: it creates the log folder, picks the file for the current day and keeps one
 * static writer, shared by all instances, that appends UTF-8 text. Before open and after
 * appenderClose, logI only echoes to logcat when console output is switched on.
 */
package com.dw.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain-text file appender: one file a day, logDir/namePrefix_yyyyMMdd.xlog, written through a
 * buffer that appenderFlush empties. No native code: the library, level, mode, cache dir and key
 * arguments are taken but not used.
 */
public class Xlog implements Log.LogImp
{
	private static Writer writer = null;
	private static boolean consoleLogOpen = false;

	public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
			String namePrefix, String pubKey) throws IOException
	{
		File dir = new File(logDir);
		if(!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create log dir: " + logDir);
		// The day is fixed when open runs, so a session running past midnight keeps writing to the
		// file it opened with.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		File file = new File(dir, namePrefix + "_" + day + ".xlog");
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),
				StandardCharsets.UTF_8));
	}

	public static void setConsoleLogOpen(boolean isOpen)
	{
		consoleLogOpen = isOpen;
	}

	@Override
	public void logI(String tag, String msg)
	{
		if(consoleLogOpen)
			android.util.Log.i(tag, msg);
		if(writer == null)
			return;
		// Each line is the time, " I/", the tag, ": " and the message, ended by a newline.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try
		{
			writer.write(time + " I/" + tag + ": " + msg + "\n");
		} catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void appenderFlush(boolean isSync)
	{
		// isSync is not read; flush always runs on the calling thread.
		try
		{
			if(writer != null)
				writer.flush();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void appenderClose()
	{
		try
		{
			if(writer != null)
				writer.close();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		writer = null;
	}
}
