/*
 * Robolectric tests of the merchant-level screen. open() logs in with a status held locally,
 * starts UserUpdateActivity and waits for the levels loaded from the server. The upgrade button
 * then fetches the real-name status from the server before acting. One test follows an upgrade
 * through to the order form. The other changes certStatus in the server store between presses to
 * bring up each dialog in turn, and finally makes the request fail.
 */
package com.fenvadex.saomapay.ui.user;

import static com.fenvadex.saomapay.TestSupport.MERCHANT;
import static com.fenvadex.saomapay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.ui.home.OrderEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 我的商户等级: the levels from the server and "升级" to the order form, gated by the real-name status. */
@RunWith(RobolectricTestRunner.class)
public class UserUpdateTest {

	/**
	 * Kept so the second test can change a user's record in the backend store between presses.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	private UserUpdateActivity open(String userName, String checked) throws Exception {
		// checked is the real-name status the app holds before any press.
		TestSupport.loginAs(userName, checked);
		UserUpdateActivity activity = Robolectric.buildActivity(UserUpdateActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.id_listview);
		// Levels come from the server, so the list is empty until they arrive.
		waitFor(() -> list.getCount() > 0);
		return activity;
	}

	@Test
	public void upgradeOpensOrderForChosenLevel() throws Exception {
		// the stored status is stale: the server has passed the verification since
		UserUpdateActivity activity = open(MERCHANT, "1");
		assertEquals("银牌会员", ((TextView) activity.findViewById(R.id.id_user_update_head)).getText().toString());
		ListView list = activity.findViewById(R.id.id_listview);
		assertEquals(3, list.getCount());
		assertEquals("金牌会员", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.id_level_name)).getText());
		assertEquals("￥299.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.id_level_fee)).getText());
		// Selects row 1 before the press, so the order is for that level.
		list.performItemClick(null, 1, 1);
		activity.findViewById(R.id.wft_user_update_btn).performClick();
		// The press first fetches the status from the server, so the order form starts only after
		// that answer.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(OrderEditActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("orderType"));
		// Row 1 maps to level id 3, while the merchant's current level id is 2; the intent carries
		// these as the target and original levels.
		assertEquals(2, order.getIntExtra("originalLevelId", 0));
		assertEquals(3, order.getIntExtra("targetLevelId", 0));
		// The server's status 2 has replaced the 1 stored at login.
		assertEquals("2", new UserDb(RuntimeEnvironment.getApplication()).find().getChecked());

		OrderEditActivity form = Robolectric.buildActivity(OrderEditActivity.class, order).setup().get();
		EditText amount = form.findViewById(R.id.wft_order_edit_amount);
		assertEquals("299.0", amount.getText().toString());
		// The amount comes from the level's fee and is locked.
		assertFalse(amount.isEnabled());
	}

	@Test
	public void realNameStatusGatesTheUpgrade() throws Exception {
		// With an empty status the press asks for real-name verification, and the positive button
		// opens RealNameAuthActivity.
		UserUpdateActivity activity = open("13900139002", "");
		activity.findViewById(R.id.wft_user_update_btn).performClick();
		dialog("需实名认证后才能升级，是否进行实名认证？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(RealNameAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Each change to certStatus is seen by the next press, since every press asks the server
		// afresh.
		server.store().user("13900139002").put("certStatus", "0");
		activity.findViewById(R.id.wft_user_update_btn).performClick();
		// The negative button only closes the dialog; the check further down shows that nothing
		// was started.
		dialog("实名认证未通过，是否重新实名认证？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		server.store().user("13900139002").put("certStatus", "1");
		activity.findViewById(R.id.wft_user_update_btn).performClick();
		dialog("需等待实名认证审核完成才能进行升级");
		assertEquals("1", new UserDb(RuntimeEnvironment.getApplication()).find().getChecked());
		// No screen opened for the refused or pending cases.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a refused status request closes the wait dialog and says why
		server.store().user("13900139002").put("password", "changed1");
		// The app's stored password no longer matches the changed one on the server, so the status
		// request is refused.
		activity.findViewById(R.id.wft_user_update_btn).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wait dialog shown for the request is closed once the error comes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Waits until the latest alert dialog is showing with exactly this message and returns it for
	 * a button press; an earlier dialog with the same text does not count once another has opened.
	 */
	private static AlertDialog dialog(String message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
