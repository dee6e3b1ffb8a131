/*
 * Copies the assets listed in a manifest out of the APK expansion zip into a destination folder,
 * on the calling thread. expandOBB opens the zip, parses the manifest into mFileInforMap, copies
 * the manifest itself and then expands each listed file. It reports progress and finally success
 * or the error text to the listener. All state, including a shared 1 MB buffer, lives in static
 * fields, so two expansions must not run at the same time.
 */
package com.dw.obbHelper;

import android.content.Context;

import com.dw.logger.DWLogger;
import com.dw.obbZipfile.APKExpansionSupport;
import com.dw.obbZipfile.ZipResourceFile;
import com.dw.utils.FileUtils;
import com.dw.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OBBHelper
{
	private static final String TAG = "OBBHelper";
	private static byte[] buffer = null;
	private static HashMap<String, String> mFileInforMap = null;
	private static ZipResourceFile zipResourceFile = null;
	private static OBBUpdateListener mListener = null;

	public static void expandOBB(String destRoot, Context context, int mainVersion,
			int patchVersion, String manifest, boolean checkCRC, OBBUpdateListener listener)
	{
		mListener = listener;
		String _error = "";
		boolean _success = false;
		try
		{
			zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(context,
					mainVersion, patchVersion);
			InputStream is = zipResourceFile.getInputStream(manifest);
			loadAssetsInfo(is, checkCRC);
			// 读取清单时流已被读完，重新打开再拷贝
			copyInputStreamToFile(zipResourceFile.getInputStream(manifest), destRoot + "/" + manifest); // 拷贝清单文件
			expandAssetsFromOBB(destRoot, checkCRC);
			_success = true;
		} catch(Exception e)
		{
			_error = SystemUtils.getExceptionError(e);
			DWLogger.error(TAG, true, "failed to expandOBB: %s", _error);
			e.printStackTrace();
		}
		// Reached after both the success and the failure path; on success the error string is
		// empty.
		listener.OnOBBFinished(_success, _error);
	}

	private static void copyInputStreamToFile(InputStream in, String toFilePath)
			throws IOException
	{
		if(buffer == null)
			buffer = new byte[1024 * 1024];

		FileUtils.createFile(toFilePath);
		try (in; FileOutputStream out = new FileOutputStream(toFilePath))
		{
			int read;
			// Stops at the first read returning 0 or -1; the try header closes the input as well
			// as the output.
			while((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
			out.flush();
		}
	}

	/**
	 * Each manifest line maps a file name to the expected CRC when checkCRC is set, otherwise to
	 * the expected length as text, matching what expandAssetsFromOBB computes from the file on
	 * disk. Clearing first drops entries left from an earlier call.
	 */
	private static void loadAssetsInfo(InputStream is, boolean checkCRC)
			throws IOException
	{
		if(mFileInforMap == null)
			mFileInforMap = new HashMap<String, String>();
		mFileInforMap.clear();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(is)))
		{
			String line;
			while((line = in.readLine()) != null)
			{
				String[] parts = line.split(",");
				// fileName,crc32,length
				if(parts.length >= 2)
					mFileInforMap
							.put(parts[0], checkCRC ? parts[1] : parts[2]);
			}
		}
	}

	private static void expandAssetsFromOBB(String destDir,	boolean checkCRC) throws IOException
	{
		// 记录列表
		int totalCount = mFileInforMap.size();
		int curCount = 0;

		// Progress is reported before each file is handled, so with 4 files it sends 0, 25, 50, 75
		// and never 100 here. totalCount is nonzero whenever the loop body runs.
		for(String fileName : mFileInforMap.keySet())
		{
			// 设置进度
			mListener.OnOBBProgress(Math.min(curCount * 100 / totalCount, 100));
			++curCount;

			// 文件校验
			String destFilePath = destDir + "/" + fileName;
			File f = new File(destFilePath);
			if(f.isFile())
			{
				// 校验文件
				String curHashCode = checkCRC ? FileUtils
						.getFileCrc(destFilePath)
						: FileUtils.getFileLength(destFilePath) + "";
				// A file is skipped only when it exists and its CRC or length string equals the
				// manifest value; otherwise it is copied again over the old one.
				if(curHashCode != null && !curHashCode.isEmpty())
				{
					if(curHashCode.equals(mFileInforMap.get(fileName)))
						continue;
				}
			}

			// 拷贝文件
			InputStream in = zipResourceFile.getInputStream(fileName);
			FileUtils.createFile(destFilePath);
			File outFile = new File(destFilePath);
			try (in; FileOutputStream out = new FileOutputStream(outFile))
			{
				if(buffer == null)
					buffer = new byte[1024 * 1024];
				int read;
				while((read = in.read(buffer)) > 0)
					out.write(buffer, 0, read);
				out.flush();
			}
		}
	}
}
