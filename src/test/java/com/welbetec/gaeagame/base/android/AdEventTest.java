/*
 * Passes an ad URL through SdkWrapper.submitData and reads the AppsFlyer log. When the text after
 * the last comma names a campaign, one gaea_ad_play_game event is logged with four values. A bare
 * URL logs nothing.
 */
package com.welbetec.gaeagame.base.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ad that brought the player, reported to ad tracking. */
@RunWith(RobolectricTestRunner.class)
public class AdEventTest {
	@Test
	public void adEventReachesAdTrackingWithItsFourValues() {
		TestSupport.launch();
		SdkWrapper.submitData("gaea_submit_oversea", "https://ad.test/a?b=1,spring");
		assertTrue(TestSupport.logged("AppsFlyer", "logEvent gaea_ad_play_game"));
		// The event line is the most recent entry under the AppsFlyer tag.
		String event = ShadowLog.getLogsForTag("AppsFlyer").get(ShadowLog.getLogsForTag("AppsFlyer").size() - 1).msg;
		assertTrue(event.contains("ad_url=https://ad.test/a?b=1") && event.contains("campaign=spring")
				&& event.contains("pid=1") && event.contains("adset_id=1"));

		// The log count is taken before the bare-URL call, so an equal count afterwards proves
		// nothing was logged.
		int logged = ShadowLog.getLogsForTag("AppsFlyer").size();
		SdkWrapper.submitData("gaea_submit_oversea", "https://ad.test/a");
		assertEquals(logged, ShadowLog.getLogsForTag("AppsFlyer").size());
	}
}
