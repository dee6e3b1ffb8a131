package com.talletra;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dw.Unity.MGActivity;
import com.sun.net.httpserver.HttpServer;
import com.welbetec.gaeagame.base.android.GameUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the game as Splash does, and reads what reaches Unity. */
public final class TestSupport {
	/**
	 * Separator between the id, code and data of a message to Unity.
	 */
	public static final String SPLIT = "###UNITY_PARAMS_SPLIT_KEY###";

	public static MGActivity launch() {
		return Robolectric.buildActivity(MGActivity.class).setup().get();
	}

	/** Brings the account SDK up as Unity does, through a language, against the server. */
	public static void initSdk(Server server) throws Exception {
		server.answer("/sdk/init", "{\"code\":0,\"message\":\"ready\",\"data\":{\"device_id\":\"device-1\"}}");
		// Setting the language is what starts init, so the answer has to be set first.
		SdkWrapper.setLanguage("en_US");
		waitFor(() -> logged("DWLog_SdkWrapper", "initSDK::onSuccess"), 10000);
	}

	/** Every event the analytics server has received, in the order of the posts. */
	public static List<JSONObject> uploaded(Server server) throws Exception {
		List<JSONObject> events = new ArrayList<>();
		// Each upload post carries a JSON array of events in its content parameter, and these are
		// flattened in order.
		for (Map<String, String> post : server.calls("/gata/upload")) {
			JSONArray content = new JSONArray(post.get("content"));
			for (int i = 0; i < content.length(); i++)
				events.add(content.getJSONObject(i));
		}
		return events;
	}

	/** Messages sent to Unity's SdkCallback, as "ID###...###code###...###data". */
	public static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		return messages;
	}

	public static String unity(String id, int code, String data) {
		return id + SPLIT + code + SPLIT + data;
	}

	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		// Real time rather than the looper's clock, so network threads get time to answer.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Runs the posted main-thread work first, so callbacks delivered there can satisfy the
			// condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/**
	 * The account and analytics servers on loopback, at the port the manifest's gaea_host names.
	 * Each path answers {"code":0} until answer() sets another body; the body "drop" closes the call unanswered.
	 */
	public static final class Server implements AutoCloseable {
		private final HttpServer http;
		private final List<String[]> calls = new CopyOnWriteArrayList<>();
		private final Map<String, String> answers = new ConcurrentHashMap<>();
		private volatile long delayMs;

		public Server() throws IOException {
			int port = Uri.parse(GameUtils.getApplicationMetaData(RuntimeEnvironment.getApplication(), "gaea_host")).getPort();
			// Throws if the port is still bound, for instance by a server a test left open.
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				// GET parameters come from the query and POST parameters from the form body.
				calls.add(new String[] {path, query != null ? query : read(exchange.getRequestBody())});
				try {
					// The call is recorded before the delay, so calls() sees it while its answer
					// is held.
					Thread.sleep(delayMs);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				String body = answers.getOrDefault(path, "{\"code\":0}");
				// Closing without sending headers makes the client see a failed call.
				if (body.equals("drop")) {
					exchange.close();
					return;
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			http.start();
		}

		public void answer(String path, String body) {
			answers.put(path, body);
		}

		/** Holds each answer this long after the call has been counted. */
		public void delay(long ms) {
			delayMs = ms;
		}

		/** The parameters of each call to the path, oldest first. */
		public List<Map<String, String>> calls(String path) {
			List<Map<String, String>> found = new ArrayList<>();
			for (String[] call : calls) {
				if (!call[0].equals(path))
					continue;
				Map<String, String> params = new HashMap<>();
				// A pair with no name before '=' is skipped, so an empty body gives no parameters.
				for (String pair : call[1].split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
				found.add(params);
			}
			return found;
		}

		@Override
		public void close() {
			// Frees the port at once, so the next test can bind it.
			http.stop(0);
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
