/*
 * Lists settlement records in a pull-to-refresh list, fetched page by page through
 * ClearingHttpRequest.getClearingList. requestPage moves the shared Page cursor, resetting it on
 * pull-down and advancing it on pull-up. httpSuccess either replaces or appends rows in datas, the
 * same list the adapter renders, and enables pull-up only while full pages keep arriving. httpFail
 * either shows the load-failure view or rolls the page number back to match the rows held. Tapping
 * a row opens ClearingDetailActivity with its clearingId, and the page and rows survive recreation
 * through the instance state.
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.response.Clearing;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/** 结算记录页面 **/
public class ClearingAllActivity extends BaseLoadActivity{
	@ViewInject(R.id.id_listview)
	private PullToRefreshListView refreshListView;
	private ClearingHttpRequest clearingHttp;
	private Page page;
	private MyListAdapter mAdapter;
	/**
	 * Shared by reference with MyListAdapter, so each change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Clearing> datas = new ArrayList<Clearing>();

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_clearing_all;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle(getString(R.string.wft_clearing_history));
		
		initListView();
	}

	/** 初始化ListView **/
	public void initListView() {
		ListView mListView = refreshListView.getRefreshableView();
		// Pull-up starts disabled; httpSuccess turns it on once a full page arrives.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent));
		mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height));
		mListView.setSelector(getResources().getDrawable(R.color.wft_transparent));

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPage(1);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row comes from the adapter through the parent view; ClearingDetailActivity
				// reads the id back from the "clearingId" extra.
				Clearing clearing = (Clearing) parent.getItemAtPosition(position);
				
				Bundle bundle = new Bundle();
				bundle.putString("clearingId", clearing.getClearingId());
				showActivity(ClearingDetailActivity.class, bundle);
			}
		});

		mAdapter = new MyListAdapter(this, datas);
		mListView.setAdapter(mAdapter);
	}
	
	/** 请求分页数据：0 为刷新首页，其他为加载下一页 **/
	public void requestPage(int action) {
		// Page is created on the first refresh and cleared on every refresh; httpSuccess treats
		// page number 1 as the cue to replace rows instead of appending them.
		if (action == 0) {
			if (page == null) {
				page = new Page();
			}
			page.clear();
		} else {
			page.setPageNo(page.getPageNo() + 1);
		}

		clearingHttp.getClearingList(page, 0);
	}

	@Override
	public void initBeans() {
		clearingHttp = new ClearingHttpRequest(this,this);
	}

	@Override
	public void initData() {
		showLoading();
		requestPage(0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("page", page);
		outState.putParcelableArrayList("datas", datas);
	}
	
	@Override
	public void recover(Bundle inState) {
		page = inState.getParcelable("page");
		// Rows are appended to the list the adapter already holds instead of replacing the field,
		// which would leave the adapter showing a different list.
		datas.addAll(inState.<Clearing> getParcelableArrayList("datas"));
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void reload() {
		requestPage(0);
	}
	
	@Override
	public void onDestroy() {
		clearingHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if (flag.equals(ClearingHttpRequest.CLEARING_LIST)) {
			hideLoading();
			refreshListView.onRefreshComplete();
			
			if(page.getPageNo() == 1){
				datas.clear();
			}
			
			ArrayList<Clearing> tempData = (ArrayList<Clearing>) data;
			datas.addAll(tempData);
			mAdapter.notifyDataSetChanged();
			
			// A short page marks the end: with a page size of 10, a page of 7 rows leaves
			// pull-down only, while 10 rows enable both directions since more may follow.
			if(page.getPageSize() > tempData.size()){
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if (flag.equals(ClearingHttpRequest.CLEARING_LIST)) {
			// During the initial load the full-screen failure view is shown; a failed pull instead
			// keeps the current rows and shows a toast.
			if (isLoadingState()) {
				showLoadFail();
			} else {
				refreshListView.onRefreshComplete();
				// Rolls the page number back to the last page actually held: a page size of 10 and
				// 25 rows give 24/10+1 = 3. With no rows, (-1)/10 truncates to 0, giving page 1.
				page.setPageNo((datas.size() - 1) / page.getPageSize() + 1);
				showShortToast(error);
			}
		}
	}

	/** 适配器 **/
	class MyListAdapter extends BaseAdapter {
		private ArrayList<Clearing> datas;
		private Context mCtx;

		public MyListAdapter(Context ctx, ArrayList<Clearing> datas) {
			this.mCtx = ctx;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row layout is inflated once and its TextViews cached in a ViewHolder tag, which
			// recycled views reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_clearing_list_item, null);
				holder.clearingNoTv = (TextView)convertView.findViewById(R.id.wft_clearing_item_no);
				holder.timeTv = (TextView)convertView.findViewById(R.id.wft_clearing_item_time);
				holder.amountTv = (TextView)convertView.findViewById(R.id.wft_clearing_item_amount);
				holder.statusTv = (TextView)convertView.findViewById(R.id.wft_clearing_item_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Clearing clearing = datas.get(position);
			holder.clearingNoTv.setText(clearing.getClearingNo());
			holder.timeTv.setText(clearing.getCreateTime());
			holder.statusTv.setText(clearing.getClearingStatus());
			holder.amountTv.setText("￥"+clearing.getRealAmount());

			return convertView;
		}

		class ViewHolder {
			public TextView clearingNoTv;
			public TextView amountTv;
			public TextView timeTv;
			public TextView statusTv;
		}
	}
}
