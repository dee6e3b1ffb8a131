/*
 * Covers both directions of QR support. createQRImage writes a PNG whose pixels ZXing's reader
 * decodes, showing that the text survives the round trip. openQRCoder shows a toast when the
 * camera permission is denied; otherwise it starts the scanner intent and passes the scan result
 * on to Unity. Native graphics mode gives the written and decoded bitmap real pixels.
 */
package com.dw.utils;

import static com.talletra.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dw.Unity.MGActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talletra.TestSupport;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** QR codes: making one for Unity, and scanning one through a scanner app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest {
	/**
	 * The scanner app's action, registered below so the intent resolves.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	@Test
	public void createsScansAndReportsQrCodes() throws Exception {
		MGActivity game = TestSupport.launch();
		String text = "https://game.test/invite?id=42";
		String path = SystemUtils.createQRImage(text, 240);
		assertTrue(path.endsWith("/currentQR.png"));
		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The reader takes ARGB ints in row order, which getPixels produces with a stride equal to
		// the width.
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		// Empty text gives an empty path and no image.
		assertEquals("", SystemUtils.createQRImage("", 240));

		shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// The call returns true even when no scan starts; the outcome shows in the toast and in
		// the lack of a started activity.
		assertTrue(SystemUtils.openQRCoder());
		// The expected text is looked up by resource name through getResId, the way the code under
		// test finds it.
		assertEquals(game.getString(SystemUtils.getResId(game, "no_camera_perssion", "string")),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// A scanner app is installed and the camera is granted: the scan is handed to it.
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		// The registered intent carries the default category because implicit activity starts
		// include it, and only an intent that matches resolves to the scanner.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		SystemUtils.openQRCoder();
		Intent scan = shadowOf(game).getNextStartedActivity();
		assertEquals(SCAN, scan.getAction());

		// RESULT_OK with a SCAN_RESULT extra reaches Unity as code 1 with the scanned text; a
		// cancel gives code 2 with empty text.
		shadowOf(game).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ticket-7"));
		assertEquals(unity("CB_SDK_QRCODER_SCAN", 1, "ticket-7"), last());
		shadowOf(game).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals(unity("CB_SDK_QRCODER_SCAN", 2, ""), last());
	}

	private static String last() {
		return TestSupport.unity().get(TestSupport.unity().size() - 1);
	}
}
