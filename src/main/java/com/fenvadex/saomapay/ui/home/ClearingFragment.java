/*
 * Shows a paged list of settlement records for the status passed to newInstance, loaded through
 * ClearingHttpRequest and refreshed by pulling the list. requestPage sets up the Page and sends
 * the request, and httpSuccess or httpFail then update the shared datas list and the pull modes.
 * For status CLEARING_STATUS_1 no Page is sent, each response replaces the whole list, and only
 * pull-down stays enabled. The page and the loaded rows are saved with the instance state and
 * restored through recoverData. Tapping a row opens its detail screen with the record's id.
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.response.Clearing;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 结算历史记录
 */
public class ClearingFragment extends BaseFragment implements CBHttp{
	@ViewInject(R.id.id_listview)
	private PullToRefreshListView refreshListView;
	private ClearingHttpRequest clearingHttp;
	private MyListAdapter mAdapter;
	private ArrayList<Clearing> datas = new ArrayList<Clearing>();
	private Page page;
	/**
	 * Read from the arguments in initBeans; it decides whether paging is used at all.
	 */
	private int clearingStatus;
	/**
	 * The status travels in the arguments bundle so it survives the fragment being recreated by
	 * the system.
	 */
	public static ClearingFragment newInstance(int clearingStatus){
		ClearingFragment frag =new ClearingFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("clearingStatus", clearingStatus);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_frag_clearing;
	}
	
	@Override
	protected boolean isLazyLoad() {
		return true;
	}

	@Override
	public void initView(View rootView) {
		ViewUtils.inject(this, rootView);	
		/** 为listview设置适配器 */
		initListView();
	}

	@Override
	public void initBeans() {
		// This fragment is the callback, so responses arrive in httpSuccess and httpFail.
		clearingHttp = new ClearingHttpRequest(activity, this);
		clearingStatus=getArguments().getInt("clearingStatus");
	}


	/**
	 * 初始化数据加载
	 */	
	@Override
	public void initData() {
		// setRefreshing() only shows the refresh header; it does not call the listener, so the
		// first load is started here.
		refreshListView.setRefreshing();
		requestPage(0);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("page", page);
		outState.putParcelableArrayList("datas", datas);
	}

	@Override
	public void recoverData(Bundle inState) {
		page=inState.getParcelable("page");
		// The restored rows are appended to the same list the adapter holds, so notifying the
		// adapter is enough to show them.
		datas.addAll(inState.<Clearing>getParcelableArrayList("datas"));	
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if (flag.equals(ClearingHttpRequest.CLEARING_LIST)) {// 获取结算记录
			refreshListView.onRefreshComplete();// 关闭listview刷新状态
			// A response for page 1, or any unpaged response, replaces the list; later pages are
			// appended.
			if(clearingStatus==Clearing.CLEARING_STATUS_1 || page.getPageNo()==1){
				datas.clear();
			}
			ArrayList<Clearing> tempData=(ArrayList<Clearing>) data;
			datas.addAll(tempData);			
			mAdapter.notifyDataSetChanged();
			// Fewer rows than the page size means the last page was reached, so pull-up is turned
			// off. With page size 10, a response of 7 rows leaves only pull-down, while 10 rows
			// enables both.
			if(clearingStatus==Clearing.CLEARING_STATUS_1 || page.getPageSize()>tempData.size()){
				refreshListView.setMode(Mode.PULL_FROM_START);
			}else{
				refreshListView.setMode(Mode.BOTH);
			}
		}			
	}

	@Override
	public void httpFail(String flag, String error) {
		if (flag.equals(ClearingHttpRequest.CLEARING_LIST)) {
			refreshListView.onRefreshComplete();// 关闭listview刷新状态
			try {
				// The page number is rolled back to match the rows already shown, so the next
				// pull-up asks again for the failed page. With 25 rows and page size 10 it becomes
				// (24 / 10) + 1 = 3; with no rows it becomes (-1 / 10) + 1 = 1. In unpaged mode
				// page is null and the exception is swallowed.
				page.setPageNo((datas.size() - 1) / page.getPageSize() + 1);
			} catch (Exception e) {
				
			}
			showShortToast(error);
		} 
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled so that no response reaches this fragment's views after
		// it is gone.
		clearingHttp.cancelAll();
		super.onDestroy();
	}
	
	
	public void initListView() {
		ListView mListView = refreshListView.getRefreshableView();// 从listviewRerfresh获取listview
		refreshListView.setMode(Mode.PULL_FROM_START);//设置只能下拉刷新
		// 调整listview的一些显示参数
		mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent));
		mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height));
		mListView.setSelector(getResources().getDrawable(R.color.wft_transparent));
		// 为listview设置刷新监听，下拉刷新第一页，上拉加载下一页
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Flag 0 starts over from the first page.
				requestPage(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Flag 1 moves to the next page.
				requestPage(1);
			}
			
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position given here counts any header rows of the ListView, so the item is
				// taken through the parent instead of indexing datas.
				Clearing clearing = (Clearing) parent.getItemAtPosition(position);
				Bundle bundle=new Bundle();
				bundle.putString("clearingId", clearing.getClearingId());
				showActivity(ClearingDetailActivity.class, bundle);
			}
		});
		// 为listview设置数据适配器
		mAdapter = new MyListAdapter(activity, datas);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Flag 0 resets the Page, creating it on first use, and any other flag increments its page
	 * number. A non-zero flag assumes a Page already exists.
	 */
	public void requestPage(int flag){
		if(clearingStatus==Clearing.CLEARING_STATUS_1){
			page=null;
		}else{
			if(flag==0){
				if(page==null){
					page=new Page();
				}
				page.clear();
			}else{
				page.setPageNo(page.getPageNo()+1);
			}
		}
		clearingHttp.getClearingList(page, clearingStatus);
	}
	
	
	/**
	 * 结算记录列表适配器
	 */
	class MyListAdapter extends BaseAdapter {
		private ArrayList<Clearing> datas;
		private Context mCtx;

		public MyListAdapter(Context ctx, ArrayList<Clearing> mDatas) {
			this.mCtx = ctx;
			this.datas = mDatas;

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

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are reused: a new row is inflated only when no recycled view is given, and
			// its text views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.wft_clearing_list_item, null);
				holder.clearingNoTv = (TextView) convertView.findViewById(R.id.wft_clearing_item_no);
				holder.timeTv = (TextView) convertView.findViewById(R.id.wft_clearing_item_time);
				holder.amountTv = (TextView) convertView.findViewById(R.id.wft_clearing_item_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Clearing clearing=datas.get(position);
			holder.clearingNoTv.setText(clearing.getClearingNo());
			holder.timeTv.setText(clearing.getCreateTime());
			// The amount is shown with a full-width currency sign in front of it.
			holder.amountTv.setText("\uffe5"+clearing.getRealAmount());
			return convertView;
		}

		class ViewHolder {
			public TextView clearingNoTv;
			public TextView timeTv;
			public TextView amountTv;
		}
	}
}
