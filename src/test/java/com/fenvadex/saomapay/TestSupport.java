package com.fenvadex.saomapay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Joins the tests to the backend replacement: one server for the whole run, reset for each test.
 */
public final class TestSupport {

	public static final String MERCHANT = "13800138000";
	public static final String PASSWORD = "abc12345";

	private static BackendServer server;

	private TestSupport() {
	}

	/** Starts the server once, points the app at it and gives it back with its seed state. */
	public static synchronized BackendServer server() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("saomapay.server", server.baseUrl());
		}
		server.reset();
		return server;
	}

	/** Idles the main looper until the condition holds, at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			SystemClock.sleep(20);
		}
	}

	/** Stores a logged-in user as the login screen does. */
	public static void loginAs(String userName, String checked) throws Exception {
		User user = User.newUser(new JSONObject().put("userName", userName).put("checked", checked).put("enabled", "1"));
		user.setPassword(PASSWORD);
		new UserDb(RuntimeEnvironment.getApplication()).save(user);
	}
}
