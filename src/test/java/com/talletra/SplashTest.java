/*
 * Walks the launch path from Splash to the game activity. The first Splash is skipped by pressing
 * its button. The second waits out its 3-second timer, with the main looper idled in two steps
 * that bracket the deadline. The third is destroyed before the timer fires. The intent taken from
 * the first Splash then starts MGActivity, which must register itself with SdkWrapper, register a
 * SystemMonitor receiver and send a heartbeat to the loopback server.
 */
package com.talletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dw.Unity.MGActivity;
import com.dw.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The README's start: Splash, then the game activity with the SDKs up. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashStartsTheGameWhichBringsTheSdkUp() throws Exception {
		// The server is opened before any activity so heartbeat posts have a listener, and
		// try-with-resources stops it and frees the port for later tests.
		try (TestSupport.Server server = new TestSupport.Server()) {
			Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			// The button's id is looked up by resource name at run time, through
			// SystemUtils.getResId.
			Button skip = splash.findViewById(SystemUtils.getResId(splash, "splash_btn", "id"));
			assertEquals("Skip", skip.getText().toString());
			skip.performClick();
			// getNextStartedActivity removes the intent from the queue, and `started` is kept to
			// launch the game further down.
			Intent started = shadowOf(splash).getNextStartedActivity();
			assertEquals(MGActivity.class.getName(), started.getComponent().getClassName());
			assertTrue(splash.isFinishing());

			// Without a press, the game starts after 3 s and not before.
			Splash waiting = Robolectric.buildActivity(Splash.class).setup().get();
			// Idling 2900 ms and then 100 ms checks both sides of the 3000 ms deadline: nothing
			// has started at 2.9 s, and the game has started at exactly 3.0 s.
			ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
			assertNull(shadowOf(waiting).getNextStartedActivity());
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals(MGActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());

			// Leaving the splash before then starts nothing.
			Splash left = Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy().get();
			ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
			assertNull(shadowOf(left).getNextStartedActivity());

			MGActivity game = Robolectric.buildActivity(MGActivity.class, started).setup().get();
			assertSame(game, SdkWrapper.mainActivity);
			// Every registered receiver is scanned and the results are OR-ed together, so the
			// check passes if any one of them is a SystemMonitor.
			boolean monitored = false;
			for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
				monitored |= wrapper.broadcastReceiver instanceof SystemMonitor;
			assertTrue(monitored);
			// The heartbeat is sent off the main thread, so waitFor idles the looper and polls
			// every 20 ms for up to 10 s.
			TestSupport.waitFor(() -> !server.calls("/gata/heartbeat").isEmpty(), 10000);
		}
	}
}
