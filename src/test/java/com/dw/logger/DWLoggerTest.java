package com.dw.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.MGActivity;
import com.talletra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The game's logger: the console by level and switch, and the file log. */
@RunWith(RobolectricTestRunner.class)
public class DWLoggerTest {
	/**
	 * launch() starts the game activity, so every later call runs against its files dir and its
	 * manifest.
	 */
	@Test
	public void consoleFollowsTheSwitchesAndTheFileLogKeepsMarkedLines() throws Exception {
		MGActivity game = TestSupport.launch();
		// A debug manifest (release_version false) turns the console on.
		DWLogger.debug("T", "debug %d", 1);
		DWLogger.error("T", "error 1");
		assertTrue(TestSupport.logged("DWLog_T", "debug 1") && TestSupport.logged("DWLog_T", "error 1"));

		// The first flag is debug: with it false, debug lines are dropped while info still reaches
		// the console.
		DWLogger.setVerbose(false, true, true, true);
		DWLogger.debug("T", "debug 2");
		DWLogger.info("T", "info 2");
		assertFalse(TestSupport.logged("DWLog_T", "debug 2"));
		assertTrue(TestSupport.logged("DWLog_T", "info 2"));

		// Release: silent, whatever the levels, unless the ENABLE_LOG file is there.
		DWLogger.setDebugStatus(false, true);
		DWLogger.warning("T", "warning 3");
		assertFalse(TestSupport.logged("DWLog_T", "warning 3"));
		assertTrue(new File(game.getExternalFilesDir(null), "ENABLE_LOG").createNewFile());
		// The ENABLE_LOG file is only noticed when the status is set again, so it is created
		// before this call.
		DWLogger.setDebugStatus(false, false);
		DWLogger.warning("T", "warning 4");
		assertTrue(TestSupport.logged("DWLog_T", "warning 4"));

		// Lines marked for the file land there, console or not; a write after close reopens it.
		ShadowLog.clear();
		DWLogger.setDebugStatus(false, false);
		assertTrue(new File(game.getExternalFilesDir(null), "ENABLE_LOG").delete());
		// Set again with the marker gone, the console is off, so the marked line below must reach
		// the file and not ShadowLog.
		DWLogger.setDebugStatus(false, false);
		DWLogger.info("T", true, "to file %s", "one");
		Xlog.flush();
		// The file is named by the local day, so a run that crosses midnight would look in the
		// wrong file.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		File log = new File(game.getExternalFilesDir(null), "Logs/dw_xlog_" + day + ".xlog");
		assertTrue(read(log).contains("I/dw_xlog: [DWLog_T] to file one"));
		assertFalse(TestSupport.logged("DWLog_T", "to file one"));
		// Closing first shows that a marked write reopens the same day's file and appends, keeping
		// the earlier line.
		Xlog.close();
		DWLogger.error("T", "after close", new IllegalStateException("boom"), true);
		Xlog.flush();
		String text = read(log);
		assertTrue(text.contains("to file one") && text.contains("[DWLog_T] after close java.lang.IllegalStateException: boom"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
