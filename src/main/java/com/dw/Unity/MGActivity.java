/*
 * Runs the Unity player and, in each override, passes the Android callback on to the SdkWrapper
 * singleton, always after the superclass has handled it. onCreate loads GaeaConfig's local config
 * before the wrapper's own onCreate, so the wrapper's setup runs with that config already read.
 * The wrapper is fetched through getInstance on every call, and this activity keeps no state of
 * its own. Activity results, new intents, permission results, focus, memory and configuration
 * changes all reach the wrapper the same way.
 */
package com.dw.Unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talletra.SdkWrapper;
import com.unity3d.player.UnityPlayerActivity;
import com.welbetec.gaeagame.base.android.GaeaConfig;

/**
 * The game activity that Splash starts: Unity's player, with every lifecycle call forwarded to
 * the SDK wrapper.
 */
public class MGActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The account SDK's local config (game_id, platform_source) is read before any init.
		GaeaConfig.initLocalConfig(this);
		// Must stay after initLocalConfig; moving it above would start the wrapper before the
		// local config is loaded.
		SdkWrapper.getInstance().onCreate();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		SdkWrapper.getInstance().onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		SdkWrapper.getInstance().onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SdkWrapper.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SdkWrapper.getInstance().onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		SdkWrapper.getInstance().onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SdkWrapper.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		SdkWrapper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		SdkWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		SdkWrapper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		SdkWrapper.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		SdkWrapper.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		SdkWrapper.getInstance().onLowMemory();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// The wrapper's onTrimMemory takes no argument, so the level is not passed on.
		SdkWrapper.getInstance().onTrimMemory();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
