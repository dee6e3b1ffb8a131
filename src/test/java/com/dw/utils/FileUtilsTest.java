/*
 * Runs FileUtils against a temporary folder: creating a file together with its missing parents,
 * creating directories, creating temp files in a given or default directory, and reading a file's
 * length and CRC. Each success is checked next to its refusal, which comes back as false, -1 or
 * null.
 */
package com.dw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talletra.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The file helpers the OBB expansion and Unity use. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void createsAndMeasuresFilesAndRefusesWhatCannotBe() throws Exception {
		TestSupport.launch();
		String file = temp.getRoot() + "/new/dir/a.bin";
		// The missing parents new/dir are created along with the file.
		assertTrue(FileUtils.createFile(file));
		assertTrue(new File(file).isFile());
		assertFalse(FileUtils.createFile(file));
		// A path that ends in a separator is refused and leaves no directory behind.
		assertFalse(FileUtils.createFile(temp.getRoot() + "/b" + File.separator));
		assertFalse(new File(temp.getRoot(), "b").exists());

		String dir = temp.getRoot() + "/made/deep";
		assertTrue(FileUtils.createDir(dir));
		assertFalse(FileUtils.createDir(dir));
		// A path that already names a regular file is refused as a directory.
		assertFalse(FileUtils.createDir(file));

		String tmpDir = temp.getRoot() + "/tmp";
		String tmp = FileUtils.createTempFile("pre", ".tmp", tmpDir);
		// The returned path is canonical, so it is compared with the canonical form of the
		// directory.
		assertTrue(new File(tmp).isFile() && tmp.startsWith(new File(tmpDir).getCanonicalPath()));
		// With a null directory, a file is still created in a default location.
		assertTrue(new File(FileUtils.createTempFile("pre", ".tmp", null)).isFile());

		File hello = temp.newFile("hello.txt");
		Files.write(hello.toPath(), "hello".getBytes("UTF-8"));
		assertEquals(5, FileUtils.getFileLength(hello.getPath()));
		// The expected value is the CRC32 of "hello" in upper-case hex.
		assertEquals("3610A686", FileUtils.getFileCrc(hello.getPath()));
		assertEquals(-1, FileUtils.getFileLength(temp.getRoot() + "/none"));
		// A directory has no file length, so it also gives -1.
		assertEquals(-1, FileUtils.getFileLength(temp.getRoot().getPath()));
		assertNull(FileUtils.getFileCrc(temp.getRoot() + "/none"));
	}
}
