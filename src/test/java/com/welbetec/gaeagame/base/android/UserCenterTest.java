/*
 * Opens the user center for a role given as "roleId,roleName". The started intent carries a URL
 * whose query holds the game id, server and role. GaeaGameUserCenterActivity, built from that
 * intent, loads the URL into the WebView it places first in its content view. A role string
 * without a name starts nothing.
 */
package com.welbetec.gaeagame.base.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dw.Unity.MGActivity;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;
import com.welbetec.gaeagame.base.android.view.GaeaGameUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user center page, opened for the player's role. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	@Test
	public void enterUserCenterShowsThePageForTheRole() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			MGActivity game = TestSupport.launch();
			TestSupport.initSdk(server);

			// The argument is split on the comma: "role-9" becomes roleId and "Hero One" becomes
			// roleName.
			SdkWrapper.enterUserCenter("role-9,Hero One");
			Intent started = shadowOf(game).getNextStartedActivity();
			assertEquals(GaeaGameUserCenterActivity.class.getName(), started.getComponent().getClassName());
			Uri url = Uri.parse(started.getStringExtra("url"));
			// The query is cleared so only the base user-center URL is compared, which points at
			// the loopback server.
			assertEquals("http://127.0.0.1:18780/user_center", url.buildUpon().clearQuery().build().toString());
			assertEquals("720045", url.getQueryParameter("gameId"));
			// serverId and serverName are both expected to be "1", since the call passes no
			// server.
			assertEquals("1", url.getQueryParameter("serverId"));
			assertEquals("1", url.getQueryParameter("serverName"));
			assertEquals("role-9", url.getQueryParameter("roleId"));
			assertEquals("Hero One", url.getQueryParameter("roleName"));

			GaeaGameUserCenterActivity center = Robolectric.buildActivity(GaeaGameUserCenterActivity.class, started).setup().get();
			ViewGroup content = center.findViewById(android.R.id.content);
			// The loaded URL must equal the intent's URL, query included.
			assertEquals(url.toString(), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

			// With only one field there is no role name, and no activity is started.
			SdkWrapper.enterUserCenter("role-9");
			assertNull(shadowOf(game).getNextStartedActivity());
		}
	}
}
