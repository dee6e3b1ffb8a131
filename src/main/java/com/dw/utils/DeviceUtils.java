/*
 * Reports device facts as numbers or formatted strings: storage paths, product and model names,
 * external storage state, RAM figures from ActivityManager, free and total disk space in
 * megabytes, and the app's PSS. Free space is first asked of StorageManager.getAllocatableBytes
 * and, when that yields 0, is recomputed with StatFs; total space uses StatFs only. App memory
 * comes from pssTotal, a static field that a GetCurAppPss thread writes once a second; getAppMem
 * starts that thread on its first call, so early reads return 0.
 */
package com.dw.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.talletra.SdkWrapper;
import com.dw.logger.DWLogger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;

public class DeviceUtils
{
    private static String TAG = "DeviceUtils";

    /**
     * apps' internal files directory
     */
    public static String GetInternalFilesDir()
    {
        // Requires SdkWrapper.mainActivity to be set; unlike GetExternalFilesDir there is no
        // fallback here.
        return SdkWrapper.mainActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * apps' external files directory
     */
    public static String GetExternalFilesDir()
    {
        File dir = SdkWrapper.mainActivity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback keeps
        // the result non-null, so in that case "external" space figures describe the internal
        // volume.
        if (dir == null) {
            DWLogger.error(TAG, "Got null from getExternalFilesDir()");
            // fallback to use apps' internal files dir
            dir = SdkWrapper.mainActivity.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * get device name
     */
    public static String getDeviceName()
    {
        return Build.PRODUCT;
    }

    /**
     * get device model
     */
    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static boolean hasSdcard()
    {
        return getSdcardError() == 0;
    }

    /**
     * Maps the external storage state to a code: 0 when mounted, -2 when shared, and -1 for every
     * other state, including a read-only mount. hasSdcard is true only for 0.
     */
    public static int getSdcardError()
    {
        int result;
        String state = Environment.getExternalStorageState();
        DWLogger.debug(TAG, "getSdcardError : " + state);
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            result = 0;
        }
        else if (state.equals(Environment.MEDIA_SHARED))
        {
            result = -2;
        }
        else
        {
            result = -1;
        }
        return result;
    }

    /**
     * Returns RAM in bytes for action "total", "free" (availMem) or "used" (their difference, e.g.
     * 4,000,000,000 - 1,500,000,000 = 2,500,000,000). A null or unrecognised action, a missing
     * ActivityManager or any error gives 0.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static long getRAM(String action)
    {
        long toReturn = 0;
        if (null == action)
        {
            return 0;
        }
        ActivityManager activityManager = null;
        android.app.Application app = null;
        if (SdkWrapper.mainActivity != null)
        {
            activityManager = (ActivityManager) SdkWrapper.mainActivity.getSystemService(android.content.
                    Context.ACTIVITY_SERVICE);
        }
        else
        {
            // Without an activity, the current Application is looked up by reflection on
            // ActivityThread. If that returns null, the NullPointerException from
            // getApplicationContext is caught and activityManager stays null.
            try
            {
                final Class<?> activityThreadClass =
                        Class.forName("android.app.ActivityThread");
                final Method method = activityThreadClass.getMethod("currentApplication");
                app = (android.app.Application) method.invoke(null, (Object[]) null);
                activityManager =
                        (ActivityManager) app.getApplicationContext().getSystemService(android.content.
                                Context.ACTIVITY_SERVICE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (null == activityManager)
        {
            DWLogger.error(TAG, "SdkWrapperBase.GetTotalRAM() error no context");
            return 0;
        }
        try
        {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            if (action.equals("total"))
            {
                toReturn = info.totalMem;
                DWLogger.debug(TAG, "SdkWrapperBase.GetTotalRAM() total ram" + toReturn);
            }
            else if (action.equals("free"))
            {
                toReturn = info.availMem;
                DWLogger.debug(TAG, "SdkWrapperBase.GetTotalRAM() free ram" + toReturn);
            }
            else if (action.equals("used"))
            {
                toReturn = info.totalMem - info.availMem;
                DWLogger.debug(TAG, "SdkWrapperBase.GetTotalRAM() used ram " + toReturn);
            }
            else
            {
                DWLogger.debug(TAG, "SdkWrapperBase.GetTotalRAM() unknown ram");
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Returns "internalMB,externalMB". Each side takes the StorageManager figure and falls back to
     * StatFs only when that figure is 0, which also happens when less than 1 MB is allocatable.
     */
    public static String getDeviceFreeSpace()
    {
        long internalFreeSpace, externalFreeSpace;

        internalFreeSpace = getAvailableSpace("internal");
        externalFreeSpace = getAvailableSpace("external");

        internalFreeSpace = (0L == internalFreeSpace) ? legacyGetAvailableSpace("internal") : internalFreeSpace;
        externalFreeSpace = (0L == externalFreeSpace) ? legacyGetAvailableSpace("external") : externalFreeSpace;

        return Common.stringFormat("%d,%d", internalFreeSpace, externalFreeSpace);
    }

    /**
     * Works like getDeviceFreeSpace for a single path. "internal" and "external" are accepted as
     * aliases, and any other value is used as a file system path.
     */
    public static String getDeviceFreeSpaceByPath(String path)
    {
        long freeSpace = getAvailableSpace(path);
        freeSpace = (0L == freeSpace) ? legacyGetAvailableSpace(path) : freeSpace;

        return Common.stringFormat("%d", freeSpace);
    }

    /**
     * Totals come straight from StatFs with no second method, so a failure shows up as 0 for that
     * side.
     */
    public static String getDeviceTotalSpace()
    {
        long internalTotalSpace, externalTotalSpace;

        internalTotalSpace = getTotalSpace("internal");
        externalTotalSpace = getTotalSpace("external");

        return Common.stringFormat("%d,%d", internalTotalSpace, externalTotalSpace);
    }

    public static String getDeviceTotalSpaceByPath(String path)
    {
        long totalSpace = getTotalSpace(path);

        return Common.stringFormat("%d", totalSpace);
    }

    /**
     * getAllocatableBytes and getUuidForPath exist from API 26. On older systems the call throws
     * an Error such as NoSuchMethodError, which the Throwable catch turns into 0, so callers fall
     * back to StatFs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static long getAvailableSpace(String path)
    {
        long space = 0L;

        try
        {
            if (path.equals("internal"))
            {
                path = GetInternalFilesDir();
            }
            else if (path.equals("external"))
            {
                path = GetExternalFilesDir();
            }

            // The StorageManager comes from UnityPlayer.currentActivity, not
            // SdkWrapper.mainActivity. If that is null, the exception is caught and 0 is returned.
            StorageManager storageManager = UnityPlayer.currentActivity.getSystemService(StorageManager.class);
            space = storageManager.getAllocatableBytes(storageManager.getUuidForPath(new File(path)));
        }
        catch (Exception e)
        {
            DWLogger.error(TAG, "Failed to NewGetAvailableSpace (Exception): " + e);
        }
        catch (Throwable th)
        {
            DWLogger.error(TAG, "Failed to NewGetAvailableSpace (Throwable): " + th);
        }
        // Integer division truncates to whole megabytes: 1,610,612,736 bytes become 1536.
        space = space / 1024 / 1024;

        return space;
    }

    @SuppressWarnings("deprecation")
    private static long legacyGetAvailableSpace(String path)
    {
        long space = 0L;

        try
        {
            if (path.equals("internal"))
            {
                path = GetInternalFilesDir();
            }
            else if (path.equals("external"))
            {
                path = GetExternalFilesDir();
            }

            // StatFs throws for a path it cannot stat, which ends in 0.
            StatFs statFs = new StatFs(path);

            try
            {
                // The long getters exist from API 18. The int fallback casts to long before
                // multiplying, so 1,000,000 blocks of 4096 bytes (4,096,000,000) does not overflow
                // int.
                space = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            }
            catch (Throwable th)
            {
                // add support for low version Android SDK
                space = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }

        }
        catch (Exception e)
        {
            DWLogger.error(TAG, "Failed to LegacyGetAvailableSpace (Exception): " + e);
        }
        catch (Throwable th)
        {
            DWLogger.error(TAG, "Failed to LegacyGetAvailableSpace (Throwable): " + th);
        }

        space = space / 1024 / 1024;

        return space;
    }

    @SuppressWarnings("deprecation")
    private static long getTotalSpace(String path)
    {
        long space = 0L;

        try
        {
            if (path.equals("internal"))
            {
                path = GetInternalFilesDir();
            }
            else if (path.equals("external"))
            {
                path = GetExternalFilesDir();
            }

            StatFs statFs = new StatFs(path);

            // multiply blockCount by the size of one block to get bytes
            try
            {
                space = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            }
            catch (Throwable th)
            {
                // add support for low version Android SDK
                space = (long) statFs.getBlockCount() * statFs.getBlockSize();
            }
        }
        catch (Exception e)
        {
            DWLogger.error(TAG, "Failed to LegacyGetTotalSpace (Exception): " + e);
        }
        catch (Throwable th)
        {
            DWLogger.error(TAG, "Failed to LegacyGetTotalSpace (Throwable): " + th);
        }

        // convert bytes to megabytes
        space = space / 1024 / 1024;

        return space;
    }

    /**
     * Latest total PSS in kilobytes, written by the GetCurAppPss thread and read by getAppMem. It
     * stays 0 until the first sample.
     */
    public static long pssTotal;
    /**
     * Holds the sampling thread so that only the first getAppMem call creates it.
     */
    public static GetCurAppPss getCurAppPss = null;

    /**
     * The first call starts sampling and returns at once, so it usually returns 0. Later calls
     * return the last one-second sample.
     */
    public static long getAppMem()
    {
        try
        {
            if (getCurAppPss == null)
            {
                getCurAppPss = new GetCurAppPss();
            }
            return pssTotal;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
}
