package com.quadatix.android.gatasdkbase.report;

import static com.talletra.TestSupport.uploaded;
import static org.junit.Assert.assertEquals;

import com.dw.Unity.MGActivity;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.data.EventDatabase;
import com.talletra.SdkWrapper;
import com.talletra.TestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored events go out in posts of at most the post limit; a row leaves only once posted. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	@Test
	public void uploadsInBatchesKeepsWhatFailedAndHonoursTheBlockList() throws Exception {
		try (TestSupport.Server server = new TestSupport.Server()) {
			MGActivity game = TestSupport.launch();
			EventDatabase database = EventDatabase.getInstance(game);
			// Waits until start's two events are sent and gone, so that later counts start clean.
			TestSupport.waitFor(() -> uploaded(server).size() == 2 && database.getAllEvents().isEmpty(), 10000);

			int posts = server.calls("/gata/upload").size();
			// 25 rows with a post limit of 20 go out as 20 and then 5.
			insert(database, 25);
			UploadManager.getInstance().uploadAll();
			TestSupport.waitFor(() -> database.getAllEvents().isEmpty(), 10000);
			assertEquals(posts + 2, server.calls("/gata/upload").size());
			assertEquals(20, new JSONArray(server.calls("/gata/upload").get(posts).get("content")).length());
			assertEquals(5, new JSONArray(server.calls("/gata/upload").get(posts + 1).get("content")).length());

			// While that chain of batches is in flight, a second upload neither joins it nor sends its rows again.
			server.delay(7000);
			insert(database, 25);
			UploadManager.getInstance().uploadAll();
			UploadManager.getInstance().uploadAll();
			TestSupport.waitFor(() -> database.getAllEvents().isEmpty(), 20000);
			// The sleep lets any duplicate post arrive before counting; 4 posts, not 6, means
			// nothing was sent twice.
			Thread.sleep(1000);
			assertEquals(posts + 4, server.calls("/gata/upload").size());
			server.delay(0);

			// A post that gets no answer keeps its rows.
			server.answer("/gata/upload", "drop");
			SdkWrapper.submitData("gata_login", "account-1");
			TestSupport.waitFor(() -> server.calls("/gata/upload").size() > posts + 4, 10000);
			Thread.sleep(300);
			assertEquals(1, database.getAllEvents().size());

			// A blocked type is not sent when recorded; uploading all then sends only blocked types.
			int failed = server.calls("/gata/upload").size();
			server.answer("/gata/upload", "{\"code\":0}");
			// The block list is changed live, and the next record checks it.
			ConfigBean.getInstance().getBlockDataType().add(21);
			SdkWrapper.submitData("gata_login", "account-2");
			SdkWrapper.gataSetDeviceToken();
			TestSupport.waitFor(() -> server.calls("/gata/upload").size() > failed
					&& database.getAllEvents().size() == 2, 10000);
			Thread.sleep(300);
			assertEquals(2, database.getEvents(21, -1).size());
			GATAEventBean unblocked = new GATAEventBean();
			unblocked.setDataType(10);
			database.insert(unblocked);
			// uploadAll sends only blocked types, so the type 21 rows go and the type 10 row
			// stays.
			UploadManager.getInstance().uploadAll();
			TestSupport.waitFor(() -> database.getEvents(21, -1).isEmpty(), 10000);
			assertEquals(1, database.getAllEvents().size());
			assertEquals(10, database.getAllEvents().get(0).getDataType());
		}
	}

	private static void insert(EventDatabase database, int count) {
		for (int i = 0; i < count; i++) {
			GATAEventBean event = new GATAEventBean();
			event.setDataType(10);
			database.insert(event);
		}
	}
}
