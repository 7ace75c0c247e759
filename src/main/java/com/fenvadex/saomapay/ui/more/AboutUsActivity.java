/*
 * Shows an about-us text fetched over HTTP as HTML in one TextView. initBeans builds the request
 * object that initData and reload use, and the reply comes back through httpSuccess or httpFail.
 * The raw HTML string is kept in content so onSaveInstanceState can store it under "content" and
 * recover can render it again without a new request.
 */
package com.fenvadex.saomapay.ui.more;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.MoreHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseLoadActivity {

	@ViewInject(R.id.wft_about_us_content)
	private TextView contentTv;

	private String content;
	private MoreHttpRequest moreHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_about_us;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("关于我们");
		addBackView(R.drawable.wft_back_white);
	}

	@Override
	public void initBeans() {
		moreHttp = new MoreHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		moreHttp.getAboutUs();
	}

	@Override
	public void recover(Bundle inState) {
		// Reads the key written in onSaveInstanceState; contentTv must already have been injected
		// by initView.
		content = inState.getString("content");
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void reload() {
		moreHttp.getAboutUs();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
	}

	@Override
	protected void onDestroy() {
		moreHttp.cancelAll();
		super.onDestroy();
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// The reply body is cast to String, so any other payload type throws ClassCastException
		// here.
		content = (String) data;
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}


}
