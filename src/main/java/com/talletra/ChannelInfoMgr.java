package com.talletra;

import android.app.Activity;

import com.welbetec.gaeagame.base.android.GameUtils;

/**
 * The distribution channel this build was made for, from the application meta-data gata_channel
 * (its name) and channel_id.
 */
public class ChannelInfoMgr
{
	/**
	 * Empty strings until init runs; after it, null for a key the manifest lacks.
	 */
	private static String mChannelName = "";
	private static String mChannelId = "";

	public static void init(Activity activity)
	{
		mChannelName = GameUtils.getApplicationMetaData(activity, "gata_channel");
		mChannelId = GameUtils.getApplicationMetaData(activity, "channel_id");
	}

	public static String getChannelName()
	{
		return mChannelName;
	}

	public static String getChannelId()
	{
		return mChannelId;
	}
}
