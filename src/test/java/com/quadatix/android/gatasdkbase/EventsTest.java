/*
 * Starts a local server, launches the game and sends a series of analytics calls through
 * SdkWrapper, then waits until seven events have been uploaded and the event database is empty.
 * Each upload is found by its dataType and checked for its fields, the app id, and a sign
 * recomputed from its other fields. The role name and level set by earlier calls appear in later
 * events, so the calls must run in this order.
 */
package com.quadatix.android.gatasdkbase;

import static com.talletra.TestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The game's analytics events, from Unity to the analytics server. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	@Test
	public void eachEventReachesTheServerSignedAndLeavesTheDatabase() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			MGActivity game = TestSupport.launch();
			SdkWrapper.submitData("gata_login", "account-1");
			// Only the part before the comma becomes the role name.
			SdkWrapper.submitData("gata_role_create", "Hero,extra");
			SdkWrapper.submitData("gata_role_login", "Hero");
			SdkWrapper.submitData("gata_set_level", "12");
			// A level that is not a number is ignored, so the logout below still reports 12.
			SdkWrapper.submitData("gata_set_level", "twelve");
			SdkWrapper.gataRoleLogout();
			SdkWrapper.gataSetDeviceToken();
			EventDatabase database = EventDatabase.getInstance(game);
			// The seven are a start event and a device token at launch, then login, role create,
			// role login, logout and a second device token; setting the level uploads nothing.
			TestSupport.waitFor(() -> uploaded(server).size() == 7 && database.getAllEvents().isEmpty(), 15000);

			JSONObject start = find(server, 0);
			assertFalse(start.has("imei"));
			assertEquals(SdkWrapper.getUUID(), find(server, 100).getString("deviceToken"));
			assertEquals("account-1", find(server, 21).getString("accountId"));
			assertEquals("Hero", find(server, 22).getString("roleName"));
			assertEquals("1", find(server, 22).getString("serverId"));
			JSONObject roleLogin = find(server, 1);
			assertEquals("Hero", roleLogin.getString("roleName"));
			// Role login reports level 1 because the level is set only after it.
			assertEquals(1, roleLogin.getInt("level"));
			JSONObject logout = find(server, 6);
			assertEquals(12, logout.getInt("level"));
			assertEquals("account-1", logout.getString("accountId"));
			assertTrue(logout.has("imei"));
			for (JSONObject event : uploaded(server)) {
				assertEquals("720045", event.getString("appId"));
				assertEquals(sign(event), event.getString("sign"));
			}
			// The token registered at start is the device's pseudo id; the later one a new UUID.
			int tokens = 0;
			// Of the two dataType 100 events, exactly one carries a token other than the UUID.
			for (JSONObject event : uploaded(server))
				if (event.getInt("dataType") == 100 && !event.getString("deviceToken").equals(SdkWrapper.getUUID()))
					tokens++;
			assertEquals(1, tokens);
		}
	}

	private static JSONObject find(TestSupport.Server server, int dataType) throws Exception {
		for (JSONObject event : uploaded(server))
			if (event.getInt("dataType") == dataType)
				return event;
		// An AssertionError makes a missing event fail the check with its type named.
		throw new AssertionError("no event " + dataType);
	}

	/** The manifest's app key, then each sorted key and value, then the key again: upper-case hex MD5. */
	private static String sign(JSONObject event) throws Exception {
		List<String> keys = new ArrayList<>();
		for (Iterator<String> it = event.keys(); it.hasNext(); ) {
			String key = it.next();
			if (!key.equals("sign"))
				keys.add(key);
		}
		// Keys are sorted in natural String order, and optString renders numbers and nested values
		// as text.
		Collections.sort(keys);
		StringBuilder text = new StringBuilder("local-app-key");
		for (String key : keys)
			text.append(key).append(event.optString(key));
		byte[] digest = MessageDigest.getInstance("MD5").digest((text + "local-app-key").getBytes("UTF-8"));
		// %032X pads the positive digest to 32 upper-case hex digits, keeping the leading zeros
		// that BigInteger drops.
		return String.format("%032X", new BigInteger(1, digest));
	}
}
