/*
 * Robolectric tests of the More tab in MainActivity, run against the test backend. The
 * customer-service and about-us screens must show the HTML pages held in the backend store. The
 * update check must either toast that the app is current or, when a newer version is offered,
 * confirm, enqueue one DownloadManager request for the package, and start the installer only when
 * that same download succeeds. setUp edits the store's latestVersion record before MainActivity is
 * built, so the update test can raise it. Expected values are read back from the same store rather
 * than written into the tests.
 */
package com.fenvadex.saomapay.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DownloadReceiver;
import com.fenvadex.saomapay.common.util.PreferenceTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private BackendServer server;
	/**
	 * This is the store's own nested object, as returned by org.json's getJSONObject, so a put
	 * here changes the data later backend answers are built from.
	 */
	private JSONObject latest;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		latest = server.store().data.getJSONObject("latestVersion");
		// Pinned to 1 so the default case is "no update". The update test raises it to 2 before it
		// clicks.
		latest.put("versionCode", 1);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the More tab. The update and page buttons the tests click are then looked up
		// on main.
		main.findViewById(R.id.wft_tab_more).performClick();
		// The condition is true at once, so this call is made for whatever waitFor does before its
		// first check, not for the check itself.
		TestSupport.waitFor(() -> true);
	}

	/**
	 * Clicks a More-tab row and checks that it starts the given screen. It builds that screen from
	 * the very intent, so the intent's extras reach it. It then waits until the content view's
	 * text equals the store page rendered through Html.fromHtml. Comparing rendered text rather
	 * than raw HTML ties the check to what is displayed.
	 */
	private void showsPage(int button, Class<?> screen, int content, String page) throws Exception {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// asSubclass is needed because buildActivity takes an Activity class. A screen class that
		// is not an Activity fails here with ClassCastException.
		TextView text = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().get().findViewById(content);
		String html = server.store().data.getJSONObject("pages").getString(page);
		// The page may arrive after setup, so this waits instead of asserting once.
		TestSupport.waitFor(() -> Html.fromHtml(html).toString().equals(text.getText().toString()));
	}

	@Test
	public void customerServiceAndAboutUsShowTheServersPages() throws Exception {
		showsPage(R.id.wft_customer_service, CustomerServiceActivity.class, R.id.wft_content, "customerService");
		showsPage(R.id.wft_about_us, AboutUsActivity.class, R.id.wft_about_us_content, "aboutUs");
	}

	@Test
	public void aPageThatArrivesAfterTheScreenWentToTheBackgroundShows() throws Exception {
		ActivityController<AboutUsActivity> about;
		// The store's monitor is held from setup through stop. The page text is then only awaited
		// once the screen has already been paused, saved and stopped.
		synchronized (server.store()) {
			about = Robolectric.buildActivity(AboutUsActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
		}
		TextView text = about.get().findViewById(R.id.wft_about_us_content);
		String html = server.store().data.getJSONObject("pages").getString("aboutUs");
		TestSupport.waitFor(() -> Html.fromHtml(html).toString().equals(text.getText().toString()));
	}

	@Test
	public void noUpdateShowsTheServersMessage() throws Exception {
		main.findViewById(R.id.wft_more_update).performClick();
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the loading dialog
		// With no update, no ConfirmDialog fragment was added, so no update prompt was offered.
		assertNull(main.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()));
	}

	@Test
	public void updateDownloadsThePackageAndInstallsItWhenDone() throws Exception {
		// External storage reads as mounted before the click, so the download runs with storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		latest.put("versionCode", 2);
		main.findViewById(R.id.wft_more_update).performClick();
		// the loading dialog comes first, then the confirm dialog
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The first dialog that is not a ProgressDialog is taken as the update confirm. Its
		// message must be the store's appContent.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(latest.getString("appContent"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);

		Application app = RuntimeEnvironment.getApplication();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		// Exactly one request is enqueued. Its id is the one stored under
		// DownloadReceiver.DOWNLOAD_KEY, and -1 is only the default for when nothing was stored.
		assertEquals(1, shadow.getRequestCount());
		long id = PreferenceTool.getLong(app, DownloadReceiver.DOWNLOAD_KEY, -1);
		DownloadManager.Request request = shadow.getRequest(id);
		// The download URL is the backend's base URL followed by /app/saomapay.apk.
		assertEquals(server.baseUrl() + "/app/saomapay.apk", shadowOf(request).getUri().toString());

		// another download finishing, or this one failing, opens nothing
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		// The first broadcast names id + 1, another download. For this one, the status is set to
		// failed before its own completion is broadcast.
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		TestSupport.waitFor(() -> true);
		// getNextStartedActivity gives null when nothing was started, so neither broadcast
		// launched the installer.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Only after the status turns successful does the same broadcast start an activity. The
		// wait polls with peek so the intent stays in the queue for the get below.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data must be the Uri DownloadManager reports for this download id.
		assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
	}
}
