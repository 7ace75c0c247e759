/*
 * Shows one settlement record in a dialog-style screen, loading it by the "clearingId" intent
 * extra through ClearingHttpRequest.getClearingDetail. The response is kept in clearingDetail and
 * rendered by setViewData. It is also saved in the instance state so recover can redraw without a
 * new request, and the close icon finishes the screen.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.response.ClearingDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

//结算详情页面
public class ClearingDetailActivity extends BaseLoadActivity {
	@ViewInject(R.id.wft_clearing_detail_amount)
	private TextView amountTv;
	@ViewInject(R.id.wft_clearing_detail_real_amount)
	private TextView realAmountTv;
	@ViewInject(R.id.wft_clearing_detail_fee)
	private TextView feeTv;
	@ViewInject(R.id.wft_clearing_detail_no)
	private TextView noTv;
	@ViewInject(R.id.wft_clearing_detail_status)
	private TextView statusTv;
	@ViewInject(R.id.wft_clearing_detail_time)
	private TextView timeTv;
	@ViewInject(R.id.wft_clearing_detail_close)
	private ImageView closeIv;
	@ViewInject(R.id.wft_clearing_detail_type)
	private TextView typeTv;
	
	private ClearingHttpRequest clearingHttp;
	private ClearingDetail clearingDetail;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_clearing_detail;
	}

	@Override
	public int getLoadContainerId() {
		return R.id.wft_root;
	}

	@Override
	public boolean isDialog() {
		return true;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
	}

	@OnClick(R.id.wft_clearing_detail_close)
	public void close(View v) {
		finish();
	}

	@Override
	public void initBeans() {
		clearingHttp = new ClearingHttpRequest(this, this);
	}

	@Override
	public void initData() {
		// Requires the starting intent to carry extras holding "clearingId", as
		// ClearingAllActivity supplies.
		String clearingId = getIntent().getExtras().getString("clearingId");
		showLoading();
		clearingHttp.getClearingDetail(clearingId);
	}

	@Override
	public void recover(Bundle inState) {
		clearingDetail = inState.getParcelable("clearingDetail");
		setViewData();
	}

	@Override
	public void reload() {
		// Repeats the initData request without calling showLoading.
		String clearingId = getIntent().getExtras().getString("clearingId");
		clearingHttp.getClearingDetail(clearingId);
	}

	public void setViewData() {
		// The null guard covers state that was saved before any response arrived.
		if (clearingDetail != null) {
			noTv.setText(clearingDetail.getClearingNo());
			amountTv.setText("￥"+clearingDetail.getClearingAmount());
			feeTv.setText("￥"+clearingDetail.getClearingFee());
			realAmountTv.setText("￥"+clearingDetail.getRealAmount());
			statusTv.setText(clearingDetail.getClearingStatus());
			timeTv.setText(clearingDetail.getCreateTime());
			typeTv.setText(clearingDetail.getTradeType());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("clearingDetail", clearingDetail);
	}

	@Override
	protected void onDestroy() {
		clearingHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// The flag is not checked because getClearingDetail is the only request this screen
		// issues, so data is cast straight to ClearingDetail.
		hideLoading();
		clearingDetail = (ClearingDetail) data;
		setViewData();
	}

	@Override
	public void httpFail(String flag, String error) {
		// A failed request shows the load-failure view.
		showLoadFail();
	}
}
