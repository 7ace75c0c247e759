/*
 * Drives the home tab and the screens it opens under Robolectric, against a backend whose data
 * each test edits before building a screen. Screens are built with Robolectric.buildActivity and
 * taps go through performClick. The intent a tap starts is read from the activity's shadow and fed
 * into the next buildActivity, so each test walks the path a user would take. Loading that
 * finishes later is awaited with TestSupport.waitFor on a visible condition. hasText searches a
 * whole view tree, so a test need not know which view shows a label.
 */
package com.fenvadex.saomapay.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.http.response.NewsItem;
import com.fenvadex.saomapay.ui.user.LoginActivity;
import com.fenvadex.saomapay.ui.user.RealNameAuthActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/** The device's address service: every place is in 深圳市南山区. */
	@Implements(Geocoder.class)
	public static class NanshanGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			address.setLocality("深圳市");
			address.setSubLocality("南山区");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Backend handle from TestSupport; tests change its store().data JSON before building a
	 * screen, so the app reads the edited values.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		server.store().data.getJSONObject("latestVersion").put("versionCode", 1);
	}

	/**
	 * Builds MainActivity through its full startup, then makes one waitFor call whose condition
	 * holds at once before handing the activity back.
	 */
	private MainActivity main() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> true);
		return main;
	}

	/**
	 * Returns the intent the tap started, or null if it started none right away.
	 * getNextStartedActivity removes that intent, so a later call sees the next one. Taps whose
	 * target depends on a server reply need waitFor on peekNextStartedActivity instead, as the
	 * industry-news test does.
	 */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the string. A partial match does
	 * not count, and a leaf that is not a TextView, or an empty group, yields false.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (hasText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plants a GPS fix as the last known location before MainActivity is built. With the shadow
	 * geocoder, the title is expected to read 深圳市 followed by 南山区, without the province 广东省.
	 */
	@Test
	@Config(shadows = NanshanGeocoder.class)
	public void titleIsTheLocatedCityAndDistrict() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.93);
		fix.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = main();
		TestSupport.waitFor(() -> hasText(main.getWindow().getDecorView(), "深圳市南山区"));
	}

	/**
	 * Expects three banners from the server, a TransitionDrawable on the first page once its image
	 * is in, and a turn to page 1.
	 */
	@Test
	public void bannerPagerShowsTheServersBannersAndTurns() throws Exception {
		MainActivity main = main();
		ViewPager pager = main.findViewById(R.id.wft_banner_viewpager);
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
		TestSupport.waitFor(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.wft_banner_image)).getDrawable() instanceof TransitionDrawable);
		// the pager turns every 20 s
		long end = System.currentTimeMillis() + 25000;
		// Polls until the pager reaches item 1 or 25 s of wall time pass, so a pager that never
		// turns fails the assertion below instead of looping forever.
		while (pager.getCurrentItem() != 1 && System.currentTimeMillis() < end) {
			TestSupport.waitFor(() -> true);
		}
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void systemNoticesComeAPageAtATimeAndOpenTheirPage() throws Exception {
		// Twelve extra notices of type 10 make the list long enough to need a second page. They
		// are dated 2020-01-10 to 2020-01-21 and titled 旧公告0 to 旧公告11.
		JSONArray news = server.store().data.getJSONArray("news");
		for (int i = 0; i < 12; i++) {
			news.put(new JSONObject().put("newsId", "" + (100 + i)).put("type", "10").put("title", "旧公告" + i).put("createDate", "2020-01-" + (10 + i)).put("content", "<p>旧</p>"));
		}
		Intent intent = click(main(), R.id.wft_home_icon8);
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10", intent.getStringExtra("type"));
		NewsActivity newsScreen = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
		PullToRefreshListView refresh = newsScreen.findViewById(R.id.wft_news_list);
		ListView list = refresh.getRefreshableView();
		// Adapter counts include the list's header and footer views, so both are subtracted to
		// count notices. The first page should hold 10 of them with both pull directions open.
		int headers = list.getHeaderViewsCount();
		TestSupport.waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());
		// the user pulls up: the list's own listener asks for the next page
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		// Calls the pull-up callback the screen registered, read by reflection, in place of a real
		// drag. Afterwards the list should hold 15 notices and allow only PULL_FROM_START, so no
		// further page is offered.
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(refresh)).onPullUpToRefresh(refresh);
		TestSupport.waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 15);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());

		// Adapter position headers is the first notice row. It should be 系统维护通知 from the server's
		// own data, not one of the twelve 旧公告 notices, so those older notices sort after it.
		View row = list.getAdapter().getView(headers, null, list);
		assertTrue(hasText(row, "系统维护通知"));
		// Tapping the row should open NewsDetailHtmlActivity, whose WebView loads the notice's
		// stored HTML exactly.
		list.performItemClick(row, headers, headers);
		Intent detail = shadowOf(newsScreen).getNextStartedActivity();
		assertEquals(NewsDetailHtmlActivity.class.getName(), detail.getComponent().getClassName());
		NewsDetailHtmlActivity page = Robolectric.buildActivity(NewsDetailHtmlActivity.class, detail).setup().get();
		WebView web = page.findViewById(R.id.wft_webview);
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>本周日凌晨2:00-4:00系统维护。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void industryNewsOpensOnceTheServerSaysVerified() throws Exception {
		MainActivity main = main();
		// Before login, the icon should open LoginActivity and toast 请登录.
		Intent intent = click(main, R.id.wft_home_icon6);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());

		// After login, the target depends on the server's answer, which comes later, so the
		// started intent is awaited. A verified merchant gets NewsActivity with type 12.
		TestSupport.loginAs(TestSupport.MERCHANT, "1");
		main.findViewById(R.id.wft_home_icon6).performClick();
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("type"));
		// the server's answer is kept: the next tap opens at once
		assertEquals("12", click(main, R.id.wft_home_icon6).getStringExtra("type"));

		// certStatus 1, followed by a fresh login, should bring up the 实名认证审核中 dialog instead of a
		// screen.
		server.store().user(TestSupport.MERCHANT).put("certStatus", "1");
		TestSupport.loginAs(TestSupport.MERCHANT, "1");
		main.findViewById(R.id.wft_home_icon6).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "实名认证审核中，请等待审核完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// certStatus 0 should lead to RealNameAuthActivity with the 实名认证审核未通过 toast. An empty
		// status leads there too, with the 请先完成实名认证 toast, and each tap's result is awaited.
		for (String status : new String[] { "0", "" }) {
			server.store().user(TestSupport.MERCHANT).put("certStatus", status);
			main.findViewById(R.id.wft_home_icon6).performClick();
			TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertEquals(RealNameAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(status.isEmpty() ? "请先完成实名认证" : "实名认证审核未通过", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsDetailShowsItsTextWithTheImagesThatLoad() throws Exception {
		// The content holds one paragraph and two img tags. One points at a PNG the server serves
		// and the other at the APK, which is not an image. NATIVE graphics mode makes bitmap
		// decoding real.
		JSONObject item = server.store().data.getJSONArray("news").getJSONObject(0);
		item.put("content", "<p>新品上线</p><img src=\"" + server.baseUrl() + "/images/solid/ff0000.png\"><img src=\"" + server.baseUrl() + "/app/saomapay.apk\">");
		// NewsItem.newList turns the JSON into the item that the screen receives as its newsItem
		// extra.
		Intent intent = new Intent().putExtra("newsItem", NewsItem.newList(new JSONArray().put(item)).get(0));
		TextView text = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get().findViewById(R.id.wft_news_detail_content);
		TestSupport.waitFor(() -> text.getText().toString().startsWith("新品上线"));
		// Only the first span is checked: the loaded PNG should be drawn 640 px wide.
		ImageSpan[] images = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
		assertEquals(640, images[0].getDrawable().getBounds().width());
	}

	@Test
	public void instructionsShowTheServersPage() throws Exception {
		// The instructions icon should open InstructionHtmlActivity, whose WebView loads the
		// server's pages.instruction HTML verbatim.
		Intent intent = click(main(), R.id.wft_home_icon9);
		InstructionHtmlActivity page = Robolectric.buildActivity(InstructionHtmlActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.wft_webview);
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(server.store().data.getJSONObject("pages").getString("instruction"), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void creditCardIconOpensItsAddressInTheWebScreen() throws Exception {
		// Logs in first. The credit-card icon should open WebActivity titled 信用卡申请 and load
		// HomeFragment.URL_5.
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		Intent intent = click(main(), R.id.wft_home_icon5);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertTrue(hasText(page.getWindow().getDecorView(), "信用卡申请"));
		assertEquals(HomeFragment.URL_5, shadowOf((WebView) page.findViewById(R.id.wft_webview)).getLastLoadedUrl());
	}
}
