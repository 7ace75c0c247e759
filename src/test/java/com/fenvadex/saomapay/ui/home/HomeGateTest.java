package com.fenvadex.saomapay.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.ui.user.RealNameAuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home icons 1, 2, 5, 6 and 7 need real-name status "2"; any other cached status asks the server first. */
@RunWith(RobolectricTestRunner.class)
public class HomeGateTest {

	private static final int[] ICONS = {R.id.wft_home_icon1, R.id.wft_home_icon2, R.id.wft_home_icon5, R.id.wft_home_icon6, R.id.wft_home_icon7};
	/** the screen each icon opens once the fresh status is "2" */
	private static final Class<?>[] SCREENS = {OrderEditActivity.class, ClearingActivity.class, WebActivity.class, NewsActivity.class,
			UserQrcodeActivity.class};

	private JSONObject serverUser;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		serverUser = TestSupport.server().store().user(TestSupport.MERCHANT);
		// cached "1" (under review): the user tab does not refresh it, each gated tap does
		TestSupport.loginAs(TestSupport.MERCHANT, "1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Sets the server's and the cached status, taps the icon and waits for the status request to be answered. */
	private Intent tap(int icon, String serverStatus, String cached) throws Exception {
		serverUser.put("certStatus", serverStatus);
		TestSupport.loginAs(TestSupport.MERCHANT, cached);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drop what earlier taps opened
		}
		ShadowToast.reset();
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(icon).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		if (loading != before) {
			assertEquals("实名认证状态获取中，请稍后...", shadowOf((AlertDialog) loading).getMessage().toString());
			TestSupport.waitFor(() -> !loading.isShowing());
		}
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void notSubmittedOrRejectedLeadToTheRealNameScreen() throws Exception {
		for (int icon : ICONS) {
			assertEquals(RealNameAuthActivity.class.getName(), tap(icon, "", "1").getComponent().getClassName());
			assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
			assertNull(new UserDb(RuntimeEnvironment.getApplication()).find().getChecked());
			assertEquals(RealNameAuthActivity.class.getName(), tap(icon, "0", "1").getComponent().getClassName());
			assertEquals("实名认证审核未通过", ShadowToast.getTextOfLatestToast());
			assertEquals("0", new UserDb(RuntimeEnvironment.getApplication()).find().getChecked());
		}
	}

	/** the showing "under review" tip, if any (the update check may show its own dialog meanwhile) */
	private static AlertDialog tip() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "实名认证审核中，请等待审核完成".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void underReviewShowsTheTip() throws Exception {
		for (int icon : ICONS) {
			assertNull(tap(icon, "1", "0"));
			tip().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> tip() == null);
		}
		// any status ending in "1" is under review
		assertNull(tap(R.id.wft_home_icon1, "11", null));
		assertNotNull(tip());
	}

	@Test
	public void verifiedOpensTheIconsScreen() throws Exception {
		for (int i = 0; i < ICONS.length; i++) {
			Intent fresh = tap(ICONS[i], "2", "1");
			assertEquals(SCREENS[i].getName(), fresh.getComponent().getClassName());
			assertEquals("2", new UserDb(RuntimeEnvironment.getApplication()).find().getChecked());
			// now cached "2": the tap opens the screen without asking (the server's answer would be "none");
			// icon 2 then opens the settlement form itself
			Intent cached = tap(ICONS[i], "", "2");
			assertEquals((i == 1 ? ClearingResultActivity.class : SCREENS[i]).getName(), cached.getComponent().getClassName());
		}
	}
}
