/*
 * Covers the profit screen against the test backend. Extra users or profit records are added to
 * the server's store before the activity starts. Each test then waits for the totals and the
 * fragment lists to fill, clicks into a team level's members, or pulls a list up to load the next
 * page. Helpers find fragments by type and reach the pull-to-refresh list inside each. They
 * trigger the pull-up listener through reflection and flatten each row into its visible texts, so
 * whole rows compare as strings.
 */
package com.fenvadex.saomapay.ui.home;

import static com.fenvadex.saomapay.TestSupport.MERCHANT;
import static com.fenvadex.saomapay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 代理管理: the profit totals, the team per level with its members, and the profit records. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

	/**
	 * Set in setUp; tests reach the backing store through it to add rows and to read expected
	 * values.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Logs in as the merchant with status "2" before any activity starts, so each screen's
		// requests carry that login.
		TestSupport.loginAs(MERCHANT, "2");
	}

	@Test
	public void totalsAndTeamWithMembersPageByPage() throws Exception {
		JSONArray users = server.store().data.getJSONArray("users");
		// Ten users, i = 10..19, are referred by the merchant at level 1; together with the
		// store's own two, the first-level count reaches the 12 asserted below.
		for (int i = 10; i < 20; i++) {
			users.put(new JSONObject().put("userName", "137000000" + i).put("refereeUserName", MERCHANT).put("levelId", 1)
					.put("certStatus", "").put("createTime", "2020-01-01 10:00:" + i));
		}
		ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
		TextView total = profit.findViewById(R.id.id_total_profit);
		waitFor(() -> "21.50".equals(total.getText().toString()));
		assertEquals("20.00", ((TextView) profit.findViewById(R.id.id_today_profit)).getText().toString());

		ListView team = list(fragment(profit, SubUserCountFragment.class)).getRefreshableView();
		waitFor(() -> rows(team).size() == 3);
		// Each row is its visible TextViews joined by spaces, so a level name and its count form
		// one string such as "一级下线 12人".
		assertEquals("[一级下线 12人, 二级下线 1人, 三级下线 1人]", rows(team).toString());
		team.performItemClick(null, team.getHeaderViewsCount(), 0);
		Intent next = shadowOf(profit).getNextStartedActivity();
		assertEquals(SubUserActivity.class.getName(), next.getComponent().getClassName());

		SubUserActivity members = Robolectric.buildActivity(SubUserActivity.class, next).setup().get();
		assertTrue(texts(members.getWindow().getDecorView()).contains("一级下线"));
		PullToRefreshListView pull = list(fragment(members, SubUserFragment.class));
		// The first page holds 10 of the 12 first-level members; the pull-up adds the last 2,
		// ending with 13700000010, whose createTime is the earliest of the seeded users.
		waitFor(() -> rows(pull.getRefreshableView()).size() == 10);
		assertEquals("13900139002 普通会员 下线等级：1级 注册时间：" + server.store().user("13900139002").getString("createTime") + " 未认证",
				rows(pull.getRefreshableView()).get(0));
		// The mode is BOTH while members remain beyond the first page of 10; once all 12 are
		// loaded, only PULL_FROM_START stays.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		pullUp(pull);
		waitFor(() -> rows(pull.getRefreshableView()).size() == 12);
		assertTrue(rows(pull.getRefreshableView()).get(11).startsWith("13700000010 "));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
	}

	@Test
	public void profitRecordsPageByPage() throws Exception {
		JSONArray profits = server.store().data.getJSONArray("profits");
		// Eight records, i = 10..17; with the store's own three the list reaches 11, so the first
		// page shows 10 and the pull-up adds 1.
		for (int i = 10; i < 18; i++) {
			profits.put(new JSONObject().put("owner", MERCHANT).put("userName", "13900139001").put("orderType", "收款")
					.put("orderAmount", 100).put("profitAmount", 0.1).put("createTime", "2020-01-01 10:00:" + i));
		}
		ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
		// The sub-profit radio brings up the profit records fragment, which fragment() then waits
		// for.
		profit.findViewById(R.id.id_sub_profit_radio).performClick();
		PullToRefreshListView pull = list(fragment(profit, ProfitFragment.class));
		waitFor(() -> rows(pull.getRefreshableView()).size() == 10);
		assertEquals("13900139001 会员升级 订单金额：￥99.0 订单时间：" + server.store().data.getJSONArray("profits").getJSONObject(2)
				.getString("createTime") + " ￥20.0", rows(pull.getRefreshableView()).get(0));
		pullUp(pull);
		waitFor(() -> rows(pull.getRefreshableView()).size() == 11);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
	}

	@Test
	public void recreatedBeforeTheTotalsArriveAsksAgain() throws Exception {
		ProfitActivity profit;
		// The activity is set up and recreated inside a block synchronized on the store; the
		// recreated instance must still come to show 21.50, so it has to request the totals again.
		synchronized (server.store()) {
			profit = Robolectric.buildActivity(ProfitActivity.class).setup().recreate().get();
		}
		TextView total = profit.findViewById(R.id.id_total_profit);
		waitFor(() -> "21.50".equals(total.getText().toString()));
	}

	@Test
	public void refusedRequestsShowFailure() throws Exception {
		// Changing the stored password makes the server refuse the cached login. Both totals then
		// show 获取失败, a toast carries the server's message, and the team list stays empty.
		server.store().user(MERCHANT).put("password", "changed1");
		ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
		TextView total = profit.findViewById(R.id.id_total_profit);
		waitFor(() -> "获取失败".equals(total.getText().toString()));
		assertEquals("获取失败", ((TextView) profit.findViewById(R.id.id_today_profit)).getText().toString());
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(list(fragment(profit, SubUserCountFragment.class)).getRefreshableView()).isEmpty());
	}

	/**
	 * Waits until the fragment manager holds a fragment of the given type, then returns the first
	 * one; the AssertionError is reached only if that fragment vanished between the wait and the
	 * loop.
	 */
	private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) throws Exception {
		waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError();
	}

	private static PullToRefreshListView list(Fragment fragment) {
		// The team, member and profit fragments all use the same id_listview id, so one lookup
		// serves each.
		return fragment.getView().findViewById(R.id.id_listview);
	}

	/** The user pulls the list up past its end: the listener the list calls on release. */
	private static void pullUp(PullToRefreshListView pull) throws Exception {
		// The listener field is private in PullToRefreshBase, hence the reflection; calling
		// onPullUpToRefresh directly skips touch handling altogether.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
	}

	/** Each row's texts, as the list's adapter draws them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Header and footer views are skipped, so index 0 of the result is the first data row;
		// getView with a null convertView inflates a fresh row each time.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/**
	 * Recurses depth-first in child order and keeps only visible, non-empty TextViews; rows and
	 * the member screen check rely on that order.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
