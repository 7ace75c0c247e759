package com.fenvadex.saomapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks that MainActivity starts on the first of three pages with the home tab checked, and that
 * clicking each tab selects its page and shows it. The tabs are clicked in the order user, more,
 * home, so every click moves to a different page and the run ends back on page 0. For each page it
 * fetches the fragment from the pager adapter and checks that a view found only on that page is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void startsOnHomeAndEachTabShowsItsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.wft_main_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.wft_tab_home)).isChecked());
		int[] tabs = { R.id.wft_tab_user, R.id.wft_tab_more, R.id.wft_tab_home };
		// pages[i] is the pager index expected after clicking tabs[i], and views[i] is a view that
		// only that page has.
		int[] pages = { 1, 2, 0 };
		// 每页各有一个只属于它的视图
		int[] views = { R.id.wft_user_loginot_layout, R.id.wft_customer_service, R.id.wft_home_banner_container };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], pager.getCurrentItem());
			assertTrue(((RadioButton) main.findViewById(tabs[i])).isChecked());
			// instantiateItem is used only to get the fragment that the adapter holds at that
			// position, so its view can be searched.
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pages[i]);
			// isShown is true only if the view and all its parents are visible, so this fails if
			// the page was created but not attached and shown.
			assertTrue(page.isVisible() && page.getView().findViewById(views[i]).isShown());
		}
	}
}
