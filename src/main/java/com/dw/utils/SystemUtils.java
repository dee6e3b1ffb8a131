/*
 * Static helpers for an Android app: device and battery state, package and OBB paths, asset
 * reading and copying, QR code creation and scanning. Many methods use SdkWrapper.mainActivity as
 * their Context, so it must be set before they are called. Failures are mostly caught and turned
 * into return values such as "", null, -1 or false. getOBBFilePath builds its path from
 * getOBBRootPath, getPackageName and getVersionCode. unZipAsset keeps its copy buffer in a static
 * field between calls.
 */
package com.dw.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.talletra.SdkWrapper;
import com.dw.logger.DWLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

// 通用工具
public class SystemUtils {
	/**
	 * Copy buffer of 1 MiB, allocated by unZipAsset on its first call and reused by later calls.
	 */
	public static byte[] buffer;
	private static final String TAG = "SystemUtils";
	private static final String QRIMAGE_FILE_NAME = "currentQR.png";

	/**
	 * Looks a resource up by name in the app's own package, e.g. ("no_camera_perssion", "string")
	 * from openQRCoder; Resources.getIdentifier returns 0 when no such resource exists.
	 */
	public static int getResId(Activity activity, String name, String defType) {

		return activity.getApplicationContext()
				.getResources()
				.getIdentifier(name, defType,
						activity.getApplicationContext().getPackageName());
	}

	/**
	 * Joins the full stack trace with a short summary: a message plus the top frame as
	 * file:class:method:line.
	 */
	public static String getExceptionError(Exception ex) {
		String stackTraceStr = "";
		if (ex.getStackTrace().length > 0) {
			stackTraceStr = "-statck0: "
					+ ex.getStackTrace()[0].getFileName()
					+ ":"
					+ ex.getStackTrace()[0].getClassName()
					+ ":"
					+ ex.getStackTrace()[0].getMethodName()
					+ ":"
					+ ex.getStackTrace()[0]
							.getLineNumber();
		}
		// The message comes from the cause when the cause is a RuntimeException, otherwise from ex
		// itself; a null message concatenates as "null".
		String exceptionInfo = ((ex.getCause() instanceof RuntimeException) ? ex
				.getCause().getMessage() : ex.getMessage())
				+ stackTraceStr;
		// The summary can be empty only when the message is "" and there are no stack frames; then
		// only the full trace is returned.
		if (exceptionInfo.isEmpty()) {
			return Log.getStackTraceString(ex);
		} else {
			return Log.getStackTraceString(ex) + "-" + exceptionInfo;
		}
	}

	public static int getBatteryByPercent() {
		return SdkWrapper.getInstance().getBatteryByPercent();
	}

