/*
 * Compares what SystemUtils reads from the packaged assets with the bytes of the same file under
 * src/main/assets: its text, its place in the root listing, its upper-case hex CRC32, and the copy
 * unZipAsset writes. A missing asset then checks the failure value of each call.
 */
package com.dw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.CRC32;

/** Reading the game's shipped assets for Unity. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	@Test
	public void readsListsChecksAndCopiesAssets() throws Exception {
		MGActivity game = TestSupport.launch();
		byte[] shipped = Files.readAllBytes(Paths.get("src/main/assets/gaeaconfig.json"));
		assertEquals(new String(shipped, "UTF-8"), SystemUtils.readAsset("gaeaconfig.json"));
		// The listing is one comma-separated string, and an empty path lists the root of the
		// assets.
		assertTrue(Arrays.asList(SystemUtils.getDirFileList("").split(",")).contains("gaeaconfig.json"));
		CRC32 crc = new CRC32();
		crc.update(shipped);
		assertEquals(Long.toHexString(crc.getValue()).toUpperCase(), SystemUtils.getAssetFileCRC("gaeaconfig.json"));
		File copy = new File(game.getFilesDir(), "config-copy.json");
		// unZipAsset returns an empty string on success and a message on failure.
		assertEquals("", SystemUtils.unZipAsset("gaeaconfig.json", copy.getPath()));
		assertTrue(Arrays.equals(shipped, Files.readAllBytes(copy.toPath())));

		// A missing asset: empty text, empty list, no CRC, and an error from the copy.
		assertEquals("", SystemUtils.readAsset("missing.json"));
		assertEquals("", SystemUtils.getDirFileList("missing-dir"));
		assertNull(SystemUtils.getAssetFileCRC("missing.json"));
		assertFalse(SystemUtils.unZipAsset("missing.json", new File(game.getFilesDir(), "x").getPath()).isEmpty());
	}
}
