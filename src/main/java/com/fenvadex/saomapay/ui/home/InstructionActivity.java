/*
 * Fetches the usage instructions from the server through MoreHttpRequest and shows them as HTML in
 * a TextView. initData shows the loading view and sends the request; httpSuccess hides the loading
 * view, keeps the text and renders it; httpFail shows the fail view, whose reload sends the
 * request again. The text is saved to the bundle, and recover shows it again without going to the
 * network.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.MoreHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 使用说明activity
 * 
 */
public class InstructionActivity extends BaseLoadActivity {
	@ViewInject(R.id.wft_content)
	private TextView contentTv;
	private MoreHttpRequest moreHttp;
	private String content;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_instruction;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle(getString(R.string.wft_home_icon9));
		addBackView(R.drawable.wft_back_white);
	}

	@Override
	public void initBeans() {
		moreHttp = new MoreHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		moreHttp.getInstruction();
	}

	@Override
	public void recover(Bundle inState) {
		content = inState.getString("content");
		// The saved string is rendered the same way as in httpSuccess, so a restored screen looks
		// like a freshly loaded one.
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void reload() {
		moreHttp.getInstruction();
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
		content = (String) data;
		contentTv.setText(Html.fromHtml(content));
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
}
