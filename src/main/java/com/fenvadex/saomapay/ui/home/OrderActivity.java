/*
 * Lists order history in a pull-to-refresh list that pages through results. requestOrders either
 * resets the shared Page (first load, reload, pull down) or advances its page number (pull up).
 * httpSuccess then replaces or extends orderDatas, depending on whether page 1 came back, and
 * decides whether pull-up stays enabled. The adapter reads the same list object, so every change
 * is followed by notifyDataSetChanged. Tapping a row opens OrderDetailActivity with that order's
 * id.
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
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.request.OrderHttpRequest;
import com.fenvadex.saomapay.http.response.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseLoadActivity {
	
	@ViewInject(R.id.wft_order_list)
	private PullToRefreshListView refreshListView;
	
	private OrderHttpRequest orderHttp;
	
	private MyListAdapter listAdapter;
	/**
	 * Shared by reference with MyListAdapter. Change it in place and never reassign it, or the
	 * adapter keeps showing the old list.
	 */
	private ArrayList<Order> orderDatas = new ArrayList<Order>();
	
	private Page page;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_order;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle(R.string.order_history);
		addBackView(R.drawable.wft_back_white);
		initListView();
		
	}
	
	@SuppressWarnings("deprecation")
	public void initListView(){
		ListView mListView = refreshListView.getRefreshableView();
		// Starts with pull-down only; httpSuccess turns pull-up on once a full page arrives.
		refreshListView.setMode(Mode.PULL_FROM_START);
		
		mListView.setCacheColorHint(getResources().getColor(R.color.wft_transparent));
		mListView.setDivider(getResources().getDrawable(R.drawable.wft_listvew_item_driver));
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.wft_line_height));
		mListView.setSelector(getResources().getDrawable(R.color.wft_transparent));
		
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestOrders(0);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestOrders(1);
				
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order order = (Order)parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// OrderDetailActivity reads this back from its intent under "orderId".
				bundle.putString("orderId", order.getOrderId());
				showActivity(OrderDetailActivity.class,bundle);
			}
			
		});
		
		
		listAdapter = new MyListAdapter(this,orderDatas);
		mListView.setAdapter(listAdapter);
		
		
	}

	@Override
	public void initBeans() {
		orderHttp = new OrderHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		requestOrders(0);
		
	}
	
	/**
	 * Flag 0 restarts paging, creating the Page on first use; any other flag asks for the next
	 * page. Pull-up is offered only after httpSuccess has run, so page is non-null on that path.
	 */
	public void requestOrders(int flag){
		if(flag == 0){
			if(page == null){
				page = new Page();
			}
			page.clear();
		}else{
			page.setPageNo(page.getPageNo()+1);
		}
		orderHttp.getOrderList(page);
	}

	@Override
	public void recover(Bundle inState) {
		// Restores the rows and the paging position that onSaveInstanceState stored under the same
		// keys.
		orderDatas.addAll(inState.<Order>getParcelableArrayList("orderDatas"));
		listAdapter.notifyDataSetChanged();
		page = inState.getParcelable("page");
	}

	@Override
	public void reload() {
		requestOrders(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("orderDatas", orderDatas);
		outState.putParcelable("page", page);
	}

	@Override
	protected void onDestroy() {
		orderHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if(flag.equals(OrderHttpRequest.ORDER_LIST_FLAG)){
			hideLoading();
			refreshListView.onRefreshComplete();
			// Page 1 means a fresh load, so the old rows are dropped before the new ones are
			// added; later pages append.
			if(page.getPageNo() == 1){
				orderDatas.clear();
			}
			List<Order> tempData = (List<Order>) data;
			orderDatas.addAll(tempData);
			listAdapter.notifyDataSetChanged();
			
			// A short page marks the end. With a page size of 10, a reply of 7 orders turns
			// pull-up off, while 10 orders keep both directions in case more exist.
			if(page.getPageSize() > tempData.size()){
				refreshListView.setMode(Mode.PULL_FROM_START);
			}else{
				refreshListView.setMode(Mode.BOTH);
			}
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if(flag.equals(OrderHttpRequest.ORDER_LIST_FLAG)){
			// While the activity is still in its loading state (the first load), the failure
			// replaces the whole screen. During a pull, it only ends the refresh and shows a
			// toast.
			if(isLoadingState()){
				showLoadFail();
			}else{
				refreshListView.onRefreshComplete();
				// Winds the page number back to the last page actually held, so the next pull-up
				// requests the failed page again. With a page size of 10 and 20 rows: (19/10)+1 =
				// 2, so the next pull-up asks for page 3. With no rows, -1/10 truncates to 0,
				// giving 1.
				page.setPageNo((orderDatas.size() - 1) / page.getPageSize() + 1);
				showShortToast(error);
			}
		}
	}
	
	private class MyListAdapter extends BaseAdapter{
		
		private Context mCtx;
		
		private ArrayList<Order> orderDatas;

		public MyListAdapter(Context mCtx 
				,ArrayList<Order> orderDatas) {
			this.mCtx = mCtx;
			this.orderDatas = orderDatas;
		}

		@Override
		public int getCount() {
			return orderDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return orderDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the list has no stable ids.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Order order = orderDatas.get(position);
			// Rows are recycled. A view is inflated and its TextViews are cached in a ViewHolder
			// tag only when there is no old view to reuse.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(
						R.layout.wft_order_list_item, null);
				
				holder.orderNoTv = (TextView)convertView.findViewById(
						R.id.wft_order_list_item_no);
				holder.amountTv = (TextView)convertView.findViewById(
						R.id.wft_order_list_item_amount);
				holder.timeTv = (TextView)convertView.findViewById(
						R.id.wft_order_list_item_time);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.orderNoTv.setText(order.getOrderNo());
			holder.amountTv.setText("￥" + order.getRealAmount());
			holder.timeTv.setText(order.getOrderTime());
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView orderNoTv;
			public TextView amountTv;
			public TextView timeTv;
		}
		
	}

}
