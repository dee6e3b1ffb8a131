package com.welbetec.gaeagame.base.android;

import static com.talletra.TestSupport.logged;
import static com.talletra.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Unity sets the language, which starts the account SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
	@Test
	public void languageStartsInitWhichRetriesUntilItSucceeds() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			TestSupport.launch();
			// Without a game_id from the local config, init takes the one it is given.
			GaeaConfig.game_id = null;
			// A signing error, so the call fails and its code and message are logged.
			server.answer("/sdk/init", "{\"code\":5,\"message\":\"bad sign\"}");
			SdkWrapper.setLanguage("zh_CN");
			TestSupport.waitFor(() -> logged("DWLog_SdkWrapper", "initSDK::onError: code->5, message->bad sign"), 10000);
			// zh_CN from Unity becomes zh-CN for the server and Locale.CHINA for the app.
			assertEquals("zh-CN", GaeaConfig.getLanguage());
			assertEquals(Locale.CHINA, Locale.getDefault());
			Map<String, String> request = server.calls("/sdk/init").get(0);
			assertEquals("720045", request.get("gameId"));
			assertEquals("zh-CN", request.get("language"));
			assertEquals("overseas", request.get("channel"));
			// The sign is recomputed from the received parameters, so any parameter added must be
			// signed too.
			assertEquals(sign(request), request.get("sign"));

			// An unknown code keeps the language; init is tried again with it.
			SdkWrapper.setLanguage("xx_XX");
			TestSupport.waitFor(() -> server.calls("/sdk/init").size() == 2, 10000);
			assertEquals("zh-CN", server.calls("/sdk/init").get(1).get("language"));

			// Login after a failed init starts init again, and tells Unity the login failed.
			server.answer("/sdk/init", "{\"code\":0,\"message\":\"ready\",\"data\":{}}");
			SdkWrapper.loginSDK();
			// While init is not done, the login answer carries an empty provider field instead of
			// gaea.
			assertTrue(TestSupport.unity().contains(unity("CB_SDK_LOGIN", 2, ",,,")));
			assertFalse(TestSupport.unity().contains(unity("CB_SDK_LOGIN", 2, ",,gaea")));
			TestSupport.waitFor(() -> logged("DWLog_SdkWrapper", "initSDK::onSuccess: ready"), 10000);
			SdkWrapper.initSDK();
			assertTrue(logged("DWLog_SdkWrapper", "already successed to init sdk"));
			// Three calls: the first, the retry with xx_XX, and the one login started; the last
			// initSDK sends none.
			assertEquals(3, server.calls("/sdk/init").size());
		}
	}

	/** MD5 of the sorted key=value pairs, joined by '&', followed by the manifest's sign key. */
	private static String sign(Map<String, String> request) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<>(request).entrySet())
			if (!entry.getKey().equals("sign"))
				text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		// The key follows the last pair with no separator.
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + "local-sign-key").getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
