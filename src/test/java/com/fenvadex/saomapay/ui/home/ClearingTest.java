/*
 * Follows the settlement flow from the home screen: the clearing list with its balance and two
 * status tabs, the settlement form that checks the amount and submits, the history list with
 * paging, and the detail screen. Tests log in, click through real activities, hand results back
 * with receiveResult, and wait for backend replies. After changing the store's balance, they check
 * that both the returning screen and the home screen fetch it again. Helpers find a tab's list by
 * its clearingStatus argument, read each row's clearing number, click a view by its text, and pull
 * a list up with synthetic touch events.
 */
package com.fenvadex.saomapay.ui.home;

import static com.fenvadex.saomapay.TestSupport.MERCHANT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClearingTest {

	/**
	 * Set in setUp; tests edit the store's users and clearings through it to shape the replies.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	@Test
	public void clearingScreenShowsBalanceAndListsByStatus() throws Exception {
		// cached "1": the tap asks for the status, which the server answers "2"
		TestSupport.loginAs(MERCHANT, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wft_home_icon2).performClick();
		// The intent appears only after the status reply, so it is awaited here. In
		// settlesByT0FromResultScreen the cached status is "2" and the intent is read at once.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ClearingActivity.class.getName(), intent.getComponent().getClassName());
		ClearingActivity act = Robolectric.buildActivity(ClearingActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(act, R.id.wft_clearing_balance).equals("1280.5"));
		// Tab index 0 is the fragment whose clearingStatus argument is 1 (see tab) and lists
		// JS20240002; the second radio loads the clearingStatus 2 fragment, which lists
		// JS20240001.
		TestSupport.waitFor(() -> rows(tab(act, 0)).size() == 1);
		assertEquals("JS20240002", rows(tab(act, 0)).get(0));
		act.findViewById(R.id.wft_clearing_had_clearing_radio).performClick();
		TestSupport.waitFor(() -> rows(tab(act, 1)).size() == 1);
		assertEquals("JS20240001", rows(tab(act, 1)).get(0));

		act.findViewById(R.id.wft_clearing_btn).performClick();
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ClearingResultActivity.class.getName(), started.intent.getComponent().getClassName());
		// The form is started for a result with this request code. Returning RESULT_OK makes the
		// clearing screen fetch the balance again, so the store's 1280.5 is lowered to 280.5 first
		// and the screen must show the new value.
		assertEquals(ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT, started.requestCode);
		server.store().user(MERCHANT).put("userBalance", 280.5);
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> text(act, R.id.wft_clearing_balance).equals("280.5"));
		// The clearing screen passes RESULT_OK on to its own caller, the home screen.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// the home screen that started it fetches the balance again
		server.store().user(MERCHANT).put("userBalance", 180.5);
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		// Reads the cached user from the app's database; reaching 180.5 shows the home screen
		// asked the server again after the result.
		UserDb userDb = new UserDb(main);
		TestSupport.waitFor(() -> userDb.find().getUserBalance() == 180.5);
	}

	@Test
	public void settlesByT0FromResultScreen() throws Exception {
		TestSupport.loginAs(MERCHANT, "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wft_home_icon2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ClearingResultActivity act = openResult(intent);
		assertEquals("1280.5", text(act, R.id.wft_clearing_balance));
		// The fee descriptions come from the server's settings: T+0 charges 2.0 plus 0.5% of the
		// amount, and T+1 a flat 2.0.
		assertEquals("2.0+结算金额*0.5%", text(act, R.id.wft_clearing_result_t0fee_desc));
		assertEquals("2.0", text(act, R.id.wft_clearing_result_t1fee_desc));
		assertEquals("10.0", text(act, R.id.wft_clearing_result_min_limit));
		assertEquals("50000.0", text(act, R.id.wft_clearing_result_max_limit));

		((EditText) act.findViewById(R.id.wft_clearing_result_amount)).setText("1000");
		// With 1000 entered and the default type the fee is the flat 2.0; switching to type0 gives
		// 2.0 + 1000 × 0.5% = 7.0.
		assertEquals("2.0", text(act, R.id.wft_clearing_result_fee));
		act.findViewById(R.id.wft_clearing_result_type0).performClick();
		assertEquals("7.0", text(act, R.id.wft_clearing_result_fee));
		act.findViewById(R.id.wft_btn_clearing_result_next).performClick();
		// Submitting finishes the form. The server deducts 1000 from 1280.5, leaving 280.5, and
		// stores the clearing with tradeType "0" and fee 7.0.
		TestSupport.waitFor(() -> act.isFinishing());
		assertEquals("结算申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(280.5, server.store().user(MERCHANT).getDouble("userBalance"), 0.001);
		JSONArray clearings = server.store().data.getJSONArray("clearings");
		JSONObject saved = clearings.getJSONObject(clearings.length() - 1);
		assertEquals("0", saved.getString("tradeType"));
		assertEquals(7.0, saved.getDouble("clearingFee"), 0.001);

		// Handing RESULT_OK to the home screen makes it refresh the cached balance to the server's
		// 280.5.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		UserDb userDb = new UserDb(main);
		TestSupport.waitFor(() -> userDb.find().getUserBalance() == 280.5);
	}

	@Test
	public void resultScreenChecksTheAmount() throws Exception {
		TestSupport.loginAs(MERCHANT, "2");
		// A balance above the 50000.0 maximum lets the maximum check be reached apart from the
		// balance check.
		server.store().user(MERCHANT).put("userBalance", 60000);
		ClearingResultActivity act = openResult(new Intent());
		EditText amount = (EditText) act.findViewById(R.id.wft_clearing_result_amount);
		View next = act.findViewById(R.id.wft_btn_clearing_result_next);
		// Each click meets one rule in this order: empty amount, above the balance (60001 >
		// 60000), above the maximum (50001 > 50000), below the minimum (5 < 10.0). None passes, so
		// the form stays open.
		next.performClick();
		assertEquals("请输入结算金额", ShadowToast.getTextOfLatestToast());
		amount.setText("60001");
		next.performClick();
		assertEquals("结算总额不能大于账户余额", ShadowToast.getTextOfLatestToast());
		amount.setText("50001");
		next.performClick();
		assertEquals("结算总额不能大于结算最大金额", ShadowToast.getTextOfLatestToast());
		amount.setText("5");
		next.performClick();
		assertEquals("结算金额不能小于结算最小金额", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		// With a balance of 5, below the 10.0 minimum, an amount of 1 gets the balance message
		// rather than the minimum one. The store still holds 2 clearings, so none of the refused
		// attempts added one.
		server.store().user(MERCHANT).put("userBalance", 5);
		act = openResult(new Intent());
		((EditText) act.findViewById(R.id.wft_clearing_result_amount)).setText("1");
		act.findViewById(R.id.wft_btn_clearing_result_next).performClick();
		assertEquals("账户余额小于结算最小金额，无法进行结算", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store().data.getJSONArray("clearings").length());
	}

	@Test
	public void historyPagesAndShowsDetail() throws Exception {
		TestSupport.loginAs(MERCHANT, "2");
		JSONArray clearings = server.store().data.getJSONArray("clearings");
		// Ten clearings, JS3..JS12, are added for the merchant; with the store's two the history
		// reaches 12, paged as 10 and then 2.
		for (int i = 3; i <= 12; i++) {
			clearings.put(new JSONObject().put("clearingId", "" + i).put("clearingNo", "JS" + i).put("userName", MERCHANT)
					.put("clearingAmount", 100).put("clearingFee", 2).put("realAmount", 98).put("tradeType", "1")
					.put("clearingStatus", "2").put("createTime", "2020-01-01 10:00:" + (10 + i)));
		}
		ClearingResultActivity result = openResult(new Intent());
		// The history entry is found and clicked by its label text through the view tree, not by
		// an id.
		click(result.getWindow().getDecorView(), result.getString(R.string.wft_clearing_history));
		ClearingAllActivity all = Robolectric.buildActivity(ClearingAllActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.id_listview);
		TestSupport.waitFor(() -> rows(list).size() == 10);
		assertEquals("JS20240002", rows(list).get(0));
		pullUp(list);
		TestSupport.waitFor(() -> rows(list).size() == 12);
		assertEquals("JS3", rows(list).get(11));

		ListView lv = list.getRefreshableView();
		// rows() leaves headers out, so the header count is added back to get the ListView
		// position that performItemClick expects.
		int pos = rows(list).indexOf("JS20240001") + lv.getHeaderViewsCount();
		lv.performItemClick(null, pos, pos);
		ClearingDetailActivity detail = Robolectric.buildActivity(ClearingDetailActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> text(detail, R.id.wft_clearing_detail_no).equals("JS20240001"));
		// For JS20240001 the detail shows the amount 300.0, the fee 2.0 and the real amount 298.0
		// (300.0 − 2.0), each with a ￥ prefix.
		assertEquals("￥300.0", text(detail, R.id.wft_clearing_detail_amount));
		assertEquals("￥2.0", text(detail, R.id.wft_clearing_detail_fee));
		assertEquals("￥298.0", text(detail, R.id.wft_clearing_detail_real_amount));
		assertEquals("已结算", text(detail, R.id.wft_clearing_detail_status));
		assertEquals("T+1", text(detail, R.id.wft_clearing_detail_type));
	}

	/**
	 * Waits until the form shows its maximum limit, the T+1 fee description and a balance other
	 * than 0.0, so callers can read or fill fields at once.
	 */
	private ClearingResultActivity openResult(Intent intent) throws Exception {
		ClearingResultActivity act = Robolectric.buildActivity(ClearingResultActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(act, R.id.wft_clearing_result_max_limit).length() > 0
				&& text(act, R.id.wft_clearing_result_t1fee_desc).length() > 0 && !text(act, R.id.wft_clearing_balance).equals("0.0"));
		return act;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the fragment whose clearingStatus argument equals index + 1, skipping fragments that
	 * are null or have no view yet; throws if that tab has not been created.
	 */
	private static PullToRefreshListView tab(ClearingActivity act, int index) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && f.getArguments().getInt("clearingStatus") == index + 1) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.id_listview);
			}
		}
		throw new AssertionError("no tab " + index);
	}

	/** The numbers the rows show, as the list's adapter draws them. */
	private static List<String> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<String> out = new ArrayList<String>();
		// The adapter's count includes headers and footers, so the loop bounds skip both; each row
		// is reduced to its wft_clearing_item_no text.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.wft_clearing_item_no)).getText().toString());
		}
		return out;
	}

	/**
	 * Depth-first search for a TextView with exactly this text. It stops at the first match whose
	 * performClick returns true; a match that returns false lets the search go on.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Scrolls to the last row and drags the list up past its footer, as a finger does. */
	private static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Selecting the last data row puts the list at its end, which a pull from the end needs.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		// Measuring and laying out at the list's current size makes the selection take effect
		// before the touch events are dispatched.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// The finger goes down at y 400, moves to 350 and 390, then jumps to −600 and lifts there,
		// a drag far up past the footer. All events are at x 160, 10 ms apart, sharing one down
		// time.
		float[] ys = { 400, 350, 390, -600, -600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 160, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
