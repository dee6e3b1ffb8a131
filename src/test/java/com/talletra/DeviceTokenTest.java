package com.talletra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push token that the messaging service receives is the one Unity reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
	@Test
	public void getDeviceTokenReturnsTheLastTokenReceived() {
		TestSupport.launch();
		// Reads through the wrapper, which the launched game activity serves.
		assertEquals("", SdkWrapper.getDeviceToken());
		FCMService service = Robolectric.buildService(FCMService.class).create().get();
		service.onNewToken("token-1");
		// With two tokens in a row, the getter must give the later one, not the first.
		service.onNewToken("token-2");
		assertEquals("token-2", SdkWrapper.getDeviceToken());
	}
}
