/*
 * Shows one order's details on a dialog-style screen. The order id from the intent drives
 * getOrderDetail. The returned OrderDetail is kept in a field, written to the text views by
 * setViewData, and saved with the instance state, so recover can redraw without a request. The
 * close icon finishes the activity.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.OrderHttpRequest;
import com.fenvadex.saomapay.http.response.OrderDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseLoadActivity {
	
	@ViewInject(R.id.wft_order_detail_close)
	private ImageView closeIv;
	
	@ViewInject(R.id.wft_order_detail_no)
	private TextView noTv;
	
	@ViewInject(R.id.wft_order_detail_amount)
	private TextView amountTv;
	
	@ViewInject(R.id.wft_order_detail_brokerage_amount)
	private TextView brokerageAmountTv;
	
	@ViewInject(R.id.wft_order_detail_real_amount)
	private TextView realAmountTv;
	
	@ViewInject(R.id.wft_order_detail_channel)
	private TextView channelTv;
	
	@ViewInject(R.id.wft_order_detail_bank)
	private TextView bankTv;
	
	@ViewInject(R.id.wft_order_detail_time)
	private TextView timeTv;
	
	@ViewInject(R.id.wft_order_detail_status)
	private TextView statusTv;

	private OrderDetail orderDetail;
	
	private OrderHttpRequest orderHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_order_detail;
	}
	
	@Override
	public int getLoadContainerId() {
		return R.id.wft_root;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		
	}
	
	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	public void initBeans() {
		orderHttp = new OrderHttpRequest(this, this);
	}

	@Override
	public void initData() {
		// The caller must supply "orderId". reload reads it from the intent again rather than
		// keeping a copy.
		String orderId = getIntent().getExtras().getString("orderId");
		showLoading();
		orderHttp.getOrderDetail(orderId);
	}
	
	@Override
	public void recover(Bundle inState) {
		orderDetail = inState.getParcelable("orderDetail");
		setViewData();
	}

	@Override
	public void reload() {
		String orderId = getIntent().getExtras().getString("orderId");
		orderHttp.getOrderDetail(orderId);
	}
	public void setViewData(){
		// orderDetail is still null if the state was saved before the response arrived, so recover
		// can pass null, and then nothing is filled in.
		if(orderDetail != null){
			noTv.setText(orderDetail.getOrderNo());
			// Each amount gets a yuan sign in front. The status string is set as is, while the
			// other fields pass through String.valueOf.
			amountTv.setText("￥" + String.valueOf(orderDetail.getOrderAmount()));
			brokerageAmountTv.setText("￥" + String.valueOf(orderDetail.getBrokerageAmount()));
			realAmountTv.setText("￥" + String.valueOf(orderDetail.getRealAmount()));
			channelTv.setText(String.valueOf(orderDetail.getChannelName()));
			bankTv.setText(String.valueOf(orderDetail.getBankName()));
			timeTv.setText(String.valueOf(orderDetail.getOrderTime()));
			statusTv.setText(orderDetail.getStatus());
		}
		
	}
	
	@OnClick(R.id.wft_order_detail_close)
	public void close(View v){
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("orderDetail", orderDetail);
	}

	@Override
	protected void onDestroy() {
		orderHttp.cancelAll();
		super.onDestroy();
		
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// Cast directly, because the detail request delivers an OrderDetail. It replaces any
		// restored one.
		orderDetail = (OrderDetail) data;
		setViewData();
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
		
	}

}
