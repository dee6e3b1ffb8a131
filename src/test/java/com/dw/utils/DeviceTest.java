/*
 * Sets up Android system services through Robolectric shadows and reads them back through
 * DeviceUtils, SystemUtils, SdkWrapper and SystemMonitor: memory, storage, SD card state, build
 * and channel values, battery, network type and the app's own memory. A broadcast sent to the
 * activity reaches its receiver only once the main looper is idled, so each broadcast is followed
 * by idleMainLooper before its effect is read.
 */
package com.dw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dw.Unity.MGActivity;
import com.talletra.SdkWrapper;
import com.talletra.SystemMonitor;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What Unity reads of the device, the system and the build. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * Memory values are set and expected in bytes.
	 */
	private static final long MB = 1024 * 1024;

	@Test
	public void reportsDeviceSystemAndBuildInfo() throws Exception {
		MGActivity game = TestSupport.launch();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4096 * MB;
		memory.availMem = 1024 * MB;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(4096 * MB, DeviceUtils.getRAM("total"));
		assertEquals(1024 * MB, DeviceUtils.getRAM("free"));
		// "used" is derived as total minus free: 4096 - 1024 = 3072 MB.
		assertEquals(3072 * MB, DeviceUtils.getRAM("used"));
		// Keys are matched case-sensitively; an unknown or null key gives 0.
		assertEquals(0, DeviceUtils.getRAM("Total"));
		assertEquals(0, DeviceUtils.getRAM(null));

		assertEquals(game.getFilesDir().getAbsolutePath(), DeviceUtils.GetInternalFilesDir());
		assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), DeviceUtils.GetExternalFilesDir());
		// The arguments are total, free and available blocks; with ShadowStatFs's 4096-byte
		// blocks, 256 blocks make 1 MB, so internal storage has 2048 MB total and 512 MB
		// available.
		ShadowStatFs.registerStats(DeviceUtils.GetInternalFilesDir(), 2048 * 256, 600 * 256, 512 * 256);
		ShadowStatFs.registerStats(DeviceUtils.GetExternalFilesDir(), 1024 * 256, 300 * 256, 256 * 256);
		// Free space comes from the available blocks, not the free ones: 512 and 256 rather than
		// 600 and 300. Both values are in MB, with internal first and external second.
		assertEquals("512,256", DeviceUtils.getDeviceFreeSpace());
		assertEquals("2048,1024", DeviceUtils.getDeviceTotalSpace());
		assertEquals("256", DeviceUtils.getDeviceFreeSpaceByPath(DeviceUtils.GetExternalFilesDir()));
		// "internal" selects the internal files directory, whose total is 2048 MB.
		assertEquals("2048", DeviceUtils.getDeviceTotalSpaceByPath("internal"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DeviceUtils.hasSdcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		// MEDIA_SHARED maps to -2, and MEDIA_REMOVED maps to -1.
		assertEquals(-2, DeviceUtils.getSdcardError());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(-1, DeviceUtils.getSdcardError());
		assertFalse(DeviceUtils.hasSdcard());

		assertEquals(Build.VERSION.RELEASE, SystemUtils.getOSVersion());
		assertEquals(1, SystemUtils.getVersionCode());
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.talletra/main.1.com.talletra.obb",
				SystemUtils.getOBBFilePath());
		assertEquals("1.0.0", SdkWrapper.getBuildVersion());
		assertFalse(SdkWrapper.isReleaseVersion());
		// 36 is the length of a UUID string with hyphens, and repeated calls return the same
		// value.
		assertEquals(36, SdkWrapper.getUUID().length());
		assertEquals(SdkWrapper.getUUID(), SdkWrapper.getUUID());
		assertEquals("GooglePlay", SdkWrapper.getChannelName());
		assertEquals("1", SdkWrapper.getChannelId());

		// Battery: the monitor's broadcast sets the percentage; the sticky one the charging state.
		game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		ShadowLooper.idleMainLooper();
		// A level of 45 on a scale of 50 gives 90 percent.
		assertEquals(90, SystemUtils.getBatteryByPercent());
		assertTrue(SystemUtils.isBatteryCharging());
		game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 120).putExtra("scale", 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowLooper.idleMainLooper();
		// A level of 120 on a scale of 100 would be 120 percent, so the value is capped at 100.
		assertEquals(100, SystemUtils.getBatteryByPercent());
		assertFalse(SystemUtils.isBatteryCharging());

		// Network: each connectivity broadcast hands the monitor's reading to the wrapper.
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The receiver's effect shows only in the line the wrapper logs, under DWLogger's DWLog_
		// tag prefix.
		assertTrue(TestSupport.logged("DWLog_SdkWrapperBase", "NetState netCode:NET_WIFI"));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		// isConnected reads the active network directly, with no broadcast; the mobile subtypes
		// LTE, EDGE and HSPA map to 4G, 2G and 3G.
		assertEquals(SystemMonitor.NetState.NET_4G, SystemMonitor.isConnected(game));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		assertEquals(SystemMonitor.NetState.NET_2G, SystemMonitor.isConnected(game));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
		assertEquals(SystemMonitor.NetState.NET_3G, SystemMonitor.isConnected(game));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, 0));
		// A connected network that is neither Wi-Fi nor mobile gives NET_UNKNOWN; no active
		// network gives NET_NO.
		assertEquals(SystemMonitor.NetState.NET_UNKNOWN, SystemMonitor.isConnected(game));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(SystemMonitor.NetState.NET_NO, SystemMonitor.isConnected(game));

		// The app's memory: the first call starts the sampler, later ones read its value.
		DeviceUtils.getAppMem();
		assertNotNull(DeviceUtils.getCurAppPss);
		// The value the sampler keeps is written directly, and the next call returns it unchanged.
		DeviceUtils.pssTotal = 321;
		assertEquals(321, DeviceUtils.getAppMem());
	}

	private static NetworkInfo network(int type, int subType) {
		// A network of the given type and subtype that reports itself connected and available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
				NetworkInfo.State.CONNECTED);
	}
}
