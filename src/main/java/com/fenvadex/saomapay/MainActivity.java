/*
 * Main screen with three tabbed pages (home, user, more) shown in a pager that does not scroll by
 * swiping, so pages change only through the radio-button tabs. BaseActivity drives setup in a
 * fixed order: initView builds the pager and dialog, initBeans creates the request helpers and
 * starts push, then either initData (fresh start) or recoverData (recreation) selects a tab.
 * tabClick is the single path that checks one tab, records currentIndex and moves the pager, and
 * onSaveInstanceState stores that index for recoverData. The login-alert request reports back
 * through httpSuccess, which shows its text in the tip dialog.
 */
package com.fenvadex.saomapay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.baidu.android.pushservice.PushManager;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.common.util.ExitTool;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.common.util.Utils;
import com.fenvadex.saomapay.common.view.NoScrollViewPager;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.update.VersionRequest;
import com.fenvadex.saomapay.ui.home.HomeFragment;
import com.fenvadex.saomapay.ui.more.MoreFragment;
import com.fenvadex.saomapay.ui.user.UserFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

/**
 * 系统主界面
 * 
 */
public class MainActivity extends BaseActivity implements CBHttp {

	/**
	 * Page index 0 to 2 shown by the pager; tabClick keeps it in step with the checked tab and
	 * onSaveInstanceState persists it under "currentIndex".
	 */
	private int currentIndex = 0;

	/**
	 * Shared dialog that httpSuccess fills with the login alert text before showing it.
	 */
	private TipDialog tipDialog;

	@ViewInject(R.id.wft_main_pager)
	private NoScrollViewPager mViewPager;

	@ViewInject(R.id.wft_tab_home)
	private RadioButton homeTv;

	@ViewInject(R.id.wft_tab_user)
	private RadioButton userTv;

	@ViewInject(R.id.wft_tab_more)
	private RadioButton moreTv;

	private FragmentStatePagerAdapter adapter;

	private VersionRequest versionService;

	private UserHttpRequest userHttpRequest;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_main;
	}

	@Override
	public void initView() {
		// Injection must run first, since the pager and tab fields stay null until the annotated
		// views are bound.
		ViewUtils.inject(this);
		adapter = new MyPagerStateAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// A limit of 3 with only 3 pages keeps every page fragment alive once created, so
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		tipDialog = TipDialog.newInstance(getSupportFragmentManager());
	}

	@Override
	public void initBeans() {
		// Created here rather than in initView because BaseActivity calls initBeans after
		// initView; onDestroy relies on this being set.
		versionService = new VersionRequest(this, null, getSupportFragmentManager());
		userHttpRequest = new UserHttpRequest(this, this);
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "baidu_push_api_key"));
	}

	@Override
	public void initData() {
		Log.i("activityRe", "initData");
		versionService.checkUpdate();
		// The answer arrives asynchronously in httpSuccess with the flag Url.GET_LOGIN_ALERT.
		userHttpRequest.getLoginAlert();
		// Only runs on a fresh start; after recreation recoverData picks the tab instead, and the
		// update check and alert request are not repeated.
		tabClick(homeTv);
	}

	@Override
	public void recoverData(Bundle inState) {
		// Restores the index written in onSaveInstanceState; a value outside 0 to 2 matches no
		// branch, so no tab is re-selected.
		currentIndex = inState.getInt("currentIndex");
		if (currentIndex == 0) {
			tabClick(homeTv);
		} else if (currentIndex == 1) {
			tabClick(userTv);
		} else if (currentIndex == 2) {
			tabClick(moreTv);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending version requests are cancelled before the activity is torn down.
		versionService.cancelAll();
		super.onDestroy();
	}

	@OnClick( { R.id.wft_tab_home, R.id.wft_tab_user, R.id.wft_tab_more })
	public void tabClick(View v) {
		// For example, tapping the user tab unchecks home and more, sets currentIndex to 1, and
		// the pager then shows page 1, the UserFragment.
		switch (v.getId()) {
		case R.id.wft_tab_home:
			selectHomeTab(true);
			selectUserTab(false);
			selectMoreTab(false);
			currentIndex = 0;
			break;
		case R.id.wft_tab_user:
			selectHomeTab(false);
			selectUserTab(true);
			selectMoreTab(false);
			currentIndex = 1;
			break;

		case R.id.wft_tab_more:
			selectHomeTab(false);
			selectUserTab(false);
			selectMoreTab(true);
			currentIndex = 2;
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(currentIndex);
	}

	public void selectHomeTab(boolean selected) {
		homeTv.setChecked(selected);
	}

	public void selectUserTab(boolean selected) {
		userTv.setChecked(selected);
	}

	public void selectMoreTab(boolean selected) {
		moreTv.setChecked(selected);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentIndex", currentIndex);
	}

	public void refreshUserFragment() {
		// instantiateItem returns the fragment already held for position 1 or creates one through
		// getItem; the cast assumes position 1 is always a UserFragment.
		UserFragment frag = (UserFragment) adapter.instantiateItem(mViewPager, 1);
		if (frag != null) {
			frag.setViewData();
		}
	}

	@Override
	public void onBackPressed() {
		ExitTool.onBackPressed(this);
	}

	/**
	 * Adapter
	 */
	private class MyPagerStateAdapter extends FragmentStatePagerAdapter {

		public MyPagerStateAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After the superclass restores or creates the fragment, its saved state bundle is
			// read reflectively and given the support Fragment class loader so app-defined values
			// inside it can be unpacked; any failure is ignored and the fragment is returned
			// unchanged.
			Object fragment = super.instantiateItem(container, position);
			try {
				Field saveFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
				saveFragmentStateField.setAccessible(true);
				Bundle savedFragmentState = (Bundle) saveFragmentStateField.get(fragment);
				if (savedFragmentState != null) {
					savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
				}
			} catch (Exception e) {
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 return null, which getCount prevents from being requested.
			Fragment next = null;
			switch (position) {
			case 0:
				next = HomeFragment.newInstance();
				break;

			case 1:
				next = UserFragment.newInstance();
				break;

			case 2:
				next = MoreFragment.newInstance();
				break;
			}

			return next;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Only the login alert flag is handled; a null or blank payload shows no dialog.
		if (flag.equals(Url.GET_LOGIN_ALERT)) {
			if (data != null && !TextTool.isBlank(data.toString())) {
				tipDialog.setContent(data.toString());
				tipDialog.show();
			}
		}
	}

	@Override
	public void httpFail(String flag, String error) {
	}
}