	public static boolean isBatteryCharging() {
		// Stays false if any step throws, so an error reads as "not charging".
		boolean isCharging = false;
		try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver registers nothing and returns the current sticky
			// ACTION_BATTERY_CHANGED intent.
			Intent batteryStatus = SdkWrapper.mainActivity.registerReceiver(null, ifilter);
			// A missing status extra gives -1, which matches neither state and yields false; a
			// full battery also counts as charging.
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCharging;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	// 创建二维码
	public static String createQRImage(String imgUrl, int imgDimension) {
		// Returns the absolute path of the written PNG, or "" on empty input or any failure.
		DWLogger.debug(TAG, "createQRImage => imgUrl: %s, imgDimension: %s",
				imgUrl, imgDimension);
		if (imgUrl.equals("")){
			return "";
		}
		String imagePath = "";
		try {
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			// The bitmap is square: imgDimension 300 gives 300x300 pixels.
			Bitmap bm = barcodeEncoder.encodeBitmap(imgUrl,	BarcodeFormat.QR_CODE, imgDimension, imgDimension);
			// 打开文件输出流，默认存储在 应用程序内部存储空间
			try (FileOutputStream fileOutputStream = SdkWrapper.mainActivity.openFileOutput(QRIMAGE_FILE_NAME,
					Context.MODE_PRIVATE)) {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
			}
			// The path is set only after the write succeeds; because the file name is fixed, each
			// call overwrites the previous image.
			imagePath = SdkWrapper.mainActivity.getFilesDir().getPath() + "/" + QRIMAGE_FILE_NAME;
		} catch (Exception e) {
			e.printStackTrace();
			DWLogger.error(TAG, "createQRImage error", e, true);
		}
		return imagePath;
	}
	// 打开二维码扫描
	public static boolean openQRCoder() {
		// Returns true at once, whatever the user chooses; the permission request and the scan run
		// asynchronously, and the scanner result is delivered to the activity's onActivityResult.
		DWLogger.debug( TAG, "openQRCoder");
		AndPermission.with(SdkWrapper.mainActivity)
				.runtime()
				.permission(Manifest.permission.CAMERA)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						IntentIntegrator integrator = new IntentIntegrator(SdkWrapper.mainActivity);
						integrator.initiateScan();
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(@NonNull List<String> data) {
						// On denial, a toast shows the string resource looked up by name through
						// getResId.
						Toast.makeText(SdkWrapper.mainActivity, SystemUtils.getResId(SdkWrapper.mainActivity,"no_camera_perssion","string"), Toast.LENGTH_LONG).show();
					}
				})
				.start();
		return true;
	}

	// 获得assets文件的crc值
	public static String getAssetFileCRC(String assetPath) {
		// Returns the CRC32 as uppercase hex, or null if the asset cannot be opened or read.
		CheckedInputStream checksum = null;
		InputStream inputStream = null;
		String assetCRC = null;
		CRC32 crc = new CRC32();
		try {
			inputStream = SdkWrapper.mainActivity.getAssets().open(assetPath);
			checksum = new CheckedInputStream(inputStream, crc);
			// Reading to end of stream is what feeds every byte into crc; the bytes themselves
			// are discarded.
			while (checksum.read() != -1) {
			}
			// Leading zeros are dropped: a CRC value of 0x0000ABCD becomes "ABCD", not "0000ABCD".
			assetCRC = Long.toHexString(crc.getValue()).toUpperCase();
		} catch (FileNotFoundException e) {
			DWLogger.debug(TAG, "failed to getAssetFileCRC, error FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			DWLogger.debug(TAG, "failed to getAssetFileCRC, error IOException");
			e.printStackTrace();
		} finally {
			// Both streams are closed separately, so a failure in one close is logged and does not
			// skip the other.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					DWLogger.debug(TAG, "failed to inputStream.close, error IOException");
					e.printStackTrace();
				}
			}
			if (checksum != null) {
				try {
					checksum.close();
				} catch (IOException e) {
					DWLogger.debug(TAG, "failed to checkedinputstream.close, error IOException");
					e.printStackTrace();
				}
			}
		}
		return assetCRC;
	}
	// list转string
	public static String listToString(List<String> list, char separator) {
		// The separator goes only between items: ["a","b"] with ',' gives "a,b"; an empty list
		// gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sb.append(list.get(i));
			} else {
				sb.append(list.get(i)).append(separator);
			}
		}
		return sb.toString();
	}
	// 获得asset目录下 某文件夹下文件列表
	public static String getDirFileList(String assetPath) {
		// Returns the entry names directly under assetPath, comma-joined, or "" on IOException.
		String fileList = "";
		Context context = SdkWrapper.mainActivity;
		try {
			String[] fileLists = context.getAssets().list(assetPath);
			List<String> resultList = Arrays.asList(fileLists);
			fileList = listToString(resultList, ',');
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileList;
	}
	// 复制asset目录下的文件到 指定文件地址
	public static String unZipAsset(String assetPath, String unZipPath) throws IOException {
		// Copies the asset's bytes unchanged to unZipPath and returns "" on success or the
		// exception text on failure.
		String error = "";
		try (InputStream streamReader = SdkWrapper.mainActivity.getAssets().open(assetPath)) {
			if (buffer == null) {
				buffer = new byte[1 * 1024 * 1024];
			}
			File file = new File(unZipPath);

			// If the file already exists, createNewFile leaves it in place and FileOutputStream
			// then truncates it; the parent directory must already exist.
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				int c = 0;
				while (true) {
					c = streamReader.read(buffer);
					// read returns -1 at end of stream, which ends the loop.
					if (c <= 0) {
						break;
					}
					fos.write(buffer, 0, c);
				}
				fos.flush();
			}
		} catch (IOException ioException) {
			error = ioException.toString() + " <==> "
					+ ioException.getMessage();
			DWLogger.error(TAG, "unzip fail: " + assetPath);
			ioException.printStackTrace();
		} catch (Exception e) {
			error =e.toString() + " <==> " + e.getMessage();
			DWLogger.error(TAG, "unzip fail: " + assetPath);
			e.printStackTrace();
		}
		return error;
	}
	// 读取asset文件
	public static String readAsset(String assetPath){
		// Decodes the bytes that available() reports as UTF-8; returns "" on any exception.
		String content = "";
		try (InputStream streamReader = SdkWrapper.mainActivity.getAssets().open(assetPath)) {
			byte[] buffer = new byte[streamReader.available()];
			streamReader.read(buffer);
			content = new String(buffer, "utf8");
		}catch (Exception e) {
			DWLogger.error(TAG, "readAsset fail: " + assetPath);
			e.printStackTrace();
		}
		return content;
	}
	// 获得obb文件的跟路径
	public static String getOBBRootPath(){
		String packageName = getPackageName();
		// For package com.x.y this gives <external storage>/Android/obb/com.x.y.
		return Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + packageName;
	}
	// 获得obb文件
	public static String getOBBFilePath() {
		String packageName = getPackageName();
		int versionCode = getVersionCode();
		// Version 12 of com.x.y gives <root>/main.12.com.x.y.obb; a failed version lookup puts -1
		// in the name.
		return getOBBRootPath() + File.separator + "main."
				+ versionCode + "." + packageName + ".obb";
	}
	// 获得包名
	public static String getPackageName() {
		return SdkWrapper.mainActivity.getPackageName();
	}
	// 获得版本号
	public static int getVersionCode() {
		// -1 is returned when the package manager cannot find this package.
		int versionCode = -1;
		try {
			versionCode = SdkWrapper
					.mainActivity
					.getPackageManager()
					.getPackageInfo(getPackageName(), 0)
					.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}


}
