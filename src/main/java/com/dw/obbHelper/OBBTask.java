/*
 * Runs the same manifest-driven expansion as an AsyncTask. doInBackground opens the expansion zip
 * from the Context argument, parses the manifest and copies every out-of-date file. Progress and
 * the result reach the listener on the main thread through onProgressUpdate and onPostExecute.
 * State is held per instance, so separate tasks do not share a buffer, and the result string is
 * empty on success and holds the error text otherwise.
 */
package com.dw.obbHelper;

import android.content.Context;
import android.os.AsyncTask;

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

public class OBBTask extends AsyncTask<Context, Integer, String>
{
	private static final String TAG = "OBBTask";
	private int _mainVersion;
	private int _patchVersion;
	private String _destRoot;
	private String _manifest;
	private boolean _checkCRC;
	private byte[] _buffer = null;
	private ZipResourceFile _zipResourceFile;
	private HashMap<String, String> _fileInforMap = null;
	
	private OBBUpdateListener _listener;

	public OBBTask(String destRoot, int mainVersion, int patchVersion, String manifest, boolean checkCRC, OBBUpdateListener listener)
	{
		_destRoot = destRoot;
		_mainVersion = mainVersion;
		_patchVersion = patchVersion;
		_manifest = manifest;
		_checkCRC = checkCRC;
		_listener = listener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Context... params)
	{
		String _error = "";
		try
		{
			// Only the first Context passed to execute is used.
			_zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(params[0], _mainVersion, _patchVersion);
			loadAssetsInfo(_checkCRC);
			expandAssetsFromOBB(_destRoot, _checkCRC);
		} catch(Exception e)
		{
			_error = SystemUtils.getExceptionError(e);
			DWLogger.error(TAG, true, "failed to expandOBB: %s", _error);
			e.printStackTrace();
		}
		return _error;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		_listener.OnOBBProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// An empty result counts as success. The references are then dropped, so the finished task
		// holds no zip, map, buffer or listener.
		_listener.OnOBBFinished(result.isEmpty(), result);
		_buffer = null;
		_zipResourceFile = null;
		_fileInforMap = null;
		_listener = null;
	}

	private void loadAssetsInfo(boolean checkCRC) throws IOException
	{
		if(_fileInforMap == null)
			_fileInforMap = new HashMap<String, String>();
		_fileInforMap.clear();
		InputStream is = _zipResourceFile.getInputStream(_manifest);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(is)))
		{
			String line;
			while((line = in.readLine()) != null)
			{
				String[] parts = line.split(",");
				// fileName,crc32,length
				if(parts.length >= 2)
					_fileInforMap.put(parts[0], checkCRC ? parts[1] : parts[2]);
			}
		}
	}

	/**
	 * Ends by always copying the manifest, even after the loop breaks on cancellation, so the
	 * destination holds the current manifest whichever files were skipped.
	 */
	private void expandAssetsFromOBB(String destDir, boolean checkCRC) throws IOException
	{
		// 记录列表
		int totalCount = _fileInforMap.size();
		int curCount = 0;

		// Cancellation is checked before each file, so it stops at a file boundary; a cancelled
		// AsyncTask gets onCancelled instead of onPostExecute, so the listener receives no
		// finished call. Progress runs from 0 to below 100, e.g. 0 and 50 for two files.
		for(String fileName : _fileInforMap.keySet())
		{
			// 检测是否取消了拷贝
			if(isCancelled())
				break;
			
			// 设置进度
			publishProgress(Math.min(curCount * 100 / totalCount, 100));
			++curCount;

			// 文件校验
			String destFilePath = destDir + "/" + fileName;
			File f = new File(destFilePath);
			if(f.isFile())
			{
				// 校验文件
				String curHashCode = checkCRC ? FileUtils.getFileCrc(destFilePath)
						: FileUtils.getFileLength(destFilePath) + "";
				// Same skip rule as OBBHelper: only an existing file whose CRC or length matches
				// the manifest is left alone.
				if(curHashCode != null && !curHashCode.isEmpty())
				{
					if(curHashCode.equals(_fileInforMap.get(fileName)))
						continue;
				}
			}
			
			// 拷贝文件
			copyFileFromOBB(fileName, destFilePath);
		}
		
		// 拷贝manifest永远都拷贝
		copyFileFromOBB(_manifest, destDir + "/" + _manifest); // 永远拷贝新的manifest
	}
	
	/**
	 * Creates the destination through FileUtils and streams the zip entry through the reused
	 * _buffer; the try header closes both streams even when a read or write fails.
	 */
	private void copyFileFromOBB(String fileName, String destPath) throws IOException
	{
		InputStream in = _zipResourceFile.getInputStream(fileName);
		FileUtils.createFile(destPath);
		File outFile = new File(destPath);
		try (in; FileOutputStream out = new FileOutputStream(outFile))
		{
			if(_buffer == null)
				_buffer = new byte[1024 * 1024]; // 每次拷贝1M
			int read;
			while((read = in.read(_buffer)) > 0)
				out.write(_buffer, 0, read);
			out.flush();
		}
	}
}
