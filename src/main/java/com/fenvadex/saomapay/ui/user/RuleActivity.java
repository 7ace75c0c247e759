/*
 * Shows the usage rules, which are fetched as HTML through UserHttpRequest. initData shows the
 * loading state and sends the request. httpSuccess stores the returned string in content and
 * renders it with Html.fromHtml, and httpFail switches to the load-failed state, from which reload
 * sends the same request again. content is saved to the instance state bundle and restored in
 * recover, so rotation redraws the text without a new request.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 
 * 使用条款
 */
public class RuleActivity extends BaseLoadActivity{
	
	@ViewInject(R.id.wft_rule_content)
	private TextView contentTv;
	
	private String content;
	private UserHttpRequest userHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_rule;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("使用条款");
		addBackView(R.drawable.wft_back_white);
	}
	
	@Override
	public void initBeans(){
		userHttp = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		userHttp.getUserRule();
	}
	
	@Override
	public void recover(Bundle inState) {
		// Uses the same key as onSaveInstanceState, so the rules are shown again without another
		// network call.
		content = inState.getString("content");
		contentTv.setText(Html.fromHtml(content));
	}
	
	@Override
	public void reload(){
		userHttp.getUserRule();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
	}
	
	@Override
	protected void onDestroy() {
		userHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// No flag is checked: any successful response is treated as the rules text and cast to
		// String.
		hideLoading();
		content = (String) data;
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
	
}
