/*
 * Shows the account balance above a two-tab, two-page ViewPager of ClearingFragment lists, plus a
 * button that opens ClearingResultActivity for a result. The balance is first drawn from the local
 * UserDb record and then refreshed through UserHttpRequest. The success callback writes the new
 * value back to UserDb before displaying it. currentIndex is shared by the pager listener, the tab
 * click handler and instance-state saving, and the two tab-styling methods are driven from it. A
 * RESULT_OK from the result screen triggers another balance request.
 */
package com.fenvadex.saomapay.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Balance;
import com.fenvadex.saomapay.http.response.Clearing;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

//结算管理页面
public class ClearingActivity extends BaseActivity implements CBHttp {
	@ViewInject(R.id.wft_clearing_balance)
	private TextView userBalanceTv;
	@ViewInject(R.id.wft_clearing_need_clearing_radio)
	private RadioButton needClearingRadio;
	@ViewInject(R.id.wft_clearing_had_clearing_radio)
	private RadioButton hadClearingRadio;
	@ViewInject(R.id.wft_clearing_btn)
	private Button clearingBtn;
	@ViewInject(R.id.wft_pager)
	private ViewPager mViewPager;
	private MyPagerStateAdapter mAdapter;
	/**
	 * Selected page: 0 for the need-clearing radio, 1 for the had-clearing radio; saved under
	 * "currentIndex" and restored in recoverData.
	 */
	private int currentIndex = 0;
	private UserDb userDb;
	private ClearingHttpRequest clearingHttp;
	private UserHttpRequest userHttp;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_clearing;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		showTopBar();
		addTitle("我要结算");
		addBackView(R.drawable.wft_back_white);

