package com.talletra;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the push token; SdkWrapper.getDeviceToken hands the last one to Unity.
 */
public class FCMService extends FirebaseMessagingService
{
	/**
	 * Empty until the first token arrives; each new token replaces it.
	 */
	public static String devcieToken = "";

	@Override
	public void onNewToken(String token)
	{
		super.onNewToken(token);
		devcieToken = token;
	}
}
