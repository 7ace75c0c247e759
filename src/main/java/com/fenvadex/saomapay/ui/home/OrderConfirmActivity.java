/*
 * Final payment step for an order. It shows the card number and amount passed in, and enables the
 * pay button only while the code field holds text. It then sends the order number and code through
 * confirmOrder. On success it returns RESULT_OK to the caller and closes; on failure it stays open
 * and shows the error.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.OrderHttpRequest;
import com.fenvadex.saomapay.http.response.PayChannel;
import com.fenvadex.saomapay.http.vo.OrderEditVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends BaseActivity implements CBHttp {
	
	@ViewInject(R.id.id_btn)
	private Button btn;
	
	@ViewInject(R.id.id_order_confirm_code)
	private EditText codeEt;
	
	@ViewInject(R.id.id_order_confirm_amount)
	private TextView moneyTv;
	
	@ViewInject(R.id.id_order_confirm_bank_no)
	private TextView bankNoTv;
	
	private OrderEditVo orderEditVo;
	private OrderHttpRequest http;
	private PayChannel channel;
	private String orderNo;
	private TipDialog tipDialog;
	

	@Override
	public int getRootViewLayout() {
		return R.layout.s_aty_order_confirm;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("支付");
		
		// Re-checked after every edit, so the button tracks whether the field is empty.
		codeEt.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				setBtnEnable();
			}});
		
		tipDialog = TipDialog.newInstance(getSupportFragmentManager());
	}

	@Override
	public void initBeans() {
		http = new OrderHttpRequest(this, this);
		// Both extras must be present: orderEditVo fills the card and amount views right away, and
		// orderNo is what confirmOrder sends. These views are written here, so ViewUtils.inject in
		// initView must already have run.
		orderEditVo = getIntent().getExtras().getParcelable("orderEditVo");
		orderNo = getIntent().getExtras().getString("orderNo");
		bankNoTv.setText(orderEditVo.getCardNo());
		moneyTv.setText(orderEditVo.getOrderAmount() + "元");
	}

	@Override
	public void initData() {
		setBtnEnable();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void recoverData(Bundle inState) {
		// Only the button state is re-derived here; the EditText keeps its own typed text across
		// recreation.
		setBtnEnable();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		http.cancelAll();
	}

	@Override
	public void httpSuccess(String reqFlag, Object data, String msg) {
		// Responses are matched by request flag, and only the confirm call is handled.
		if(reqFlag.equals(Url.CONFIRM_ORDER)){
			hideLoadDialog();
			showShortToast(msg);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void httpFail(String reqFlag, String error) {
		if(reqFlag.equals(Url.CONFIRM_ORDER)){
			hideLoadDialog();
			showShortToast(error);
		}
	}
	
	public void setBtnEnable() {
		if(TextUtils.isEmpty(codeEt.getText())){
			btn.setEnabled(false);
		}else{
			btn.setEnabled(true);
		}
	}
	
	@OnClick(R.id.id_btn)
	public void submit(View v) {
		// Checked again even though the button is disabled while the field is empty. The loading
		// dialog is shown before the request so it covers the wait, and both result callbacks hide
		// it.
		if(TextUtils.isEmpty(codeEt.getText())){
			showShortToast(getString(R.string.wft_order_confirm_code_hint));
		}else{
			showLoadDialog("支付请求中，请稍后...");
			
			http.confirmOrder(orderNo,codeEt.getText().toString());
		}
	}

}
