/*
 * Shows customer-service text fetched over HTTP, rendered from HTML into a single TextView.
 * initData shows the loading state and sends the request, reload resends it, and httpSuccess or
 * httpFail ends that state with the content or a failure view. The raw HTML string in content is
 * what a state save stores under "content", and recover renders it again.
 */
package com.fenvadex.saomapay.ui.more;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.CustomerServiceHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomerServiceActivity extends BaseLoadActivity {
	
	@ViewInject(R.id.wft_content)
	private TextView contentTv;
	
	private String content;
	private CustomerServiceHttpRequest customerServiceHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_customer_service;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle(R.string.wft_more_customer);
		addBackView(R.drawable.wft_back_white);
	}

	@Override
	public void initBeans() {
		customerServiceHttp = new CustomerServiceHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		customerServiceHttp.getCustomerService();
	}

	@Override
	public void recover(Bundle inState) {
		content = inState.getString("content");
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void reload() {
		// Unlike initData, no showLoading call comes before the retry.
		customerServiceHttp.getCustomerService();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
	}

	@Override
	protected void onDestroy() {
		customerServiceHttp.cancelAll();
		super.onDestroy();
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// Keeping the unrendered string rather than the rendered text lets it go into the Bundle
		// as a plain String.
		content = (String) data;
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
}
