/*
 * Runs SdkWrapper.purchase in three states. Without login it only sends a login failure to Unity.
 * Signed in but unpaid, it shows the payment error and sends Unity nothing. Paid, it sends
 * CB_SDK_PURCHASE code 1 and shows the success text.
 */
package com.welbetec.gaeagame.base.android;

import static com.talletra.TestSupport.unity;
import static org.junit.Assert.assertEquals;

import com.talletra.SdkWrapper;
import com.talletra.TestSupport;
import com.welbetec.gaeagame.gaeapay.GaeaGamePay;
import com.welbetec.gaeagame.login.GaeaGameLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases: only a signed-in user pays, and only a payment reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Comma-separated purchase details. The second field, gems_100, is the product id echoed in
	 * "Paid gems_100".
	 */
	private static final String DETAILS = "com.talletra.gems,gems_100,0.99,USD,order-1,callback,100 Gems";

	@Test
	public void purchaseNeedsLoginAndReportsOnlyAPayment() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			TestSupport.launch();
			TestSupport.initSdk(server);

			SdkWrapper.purchase(DETAILS);
			assertEquals(unity("CB_SDK_LOGIN", 2, ",,gaea"), last());

			GaeaGameLogin.getInstance().setAccount("user-7", "token-7");
			SdkWrapper.loginSDK();
			// Unity's message count is taken here, so an equal count after the unpaid purchase
			// proves nothing was sent.
			int before = TestSupport.unity().size();
			SdkWrapper.purchase(DETAILS);
			assertEquals("Payment not made", ShadowToast.getTextOfLatestToast());
			assertEquals(before, TestSupport.unity().size());

			// setPaid makes gaeaPay call onSuccess with "Paid " and the product id.
			GaeaGamePay.setPaid(true);
			SdkWrapper.purchase(DETAILS);
			assertEquals(unity("CB_SDK_PURCHASE", 1, ""), last());
			assertEquals("Paid gems_100", ShadowToast.getTextOfLatestToast());
		}
	}

	private static String last() {
		return TestSupport.unity().get(TestSupport.unity().size() - 1);
	}
}
