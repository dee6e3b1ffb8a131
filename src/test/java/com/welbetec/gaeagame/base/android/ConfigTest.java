/*
 * Checks where GaeaConfig gets its values: first the local config (game id, platform source), then
 * the init answer, then the app-config answer. Setting the language starts init, and init triggers
 * one app-config call. Each section of the answers is read back through a getter. The update
 * sections open dialogs whose buttons depend on forced_update. Resume restores the SDK's locale,
 * and destroy signs the user out and clears the static state that init filled.
 */
package com.welbetec.gaeagame.base.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;

import com.dw.Unity.MGActivity;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.gaeagameaccount.notice.GaeaGameGaeaLoginNotice;
import com.welbetec.gaeagame.base.sqlite.GaeaGameSharedPreferencesUtil;
import com.welbetec.gaeagame.login.GaeaGameLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/** The account SDK's config: local, from the init and app-config answers, and its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	/**
	 * Each section of this init answer feeds a getter checked below. The flags arrive as strings
	 * ("1", "0") and are read back as ints. update_googleplay carries forced_update "1".
	 */
	private static final String INIT = "{\"code\":0,\"message\":\"ready\",\"data\":{\"device_id\":\"device-9\","
			+ "\"gaea_notice\":{\"open\":1,\"close_disable\":\"1\",\"browser_open\":\"1\",\"useUnConfig\":1},"
			+ "\"notice_images\":{\"a\":\"https://img.test/a.png\"},\"notice_image_links\":{\"a\":\"https://game.test/a\"},"
			+ "\"other\":{\"cs_email\":\"help@game.test\",\"loginbtn_ext\":24,\"user_agreement\":\"https://game.test/terms\","
			+ "\"privacy_policy_txt\":\"https://game.test/privacy.txt\",\"privacy_policy\":\"https://game.test/privacy\",\"accept_privacy\":1},"
			+ "\"FloatBtnConfig\":{\"floatbtn_ext\":3,\"package_url\":\"https://game.test/pack\",\"forum_url\":\"https://game.test/forum\","
			+ "\"close_disable\":\"1\",\"browser_open\":\"0\"},\"user_center\":{\"close_disable\":\"0\",\"browser_open\":\"1\"},"
			+ "\"android_product_id\":{\"gems_100\":\"100 Gems\"},\"update_gaea\":{\"useUnConfig\":1,\"latest_version\":\"9.9.9\"},"
			+ "\"update_googleplay\":{\"useUnConfig\":1,\"latest_version\":\"1.2.0\",\"down_url\":\"https://game.test/apk\","
			+ "\"marketPkg\":\"com.android.vending\",\"forced_update\":\"1\"}}}";
	/**
	 * A second app-config answer. Its banner becomes operationBanner, and its gaea_version, with
	 * forced_update "0", gives an update prompt the player can dismiss.
	 */
	private static final String APP_CONFIG = "{\"code\":0,\"data\":{\"banner\":\"spring-sale\","
			+ "\"gaea_version\":{\"latest_version\":\"1.3.0\",\"down_url\":\"https://game.test/apk2\",\"marketPkg\":\"\",\"forced_update\":\"0\"}}}";

	@Test
	public void configComesFromTheAssetAndTheServerAndEndsWithTheActivity() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			ActivityController<MGActivity> controller = Robolectric.buildActivity(MGActivity.class).setup();
			MGActivity game = controller.get();
			assertEquals("720045", GaeaConfig.getGameID());
			assertEquals("overseas", GaeaConfig.platform_source);

			// App config first answers with empty data, so the first fetch changes nothing, and
			// the wait below can require exactly one call.
			server.answer("/sdk/app_config", "{\"code\":0,\"data\":{}}");
			server.answer("/sdk/init", INIT);
			SdkWrapper.setLanguage("en_US");
			// Init success is logged before the app-config call arrives, so both conditions are
			// awaited together.
			TestSupport.waitFor(() -> TestSupport.logged("DWLog_SdkWrapper", "initSDK::onSuccess")
					&& server.calls("/sdk/app_config").size() == 1, 10000);
			assertEquals("device-9", GaeaGameSharedPreferencesUtil.getDeviceID(game));
			assertTrue(GaeaConfig.isBannerVisible());
			assertEquals(1, GaeaConfig.getWebCloseDisable());
			assertEquals(1, GaeaConfig.getBrowserOpen());
			assertEquals("https://img.test/a.png", GaeaGameGaeaLoginNotice.ownBanner.get(0).imageUrl);
			assertEquals("https://game.test/a", GaeaGameGaeaLoginNotice.ownBanner.get(0).linkUrl);
			assertEquals("help@game.test", GaeaConfig.getCs_email());
			// loginbtn_ext 24 from the "other" section comes back as the login type options.
			assertEquals(24, GaeaConfig.getLoginTypeOptions());
			assertEquals("https://game.test/terms", GaeaConfig.getUserAgreementURL());
			// privacy_policy_txt is expected here, not privacy_policy, even though both are
			// present.
			assertEquals("https://game.test/privacy.txt", GaeaConfig.getPrivacyPolicyURL());
			assertEquals(1, GaeaConfig.getAccept_privacy());
			// floatbtn_ext 3 from FloatBtnConfig comes back as the assistive type options.
			assertEquals(3, GaeaConfig.getAssistiveTypeOptions());
			assertEquals("https://game.test/forum", GaeaConfig.getForumURL());
			assertEquals(1, GaeaConfig.getFloatWebCloseDisable());
			assertEquals(0, GaeaConfig.getFloatBrowserOpen());
			assertEquals(0, GaeaConfig.getUcWebCloseDisable());
			assertEquals(1, GaeaConfig.getUcBrowserOpen());
			assertEquals("100 Gems", GaeaConfig.payPromptMap.get("gems_100"));
			assertTrue(GaeaConfig.GAEASkuItems.contains("gems_100"));

			// The update section of this build's channel (gata_channel GooglePlay) prompts a forced update.
			assertEquals("update_googleplay", GaeaConfig.updateChannel);
			// The latest dialog is the forced prompt for 1.2.0, which has no visible negative
			// button.
			AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(forced.isShowing() && shadowOf(forced).getMessage().toString().contains("1.2.0"));
			assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
			assertTrue(GaeaConfig.isForcedUpdate());
			forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the work posted by the click before the started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = shadowOf(game).getNextStartedActivity();
			assertEquals("https://game.test/apk", download.getDataString());
			// The intent opens down_url and is aimed at marketPkg's package.
			assertEquals("com.android.vending", download.getPackage());

			// The app config: the operation banner, and an update that can wait.
			server.answer("/sdk/app_config", APP_CONFIG);
			// Called directly to fetch again, now with APP_CONFIG as the answer.
			GaeaConfig.initOperationConfig();
			TestSupport.waitFor(() -> "spring-sale".equals(GaeaGameGaeaLoginNotice.operationBanner), 10000);
			// This newer prompt, for 1.3.0 with forced_update "0", shows a negative button so the
			// update can wait.
			AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(later).getMessage().toString().contains("1.3.0"));
			assertTrue(later.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

			// Resume puts the SDK's language back when the configuration lost it.
			Resources resources = game.getResources();
			Configuration configuration = resources.getConfiguration();
			// The locale is set to French behind the SDK's back, and pause/resume must restore
			// English from the en_US language set earlier.
			configuration.locale = Locale.FRENCH;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			controller.pause().resume();
			assertEquals(Locale.ENGLISH, game.getResources().getConfiguration().locale);

			// Destroy signs the user out and drops the SDK's state.
			GaeaGameLogin.getInstance().setAccount("user-7", "token-7");
			// The account is set first so loginSDK reports a signed-in user and isLogin becomes
			// true before destroy.
			SdkWrapper.loginSDK();
			assertTrue(GaeaGame.isLogin());
			controller.pause().stop().destroy();
			// Idling lets destroy's posted teardown finish before the static fields are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(GaeaGame.isLogin());
			assertNull(GaeaGame.CONTEXT);
			assertNull(GaeaGame.INIT_LISTENER);
			assertNull(GaeaGameNetUtils.commonParametersInstance);
			assertNull(GaeaGameGaeaLoginNotice.operationBanner);
			assertNull(GaeaGameSharedPreferencesUtil.spInstance);
			// The optional-update dialog must also be dismissed when the activity is destroyed.
			assertFalse(later.isShowing());
		}
	}
}
