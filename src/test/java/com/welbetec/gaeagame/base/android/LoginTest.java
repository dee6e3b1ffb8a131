/*
 * Initializes the SDK against the loopback server, then calls loginSDK twice. With no account it
 * reports code 2 with empty user fields and shows a toast. Once setAccount has stored a user it
 * reports code 1 with that user and token.
 */
package com.welbetec.gaeagame.base.android;

import static com.talletra.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletra.SdkWrapper;
import com.talletra.TestSupport;
import com.welbetec.gaeagame.login.GaeaGameLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Login through the account SDK's login center. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void loginReportsFailureOrTheSignedInUserToUnity() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			TestSupport.launch();
			// Init must succeed first, otherwise loginSDK retries init and reports ",,," instead
			// of ",,gaea".
			TestSupport.initSdk(server);

			SdkWrapper.loginSDK();
			assertEquals(unity("CB_SDK_LOGIN", 2, ",,gaea"), last());
			assertEquals("Not signed in", ShadowToast.getTextOfLatestToast());
			assertFalse(GaeaGame.isLogin());

			GaeaGameLogin.getInstance().setAccount("user-7", "token-7");
			SdkWrapper.loginSDK();
			assertEquals(unity("CB_SDK_LOGIN", 1, "user-7,token-7,gaea"), last());
			assertTrue(GaeaGame.isLogin());
		}
	}

	/**
	 * Returns the newest message that reached Unity's log.
	 */
	private static String last() {
		List<String> messages = TestSupport.unity();
		return messages.get(messages.size() - 1);
	}
}
