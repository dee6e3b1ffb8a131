/*
 * Bridges a Unity game to the Android host: the static methods are the calls Unity makes, and an
 * instance receives the activity's lifecycle callbacks. getInstance stores
 * UnityPlayer.currentActivity in mainActivity, sets debug logging from the manifest and lazily
 * builds the single SdkWrapper. Most other statics read mainActivity, so getInstance must run
 * first. onCreate initialises ChannelInfoMgr and registers the shared static SystemMonitor
 * receiver, adding this object to its handler list, and onDestroy undoes both, so the two calls
 * must be paired. Battery and network broadcasts then come back through the SysEventHandle
 * callbacks into cached fields, and scanner results from onActivityResult are forwarded to Unity.
 */
package com.talletra;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.dw.logger.DWLogger;
import com.dw.utils.UnityUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public abstract class SdkWrapperBase implements SystemMonitor.SysEventHandle
{
    private static final String TAG = "SdkWrapperBase";

    /**
     * Public request code for a QR scan; onActivityResult does not compare against it and instead
     * lets IntentIntegrator.parseActivityResult decide which results belong to a scan.
     */
    public static final int SCANNIN_QR_CODE = 0x07;


    /**
     * Single SdkWrapper, created on the first getInstance call and not cleared anywhere in this
     * class.
     */
    private static SdkWrapper mInstance = null;
    /**
     * Activity that the static helpers and lifecycle methods work against; it stays null until
     * getInstance runs, and isReleaseVersion and the receiver calls dereference it directly.
     */
    public static Activity mainActivity = null;

    /**
     * Coarse network class stored by netState; every cellular generation collapses into DATANET.
     */
    public enum enNetState
    {
        NONET, WIFI, DATANET, UNKOWN
    }

    private static SystemMonitor mSystemMonitor = null;

    /**
     * One receiver shared by every instance, built when the class loads, so initReceiver and
     * onDestroy register and unregister the same object.
     */
    static
    {
        mSystemMonitor = new SystemMonitor();
    }

    public static SdkWrapper getInstance()
    {
        if (mInstance == null)
        {

            // Captured before isReleaseVersion runs, because that method reads mainActivity to
            // look up the package.
            mainActivity = UnityPlayer.currentActivity;

            // 检测 debug or release
            DWLogger.setDebugStatus(!isReleaseVersion(), true);

            mInstance = new SdkWrapper();
        }

        return mInstance;
    }

    /**
     * 检测当前所使用的 Manifest 文件是否为 ReleaseVersion
     * @return true - release ver,false - debug ver
     */
    public static boolean isReleaseVersion()
    {
        // Reads the boolean meta-data key release_version from the manifest; a failed lookup,
        // absent meta-data or an absent key all give false, which turns debug logging on in
        // getInstance.
        ApplicationInfo appInfo = null;
        try
        {
            appInfo = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        boolean isReleaseExt = false;
        if (appInfo != null && appInfo.metaData != null)
        {
            isReleaseExt = appInfo.metaData.getBoolean("release_version");
        }

        return isReleaseExt;
    }

    /**
     * 获取版本信息号
     *
     * @return 版本信息
     */
    public static String getBuildVersion()
    {
        // Returned when mainActivity is null or the package lookup fails; otherwise the manifest
        // versionName replaces it as given.
        String version = "1.0.0.0";
        if (mainActivity != null)
        {
            PackageInfo pi = null;
            try
            {
                pi = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            if (pi != null)
            {
                version = pi.versionName;
                DWLogger.debug(TAG, "SdkWrapperBase.getBuildVersion called * " + version);
            }
        }

        return version;
    }

    /**
     *
     * @return UUID of device
     */
    public static String getUUID()
    {
        //先取设备号
        //主板
        String m_szBOARD = Build.BOARD;
        //系统定制商
        String m_szBRAND = Build.BRAND;
        //cpu指令集
        String m_szCPU_ABI = Build.CPU_ABI;
        //设备参数
        String m_szDEVICE = Build.DEVICE;
        //显示屏参数
        String m_szDISPLAY = Build.DISPLAY;
        //编译主机
        String m_szHOST = Build.HOST;
        //修订版本号
        String m_szID = Build.ID;
        //手机制造商
        String m_szMANUFACTURER = Build.MANUFACTURER;
        //手机型号
        String m_szMODEL = Build.MODEL;
        //产品名称
        String m_szPRODUCT = Build.PRODUCT;
        //编译标签
        String m_szTAGS = Build.TAGS;
        //编译类型
        String m_szTYPE = Build.TYPE;
        //编译用户
        String m_szUSER = Build.USER;
        //前缀
        String m_szPREFIX = "35";

        // Builds a digit string from the prefix followed by one digit per Build field, each being
        // the field's length mod 10, e.g. a MODEL of "SM-G973F" (8 chars) adds 8 and a 12-char
        // BOARD adds 2, for 15 characters in all.
        StringBuilder szDevIDShort = new StringBuilder();
        szDevIDShort.append(m_szPREFIX);
        szDevIDShort.append(m_szBOARD.length() % 10);
        szDevIDShort.append(m_szBRAND.length() % 10);
        szDevIDShort.append(m_szCPU_ABI.length() % 10);
        szDevIDShort.append(m_szDEVICE.length() % 10);
        szDevIDShort.append(m_szDISPLAY.length() % 10);
        szDevIDShort.append(m_szHOST.length() % 10);
        szDevIDShort.append(m_szID.length() % 10);
        szDevIDShort.append(m_szMANUFACTURER.length() % 10);
        szDevIDShort.append(m_szMODEL.length() % 10);
        szDevIDShort.append(m_szPRODUCT.length() % 10);
        szDevIDShort.append(m_szTAGS.length() % 10);
        szDevIDShort.append(m_szTYPE.length() % 10);
        szDevIDShort.append(m_szUSER.length() % 10);

        // The UUID's high 64 bits come from the digit string's hashCode and its low 64 bits from
        // the serial's, each an int sign-extended to long, so the result depends only on these
        // hardware values and repeats across calls.
        try
        {
            // SERIAL is read by reflection, so a missing field, a null value or an access error
            // all land in the catch, which uses the literal fallback instead.
            String serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            //使用硬件信息拼凑出来的15位号码
            UUID deviceUuid = new UUID(szDevIDShort.toString().hashCode(), serial.hashCode());
            DWLogger.debug(TAG, "SdkWrapperBase.getUUID()1 " + deviceUuid.toString());
            return deviceUuid.toString();
        }
        catch (Exception exception)
        {
            //取不到序列号就使用“serial”代替
            //使用硬件信息拼凑出来的15位号码
            UUID deviceUuid = new UUID(szDevIDShort.toString().hashCode(), "serial".hashCode());
            // Same layout as above, but with the serial half fixed, so here the UUID varies only
            // with the digit string.
            DWLogger.debug(TAG, "SdkWrapperBase.getUUID() 2 " + deviceUuid.toString());
            return deviceUuid.toString();
        }
    }


    /**
     *
     * @param permission the permission name
     */
    public static void checkPermission(String permission)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.checkPermission() called");
    }


    /**
     * Init sdks
     */
    public static void initSDK()
    {
        // Log-only default. These entry points are static, so a same-named static in SdkWrapper
        // hides them rather than overriding them, and which body runs depends on the class named
        // at the call site.
        DWLogger.debug(TAG, "SdkWrapperBase.initSDK() called");
    }

    /**
     * Init datasdk
     */
    public static void initDataSDK()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.initDataSDK() called");
    }

    /**
     * Login sdks
     */
    public static void loginSDK()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.loginSDK() called");
    }

    /**
     * logoutSDK
     */
    public static void logoutSDK()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.logoutSDK() called");
    }

    /**
     * Switch-account ,like login
     */
    public static void switchAccount()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.switchAccount() called");
    }

    /**
     * Uninitialize sdks
     */
    public static void unInitSDK()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.unInitSDK() called");
    }

    /**
     *
     * Do purchase
     */
    public static void purchase(String data)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.purchase() called");
    }

    public static boolean isShowUserCenter()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.isShowUserCenter() called");
        return false;
    }

    public static void enterUserCenter(String data)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.enterUserCenter(data) called: data->%s", data);
    }

    public static void submitData(String data, String type)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.submitData() called");
    }

    public static String getChannelName()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.getChannelName() called");

        // Delegates to ChannelInfoMgr, which onCreate initialises with mainActivity.
        return ChannelInfoMgr.getChannelName();
    }

    public static String getChannelId()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.getChannelId() called");

        return ChannelInfoMgr.getChannelId();
    }

    public static void setLanguage(String para)
    {
        //设置语言
        DWLogger.debug(TAG, "SdkWrapperBase.setLanguage() called");
        // Routes the static call to the singleton's instance method, so a subclass override of
        // onSetLanguage receives it; getInstance creates the singleton if it does not exist yet.
        SdkWrapper.getInstance().onSetLanguage(para);
    }

    public static String getDeviceToken()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.setLanguage() called");
        return "";
    }

    /* ***********************************************************
     *
     *
     *         mainActivity 生命循环同步回调
     *
     *
     *
     */

    /* ********************* onCreate() *********************** */
    public void onCreate()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onCreate() ");

        // ChannelInfoMgr receives the activity captured by getInstance, so getInstance must have
        // run before lifecycle calls are forwarded here.
        ChannelInfoMgr.init(mainActivity);

        this.initReceiver();
    }

    /* ********************* onStart() *********************** */
    public void onStart()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onStart() ");
    }

    /* ********************* onRestart() *********************** */
    public void onRestart()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onRestart() ");
    }

    /* ********************* onStop() *********************** */
    public void onStop()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onStop() ");
    }

    /* ********************* onDestroy() *********************** */
    public void onDestroy()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onDestroy() ");

        // Unregisters the shared receiver and removes this handler; Android throws if the receiver
        // was never registered, so this depends on onCreate having run.
        mainActivity.unregisterReceiver(mSystemMonitor);
        SystemMonitor.ehList.remove(this);
    }

    /* ********************* onPause() *********************** */
    public void onPause()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onPause() ");
    }

    /* ********************* onResume() *********************** */
    public void onResume()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onResume() ");
    }

    /* ********************* onNewIntent() *********************** */

    public void onNewIntent(Intent intent)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onNewIntent() ");
    }

    /* ********************* onRequestPermissionsResult() *********************** */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onRequestPermissionsResult() ");
    }

    /**内存不足时被调用*/
    public void onLowMemory()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onLowMemory()");
    }

    /**系统要求释放内存时被调用*/
    public void onTrimMemory()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onTrimMemory()");
    }

    // 界面回调
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DWLogger.debug(TAG, "onActivityResult() => requestCode: %d, resultCode: %d, Intent: %s",
                requestCode, resultCode, data == null ? "null" : data.toString());

        // parseActivityResult returns null for request codes that are not the scanner's, so
        // unrelated activity results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null)
        {
            // Null contents means the scan ended without a code, for example when the user backed
            // out; Unity gets RET_FAIL with an empty payload.
            if (result.getContents() == null)
            {
                DWLogger.debug(TAG, "");
                UnityUtils.sendMessage(UnityUtils.CB_SDK_QRCODER_SCAN, UnityUtils.RET_FAIL, "");
                DWLogger.debug(TAG, "onActivityResult() SCANNIN_GREQUEST_CODE -> cancelled");

            }
            else
            {
                UnityUtils.sendMessage(UnityUtils.CB_SDK_QRCODER_SCAN, UnityUtils.RET_SUCCESS, result.getContents());
                DWLogger.debug(TAG, "onActivityResult() SCANNIN_GREQUEST_CODE: %s", result.getContents());
            }
        }
    }

    /* *********************onConfigurationChanged***************************
     *
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onConfigurationChanged() ");
    }

    /* ********************* onSaveInstanceState() *********************** */
    public void onSaveInstanceState(Bundle outState)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onSaveInstanceState() ");
    }

    /* ********************* onWindowFocusChanged() *********************** */
    public void onWindowFocusChanged(boolean hasFocus)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onWindowFocusChanged() ");
    }



    /**
     * Last clamped battery percentage; it stays 0 until the first battery broadcast arrives.
     */
    private int mBatteryByPercent = 0;

    /**
     * Last network class; it stays UNKOWN until the first connectivity broadcast.
     */
    private enNetState mNetStateCode = enNetState.UNKOWN;

    /**
     * 获取电池百分比
     */
    public int getBatteryByPercent()
    {
        return mBatteryByPercent;
    }



    /**
     * The handler is added to the static list on every call, and onDestroy() takes it out again;
     * calling this twice without a destroy between makes events arrive twice.
     */
    private void initReceiver()
    {
        DWLogger.debug(TAG, "SdkWrapperBase.initReceiver() ");

        // Added before registering, so the handler is already in the list when the receiver
        // dispatches its first broadcast.
        SystemMonitor.ehList.add(this);

        //注册广播监听系统WiFi等变化
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Battery changes are a sticky broadcast, so registering delivers the current level right
        // away and mBatteryByPercent is filled soon after onCreate.
        mainActivity.registerReceiver(mSystemMonitor, filter);
    }

    // -------------------------------------------------------------实现SysEventHandle接口

    @Override
    public void netState(SystemMonitor.NetState netCode)
    {
        DWLogger.debug(TAG, "NetState netCode:" + netCode);


        // Starts as UNKOWN, so any value no case matches leaves the stored state unknown; e.g.
        // NET_3G becomes DATANET and NET_WIFI becomes WIFI.
        enNetState state = enNetState.UNKOWN;
        switch (netCode)
        {
            case NET_NO:
                state = enNetState.NONET;
                break;
            case NET_2G:
                state = enNetState.DATANET;
                break;
            case NET_3G:
                state = enNetState.DATANET;
                break;
            case NET_4G:
                state = enNetState.DATANET;
                break;
            case NET_WIFI:
                state = enNetState.WIFI;
                break;
            case NET_UNKNOWN:
                state = enNetState.UNKOWN;
                break;
            default:
                break;
        }

        mNetStateCode = state;
    }

    @Override
    public void batteryChanged(int level, int scale)
    {
        // Integer percentage, truncated: level 45 of scale 50 gives 4500 / 50 = 90, and level 1 of
        // 3 gives 33. Results outside 0..100 are clamped and logged.
        int per = level * 100 / scale;
        if (per < 0)
        {
            per = 0;
            DWLogger.error(TAG, "batteryChanged error value:" + level + ", " + scale);
        }
        else if (per > 100)
        {
            per = 100;
            DWLogger.error(TAG, "batteryChanged errory value:" + level + ", " + scale);
        }

        mBatteryByPercent = per;
    }

    @Override
    public void sysDialogs(String reason)
    {
        // Only logs the reason; nothing is cached.
        DWLogger.debug(TAG, reason);
    }

    public void onSetLanguage(String para)
    {
        DWLogger.debug(TAG, "SdkWrapperBase.onSetLanguage() ");
    }
}
