/*
 * Builds a zip at the path SystemUtils reports for the OBB, holding a manifest and two listed
 * files, then expands it repeatedly into one target directory. SdkWrapper.expandOBB reports to
 * Unity asynchronously and decides whether to copy a file again by its length. OBBHelper.expandOBB
 * is called here with a listener, and its events can be read as soon as the call returns; it
 * compares files by CRC. Each step starts from the files the step before left in the target, so
 * the order matters. Last, the OBB is deleted, and both paths must report a failure that carries
 * error text.
 */
package com.dw.obbHelper;

import static com.talletra.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.dw.utils.SystemUtils;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Expanding the game's files from its OBB expansion file. */
@RunWith(RobolectricTestRunner.class)
public class ObbTest {
	private static final String A = "alpha-content";
	/**
	 * B contains lower-case 'b', which the rewrite below changes to give a file of the same length
	 * but a different CRC.
	 */
	private static final String B = "beta-content-longer";

	@Test
	public void expandsListedFilesFromTheObbAndCopiesOnlyWhatChanged() throws Exception {
		MGActivity game = TestSupport.launch();
		File obb = new File(SystemUtils.getOBBFilePath());
		// The name is built from "main", the version code 1 and the package name, under
		// Android/obb/<package>.
		assertTrue(obb.getPath().endsWith("/Android/obb/com.talletra/main.1.com.talletra.obb"));
		// The zip stream does not create missing parent directories.
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			// The manifest holds one line per file: its name, its CRC and its length.
			put(zip, "files.txt", line("a.txt", A) + line("dir/b.txt", B));
			put(zip, "a.txt", A);
			put(zip, "dir/b.txt", B);
		}

		File target = new File(game.getFilesDir(), "expanded");
		SdkWrapper.expandOBB(target.getPath(), "files.txt");
		// Code 1 on CB_LOADOBB_FINISHED marks success; the wait gives up after ten seconds.
		TestSupport.waitFor(() -> TestSupport.unity().contains(unity("CB_LOADOBB_FINISHED", 1, "")), 10000);
		assertEquals(A, read(new File(target, "a.txt")));
		assertEquals(B, read(new File(target, "dir/b.txt")));
		// The manifest entry is expanded too, next to the files it lists.
		assertTrue(new File(target, "files.txt").isFile());
		String refresh = TestSupport.SPLIT + "MESSAGE_TYPE_REFRESH";
		// Progress uses code 4, and its payload is the percentage joined by the split marker to
		// MESSAGE_TYPE_REFRESH.
		assertTrue(TestSupport.unity().contains(unity("CB_LOADOBB_PROGRESS", 4, "0" + refresh)));
		assertTrue(TestSupport.unity().contains(unity("CB_LOADOBB_PROGRESS", 4, "100" + refresh)));

		// By length: a shorter a.txt is copied again, a same-length b.txt is taken as current.
		write(new File(target, "a.txt"), "x");
		// B is 19 characters long, and replacing 'b' with 'B' keeps that length while changing the
		// bytes.
		String sameLength = B.replace('b', 'B');
		write(new File(target, "dir/b.txt"), sameLength);
		// Messages from the first run are already recorded, so the wait only searches the ones
		// added after this index.
		int finished = TestSupport.unity().size();
		SdkWrapper.expandOBB(target.getPath(), "files.txt");
		TestSupport.waitFor(() -> TestSupport.unity().subList(finished, TestSupport.unity().size())
				.contains(unity("CB_LOADOBB_FINISHED", 1, "")), 10000);
		assertEquals(A, read(new File(target, "a.txt")));
		// a.txt, now 1 byte against 13, is restored; b.txt keeps the rewritten text because its
		// length still matches.
		assertEquals(sameLength, read(new File(target, "dir/b.txt")));

		// OBBHelper, synchronous and by CRC: the same-length b.txt differs and is copied again.
		List<String> events = new ArrayList<>();
		OBBUpdateListener listener = new OBBUpdateListener() {
			public void OnOBBProgress(int precent) {
				events.add("progress " + precent);
			}

			public void OnOBBFinished(boolean succeed, String error) {
				events.add("finished " + succeed + " " + error);
			}
		};
		// No wait is needed: the events list already holds the outcome when the call returns.
		OBBHelper.expandOBB(target.getPath(), game, 1, 0, "files.txt", true, listener);
		assertEquals("finished true ", events.get(events.size() - 1));
		assertTrue(events.contains("progress 0") && events.contains("progress 50"));
		// By CRC, the same-length b.txt no longer matches and is copied back.
		assertEquals(B, read(new File(target, "dir/b.txt")));

		// No OBB file: failure, with the error text.
		assertTrue(obb.delete());
		int before = TestSupport.unity().size();
		SdkWrapper.expandOBB(target.getPath(), "files.txt");
		// The wait needs more than one new message before the last one is read.
		TestSupport.waitFor(() -> TestSupport.unity().size() > before + 1, 10000);
		String last = TestSupport.unity().get(TestSupport.unity().size() - 1);
		assertTrue(last.startsWith(unity("CB_LOADOBB_FINISHED", 2, "")));
		// Failure uses code 2, and text must follow it, so the message cannot equal the bare
		// prefix.
		assertFalse(last.equals(unity("CB_LOADOBB_FINISHED", 2, "")));
		events.clear();
		OBBHelper.expandOBB(target.getPath(), game, 1, 0, "files.txt", true, listener);
		// "finished false " is 15 characters, so any greater length means error text follows.
		assertTrue(events.get(0).startsWith("finished false ") && events.get(0).length() > 15);
	}

	/** A manifest line: fileName,crc32,length, with the CRC as FileUtils writes it. */
	private static String line(String name, String content) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(content.getBytes(StandardCharsets.UTF_8));
		// The length counts characters, which equals the byte count because both contents are
		// ASCII.
		return name + "," + Long.toHexString(crc.getValue()).toUpperCase() + "," + content.length() + "\n";
	}

	private static void put(ZipOutputStream zip, String name, String content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static void write(File file, String content) throws Exception {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