		mAdapter = new MyPagerStateAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 2 covers every page of this two-page adapter, so both fragments stay created
		// while the user swipes between them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				// Both tabs are reset to gray first, so only the tab for the new index ends up
				// orange.
				selectNeedClearingTab(false);
				selectHadClearingTab(false);
				switch (index) {
				case 0:
					selectNeedClearingTab(true);
					break;
				case 1:
					selectHadClearingTab(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void initBeans() {
		clearingHttp = new ClearingHttpRequest(this, this);
		userDb = new UserDb(this);
		userHttp = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		// Requires userDb from initBeans and the injected views from initView; the cached balance
		// appears at once and is replaced when the request below succeeds.
		setUserBalance();
		userHttp.getUserBalance();

		currentIndex = 0;
		selectNeedClearingTab(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentIndex", currentIndex);
	}

	@Override
	public void recoverData(Bundle inState) {
		setUserBalance();
		// getInt yields 0 when the key is absent, so missing state falls back to the first tab.
		currentIndex = inState.getInt("currentIndex");
		switch (currentIndex) {
		case 0:
			selectNeedClearingTab(true);
			break;
		case 1:
			selectHadClearingTab(true);
			break;
		}
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Only the balance response is handled, and the cast to Balance relies on that flag.
		// Writing to UserDb first means a later setUserBalance() call reads the refreshed value.
		if (flag.equals(UserHttpRequest.USER_BALANCE_FLAG)) {
			Balance balance = (Balance) data;
			userDb.updateBalance(balance.getUserBalance());
			setUserBalance(String.valueOf(balance.getUserBalance()));
		}
	}

	/**
	 * A failed request leaves the previously shown balance unchanged.
	 */
	@Override
	public void httpFail(String flag, String error) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The balance is refreshed only when the result screen finished with RESULT_OK for
			// this request code, and the settlement is passed on to the home screen.
			if (requestCode == ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT) {
				requestUserBalance();
				setResult(RESULT_OK);
			}
		}
	}

	@Override
	protected void onDestroy() {
		userHttp.cancelAll();
		clearingHttp.cancelAll();
		super.onDestroy();
	}

	/** 获取用户当前账户余额 **/
	public void requestUserBalance() {
		userHttp.getUserBalance();
	}

	/** 显示本地账户余额 **/
	public void setUserBalance() {
		User user = userDb.find();
		// finish() does not end this method, which is why a second null check guards the balance
		// read below.
		if (user == null) {
			showShortToast("请先登录");
			finish();
		}

		if (user != null) {
			setUserBalance(String.valueOf(user.getUserBalance()));
		}
	}

	public void setUserBalance(String userBalance) {
		userBalanceTv.setText(userBalance);
	}

	@OnClick({ R.id.wft_clearing_need_clearing_radio,R.id.wft_clearing_had_clearing_radio })
	public void tabClick(View v) {
		switch (v.getId()) {
		case R.id.wft_clearing_need_clearing_radio:
			// The guard skips work when the tab is already selected. setCurrentItem also fires
			// onPageSelected, which repeats the same styling for the new index.
			if (currentIndex != 0) {
				currentIndex = 0;
				mViewPager.setCurrentItem(currentIndex);
				selectNeedClearingTab(true);
				selectHadClearingTab(false);
			}
			break;
		case R.id.wft_clearing_had_clearing_radio:
			if (currentIndex != 1) {
				currentIndex = 1;
				mViewPager.setCurrentItem(currentIndex);
				selectNeedClearingTab(false);
				selectHadClearingTab(true);
			}
			break;
		default:
			break;
		}
	}

	/* 可结算 **/
	public void selectNeedClearingTab(boolean checked) {
		// Touches only this radio: true gives the orange icon and text, false the gray ones, so
		// callers must style the other tab themselves.
		if (checked) {
			needClearingRadio.setChecked(true);
			needClearingRadio.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wft_order_tab_orange_icon, 0, 0, 0);
			needClearingRadio.setTextColor(getResources().getColor(
					R.color.wft_tab_orange));
		} else {
			needClearingRadio.setChecked(false);
			needClearingRadio.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wft_order_tab_gray_icon, 0, 0, 0);
			needClearingRadio.setTextColor(getResources().getColor(
					R.color.wft_tab_gray));
		}
	}

	/** 已结算 **/
	public void selectHadClearingTab(boolean checked) {
		if (checked) {
			hadClearingRadio.setChecked(true);
			hadClearingRadio.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wft_order_tab_orange_icon, 0, 0, 0);
			hadClearingRadio.setTextColor(getResources().getColor(
					R.color.wft_tab_orange));
		} else {
			hadClearingRadio.setChecked(false);
			hadClearingRadio.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.wft_order_tab_gray_icon, 0, 0, 0);
			hadClearingRadio.setTextColor(getResources().getColor(
					R.color.wft_tab_gray));
		}
	}

	/** 我要结算 **/
	@OnClick(R.id.wft_clearing_btn)
	public void toClearing(View v) {
		// Started for a result so that onActivityResult can refresh the balance when this request
		// code returns RESULT_OK.
		showActivityForResult(ClearingResultActivity.class, ClearingResultActivity.REQUEST_CODE_CLEARING_RESULT);
	}

	/**
	 * 结算类型
	 **/
	@SuppressWarnings("unused")
	private class MyPagerStateAdapter extends FragmentStatePagerAdapter {

		public MyPagerStateAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Reads the fragment's private mSavedFragmentState bundle through reflection and sets the
		 * support Fragment class loader on it, so Parcelable values in restored state can be
		 * unmarshalled. If the lookup or access throws, the exception is swallowed and the
		 * fragment is returned unchanged.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			try {
				Field mSavedFragmentStateField = Fragment.class
						.getDeclaredField("mSavedFragmentState");
				mSavedFragmentStateField.setAccessible(true);
				Bundle mSavedFragmentState = (Bundle) mSavedFragmentStateField
						.get(fragment);
				if (mSavedFragmentState != null) {
					mSavedFragmentState.setClassLoader(Fragment.class
							.getClassLoader());
				}
			} catch (Exception e) {
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 lists CLEARING_STATUS_1 records and page 1 lists CLEARING_STATUS_2 records;
			// getCount of 2 keeps other positions, which would give null, from being requested.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = ClearingFragment
						.newInstance(Clearing.CLEARING_STATUS_1);
				break;
			case 1:
				fragment = ClearingFragment
						.newInstance(Clearing.CLEARING_STATUS_2);
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
