/*
 * Agent management screen that shows today's and total profit above a two-page ViewPager, holding
 * a sub-user count page and a profit page, with two radio tabs kept in step with it. initData
 * requests the totals and highlights tab 0, and the HTTP callbacks then fill TotalProfit and push
 * it into the two text views. currentIndex is shared by the page listener, tab clicks and saved
 * state, so swipes and taps leave the same tab highlighted. The profit object and index are saved
 * across recreation and restored in recoverData.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.TotalProfit;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

public class ProfitActivity extends BaseActivity implements CBHttp{

	@ViewInject(R.id.id_total_profit)
	private TextView totalProfitTv;
	
	@ViewInject(R.id.id_today_profit)
	private TextView todayProfitTv;
	
	@ViewInject(R.id.wft_pager)
	private ViewPager mViewPager;
	
	@ViewInject(R.id.id_sub_user_radio)
	private RadioButton subUserRb;
	
	@ViewInject(R.id.id_sub_profit_radio)
	private RadioButton profitRb;
	
	private MyPagerStateAdapter mAdapter;
	
	private TotalProfit profit;
	
	private UserHttpRequest userHttp;
	
	/**
	 * Stays -1 until initData or recoverData sets it; tab clicks compare against it to skip
	 * switching to the page already shown.
	 */
	private int currentIndex = -1;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_profit;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("代理管理");
		addBackView(R.drawable.wft_back_white);
		mAdapter = new MyPagerStateAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// With only two pages, a limit of 2 keeps both fragments alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Clears both tabs first, then highlights only the one matching the new page.
				currentIndex = position;
				selectSubUserTab(false);
				selectProfitTab(false);
				switch (position) {
				case 0:
					selectSubUserTab(true);
					break;
				case 1:
					selectProfitTab(true);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	
	
	@Override
	public void initBeans() {
		userHttp = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		userHttp.getTotalProfit();
		// The pager already opens on page 0, so only the tab styling needs setting.
		currentIndex = 0;
		selectSubUserTab(true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// profit is still null if the totals have not arrived yet, and in that case null is what
		// gets saved.
		outState.putParcelable("profit", profit);
		outState.putInt("currentIndex", currentIndex);
	}
	
	@Override
	public void recoverData(Bundle inState) {
		profit = inState.getParcelable("profit");
		// Recreated before the totals arrived: ask again, as initData does.
		if (profit == null) {
			userHttp.getTotalProfit();
		} else {
			setProfitView();
		}
		currentIndex = inState.getInt("currentIndex");
		switch (currentIndex) {
		case 0:
			selectSubUserTab(true);
			break;
		case 1:
			selectProfitTab(true);
			break;
		}
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if(flag.equals(UserHttpRequest.TOTAL_PROFIT_FLAG)){
			profit = (TotalProfit) data;
			setProfitView();
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if(flag.equals(UserHttpRequest.TOTAL_PROFIT_FLAG)){
			// On failure both fields show the failure text, so setProfitView always has an object
			// to read.
			profit = new TotalProfit();
			profit.setTodayProfitAmount("获取失败");
			profit.setTotalProfitAmount("获取失败");
			setProfitView();
		}
	}
	
	@Override
	protected void onDestroy() {
		userHttp.cancelAll();
		super.onDestroy();
	}
	
	@OnClick({R.id.id_sub_user_radio,R.id.id_sub_profit_radio})
	public void tabClick(View v){
		switch (v.getId()) {
		case R.id.id_sub_user_radio:
			if(currentIndex != 0){
				currentIndex = 0;
				mViewPager.setCurrentItem(currentIndex);
				selectSubUserTab(true);
				selectProfitTab(false);
			}
			break;
		case R.id.id_sub_profit_radio:
			if(currentIndex != 1){
				currentIndex = 1;
				mViewPager.setCurrentItem(currentIndex);
				selectSubUserTab(false);
				selectProfitTab(true);
			}
			break;
		}
	}
	
	/**
	 * The check, the icon and the text colour change together: orange when selected, gray
	 * otherwise.
	 */
	public void selectSubUserTab(boolean selected){
		if(selected){
			subUserRb.setChecked(true);
			subUserRb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wft_order_tab_orange_icon, 0 , 0, 0);
			subUserRb.setTextColor(getResources().getColor(R.color.wft_tab_orange));
		}else{
			subUserRb.setChecked(false);
			subUserRb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wft_order_tab_gray_icon, 0 , 0, 0);
			subUserRb.setTextColor(getResources().getColor(R.color.wft_tab_gray));
		}
	}
	
	public void selectProfitTab(boolean selected){
		if(selected){
			profitRb.setChecked(true);
			profitRb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wft_order_tab_orange_icon, 0 , 0, 0);
			profitRb.setTextColor(getResources().getColor(R.color.wft_tab_orange));
		}else{
			profitRb.setChecked(false);
			profitRb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wft_order_tab_gray_icon, 0 , 0, 0);
			profitRb.setTextColor(getResources().getColor(R.color.wft_tab_gray));
		}
	}
	
	/**
	 * Requires profit to be non-null; each caller sets it first.
	 */
	public void setProfitView(){
		todayProfitTv.setText(profit.getTodayProfitAmount());
		totalProfitTv.setText(profit.getTotalProfitAmount());
	}
	
	private class MyPagerStateAdapter extends FragmentStatePagerAdapter{

		public MyPagerStateAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// mSavedFragmentState is a private field of the support Fragment, reached by
			// reflection. If the lookup or access fails, the exception is swallowed and the
			// fragment is returned as created.
			try {
				// set the class loader on the fragment's saved state so parcelables in it can be restored
				Field saveFragmentStateField = Fragment.class
						.getDeclaredField("mSavedFragmentState");
				saveFragmentStateField.setAccessible(true);
				Bundle savedFragmentState = (Bundle) saveFragmentStateField
						.get(fragment);
				if (savedFragmentState != null) {
					savedFragmentState.setClassLoader(Fragment.class
							.getClassLoader());
				}
			} catch (Exception e) {

			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment next = null;
			// Only positions 0 and 1 are mapped, which matches getCount returning 2.
			switch (position) {
			case 0:
				next = SubUserCountFragment.newInstance();
				break;
			case 1:
				next = ProfitFragment.newInstance();
				break;
			}
			return next;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}
}
