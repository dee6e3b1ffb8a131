/*
 * Sends SDK results to Unity by calling UnitySendMessage on the NativeHelper object's SdkCallback
 * method. Each call packs the callback id, a result code and a data string into one message, with
 * a separator key between the fields. The RET_ values are the result codes and the CB_ values are
 * the callback ids.
 */
package com.dw.utils;

import com.dw.logger.DWLogger;
import com.unity3d.player.UnityPlayer;

//UnityPlayer辅助接口 和UNITY通信
public class UnityUtils {
	/**
	 * The result codes passed as resCode.
	 */
	public static final int RET_SUCCESS = 1;
	public static final int RET_FAIL = 2;
	public static final int RET_CANCEL = 3;
	public static final int RET_UPDATE = 4;

	private static final String TAG = "UnityPlayerUtils";
	private static final String UNITY_OBJECT = "NativeHelper";
	private static final String UNITY_FUNCTION = "SdkCallback";
	private static final String UNITY_PARAMS_SPLIT_KEY = "###UNITY_PARAMS_SPLIT_KEY###";

	public static final String CB_SDK_LOGIN = "CB_SDK_LOGIN";
	public static final String CB_SDK_LOGOUT = "CB_SDK_LOGOUT";
	public static final String CB_SDK_SWITCH_ACCOUNT = "CB_SDK_SWITCH_ACCOUNT";
	public static final String CB_SDK_PURCHASE = "CB_SDK_PURCHASE";
	public static final String CB_SDK_EXIT = "CB_SDK_EXIT";
	public static final String CB_SDK_QRCODER_SCAN = "CB_SDK_QRCODER_SCAN";
	public static final String CB_LOADOBB_PROGRESS = "CB_LOADOBB_PROGRESS";
	public static final String CB_LOADOBB_FINISHED = "CB_LOADOBB_FINISHED";
	//刷新消息
	public static final String MESSAGE_TYPE_REFRESH = "MESSAGE_TYPE_REFRESH";




	public static void sendMessage(String methodID, int resCode, String data)
	{
		// The fields go in the order callback id, result code, data, each pair separated by
		// UNITY_PARAMS_SPLIT_KEY.
		String message = Common.stringFormat("%s%s%d%s%s",
				methodID, UNITY_PARAMS_SPLIT_KEY, resCode, UNITY_PARAMS_SPLIT_KEY, data);
		DWLogger.debug(TAG, "[ThreadId: %s] send message to Unity3D, message data = %s", Thread.currentThread().getId(), message);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_FUNCTION, message);
	}
	public static void sendRefreshMessage(String methodID, int resCode, String data) {
		// Appends the separator and MESSAGE_TYPE_REFRESH to data, so the data field itself
		// contains two parts split by the same key.
		String message = Common.stringFormat("%s%s%s",data, UNITY_PARAMS_SPLIT_KEY,MESSAGE_TYPE_REFRESH);
		sendMessage(methodID,resCode,message);
	}
}
