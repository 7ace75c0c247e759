package com.fenvadex.saomapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.DialogFragment;

import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.domain.db.BaseDb;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Tests what MainActivity does at startup against the test backend, which is reset before each
 * test. message reads the text of a dialog fragment found by its class name, or gives null when
 * that dialog is not showing. The tests cover the update and notice dialogs that come from server
 * data, the push-bind result being sent to the server and saved locally, the double back press
 * that ends the process, and an exception thrown on a worker thread reaching the app's handler.
 * Because the responses arrive asynchronously, the assertions wait through TestSupport.waitFor
 * instead of checking right away.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Gives null in three cases: no fragment with that tag, a fragment whose dialog has not been
	 * created yet, or a dialog that is not showing; otherwise the dialog must be an AlertDialog
	 * for the cast to work.
	 */
	private String message(MainActivity main, Class<?> dialog) {
		DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(dialog.getName());
		Dialog shown = fragment == null ? null : fragment.getDialog();
		return shown == null || !shown.isShowing() ? null : shadowOf((AlertDialog) shown).getMessage().toString();
	}

	@Test
	public void showsTheUpdateAndTheServersLoginNotice() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String notice = server.store().data.getJSONObject("pages").getString("loginAlert");
		// Waits for both dialogs, because each comes from its own request and they can arrive in
		// either order.
		TestSupport.waitFor(() -> notice.equals(message(main, TipDialog.class)) && message(main, ConfirmDialog.class) != null);
		assertEquals(server.store().data.getJSONObject("latestVersion").getString("appContent"), message(main, ConfirmDialog.class));

		// no update and no notice: nothing shows
		server.store().data.getJSONObject("latestVersion").put("versionCode", 1);
		server.store().data.getJSONObject("pages").put("loginAlert", "");
		MainActivity quiet = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is expected to appear, so there is no condition to wait for; the test idles for
		// a fixed two seconds and then checks that neither fragment exists.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			TestSupport.waitFor(() -> true);
		}
		assertNull(quiet.getSupportFragmentManager().findFragmentByTag(TipDialog.class.getName()));
		assertNull(quiet.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()));
	}

	@Test
	public void pushBindResultIsStoredByTheServer() throws Exception {
		// A logged-in user is saved to the local database before the activity starts, so startup
		// runs the push-bind path.
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		Robolectric.buildActivity(MainActivity.class).setup();
		JSONObject user = server.store().user(TestSupport.MERCHANT);
		// Polls the same JSONObject that the store returned, so the check passes once the server
		// adds "device" to that user.
		TestSupport.waitFor(() -> user.has("device"));
		JSONObject device = user.getJSONObject("device");
		assertEquals("1", device.getString("deviceType"));
		assertFalse(device.getString("channelId").isEmpty());
		assertFalse(device.getString("userId").isEmpty());
		BaseDb db = new BaseDb(RuntimeEnvironment.getApplication());
		// The local USER row only changes after the server's reply is handled, so this waits for
		// binded to become "1" instead of reading it once.
		TestSupport.waitFor(() -> "1".equals(db.findDbModelFirst(new SqlInfo("select binded from USER")).get("binded")));
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first press only shows a toast, and the process must still be alive; the second
		// press, made at once, kills the process and starts the home screen.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void uncaughtExceptionGoesToTheAppsHandler() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		// join makes sure the thread has died, and the uncaught handler has run, before the log is
		// read.
		thread.start();
		thread.join();
		// get(0) throws IndexOutOfBoundsException if nothing was logged under this tag, which
		// fails the test.
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("MyUnCatchException").get(0);
		assertEquals("uncaught exception in thread worker", item.msg);
		assertEquals("boom", item.throwable.getMessage());
	}
}
