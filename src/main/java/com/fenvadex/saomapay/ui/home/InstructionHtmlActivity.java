/*
 * Shows the usage instructions in a WebView. The HTML comes from MoreHttpRequest.getInstruction
 * rather than from a URL. initView sets up the WebView before initData shows the loading view and
 * sends the request; httpSuccess keeps the returned HTML and loads it as data, and httpFail shows
 * the fail view, whose reload sends the request again. The HTML is saved to the bundle so that
 * recover can reload it without going to the network, and pending requests are cancelled in
 * onDestroy.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.MoreHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 使用说明activity
 * 
 */
public class InstructionHtmlActivity extends BaseLoadActivity {
	@ViewInject(R.id.wft_webview_pregress_bar)
	private ProgressBar progressBar;

	@ViewInject(R.id.wft_webview)
	private WebView webView;
	private MoreHttpRequest moreHttp;
	private String content;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_instruction_html;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle(getString(R.string.wft_home_icon9));
		addBackView(R.drawable.wft_back_white);
		// ↓↓WebView属性↓↓/
		webView.getSettings().setJavaScriptEnabled(true); // 支持javascript
		webView.getSettings().setBuiltInZoomControls(false); // 不支持放大缩小
		webView.getSettings().setBlockNetworkImage(false);// 显示网络图像
		webView.getSettings().setAllowFileAccess(true);// 文件权限
		webView.getSettings().setDisplayZoomControls(false); // 不显示webview缩放按钮
		webView.setHorizontalScrollBarEnabled(false); // 不显示水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 不显示垂直滚动条
		// Content is never taken from the WebView cache, so pages and images linked from the
		// instructions are always fetched fresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
		// ↑↑WebView属性↑↑//
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress bar follows page loading and is hidden once progress reaches 100;
				// nothing shows it again, so later link loads show no progress.
				progressBar.setProgress(newProgress);
				if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps tapped links inside this WebView
				// instead of passing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
	}

	@Override
	public void recover(Bundle inState) {
		content = inState.getString("content");
		// The saved HTML is loaded with empty base and history URLs, the same call httpSuccess
		// makes.
		webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}

	@Override
	public void reload() {
		moreHttp.getInstruction();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// toString is used rather than a cast, so any reply object is shown as its string form.
		content = data.toString();
		webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}

	@Override
	protected void onDestroy() {
		moreHttp.cancelAll();
		super.onDestroy();
	}
}
