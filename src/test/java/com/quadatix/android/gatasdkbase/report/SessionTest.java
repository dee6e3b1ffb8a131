/*
 * Drives the activity lifecycle with a Robolectric controller to check session timing. A pause
 * writes a pending event, and a resume within 30 s removes it. A pause left for 30 s uploads one
 * event of dataType 19, resets the game time to -1 and starts a new session id. The checks use
 * real sleeps and waits, so a run takes over half a minute.
 */
package com.quadatix.android.gatasdkbase.report;

import static com.talletra.TestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.quadatix.android.gatasdkbase.util.PendingEventUtil;
import com.quadatix.android.gatasdkbase.util.game.GameStateManager;
import com.talletra.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A session ends 30 s after the game goes to the background, unless it comes back first. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	@Test
	public void pauseEndsTheSessionAfter30SecondsUnlessResumed() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			ActivityController<MGActivity> controller = Robolectric.buildActivity(MGActivity.class).setup();
			MGActivity game = controller.get();
			EventDatabase database = EventDatabase.getInstance(game);
			// The launch produces two uploads; waiting for them first keeps them out of the later
			// count.
			TestSupport.waitFor(() -> uploaded(server).size() == 2 && database.getAllEvents().isEmpty(), 10000);
			String session = SessionManager.getInstance().getSessionId();

			controller.pause();
			assertNotNull(PendingEventUtil.read(game));
			// Two seconds is well under the 30 s timeout, so the resume that follows comes before
			// it ends.
			Thread.sleep(2000);
			controller.resume();
			assertNull(PendingEventUtil.read(game));

			controller.pause();
			long pausedAt = System.currentTimeMillis();
			// The rows go once the server has answered, just after it has counted the post.
			TestSupport.waitFor(() -> cycles(server) == 1 && database.getAllEvents().isEmpty(), 40000);
			// Only the second pause's timer fired: the resume cancelled the first.
			assertTrue(System.currentTimeMillis() - pausedAt >= 29000);
			assertTrue(database.getAllEvents().isEmpty());
			// After the session ends, the game time reads -1.
			assertEquals(-1L, GameStateManager.getInstance().getGameTime());
			assertTrue(!session.equals(SessionManager.getInstance().getSessionId()));

			controller.resume();
			assertTrue(GameStateManager.getInstance().getGameTime() > 0);
			Thread.sleep(1500);
			// The resume sends no further type 19 event, so the count stays at 1.
			assertEquals(1, cycles(server));
		}
	}

	private static int cycles(TestSupport.Server server) throws Exception {
		int count = 0;
		for (JSONObject event : uploaded(server))
			if (event.getInt("dataType") == 19)
				count++;
		return count;
	}
}
