/*
 * Checks two background reports against a local server. At launch a heartbeat goes out with the
 * app id and the current session id. The ip list is fetched only once a role is known. Pinging the
 * listed addresses then stores a dataType 20 event whose netStatus holds one entry per address.
 */
package com.quadatix.android.gatasdkbase.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The heartbeat at start, and the ping of the role's server addresses. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatPingTest {
	@Test
	public void heartbeatAtStartAndPingOfTheRolesServers() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			// The canned answer lists two loopback addresses to ping.
			server.answer("/gata/ip_list", "{\"code\":0,\"data\":[\"127.0.0.1\",\"127.0.0.2\"]}");
			MGActivity game = TestSupport.launch();
			TestSupport.waitFor(() -> !server.calls("/gata/heartbeat").isEmpty(), 10000);
			Map<String, String> beat = server.calls("/gata/heartbeat").get(0);
			assertEquals("720045", beat.get("appId"));
			assertEquals(SessionManager.getInstance().getSessionId(), beat.get("sessionId"));

			// At start no role is known, so nothing is fetched.
			Thread.sleep(300);
			assertTrue(server.calls("/gata/ip_list").isEmpty());
			SdkWrapper.submitData("gata_login", "account-1");
			SdkWrapper.submitData("gata_role_login", "Hero");
			PingManager.getInstance().startPing(game);
			EventDatabase database = EventDatabase.getInstance(game);
			TestSupport.waitFor(() -> !database.getEvents(20, -1).isEmpty(), 20000);
			Map<String, String> fetch = server.calls("/gata/ip_list").get(0);
			assertEquals("720045", fetch.get("appId"));
			assertEquals("1", fetch.get("serverId"));
			List<GATAEventBean> pings = database.getEvents(20, -1);
			JSONObject ping = new JSONObject(pings.get(0).toJson());
			// Addresses are separated by semicolons, and each is followed by three comma-separated
			// values, all -1 here.
			assertEquals("127.0.0.1:-1,-1,-1;127.0.0.2:-1,-1,-1", ping.getString("netStatus"));
			assertEquals("account-1", ping.getString("accountId"));
		}
	}
}
