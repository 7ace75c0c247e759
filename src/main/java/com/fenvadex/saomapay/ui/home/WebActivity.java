/*
 * Shows a web page inside the app, taking the address and the title from the starting Intent's
 * extras. initView builds the screen and sets up the WebView: JavaScript on, a progress bar that
 * follows loading, and link clicks kept inside the WebView. initData and recoverData both load the
 * "url" extra. Each time a page finishes loading, the empty hook onPageLoaded runs with its
 * address, so a subclass can react to particular pages.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页界面：显示 extra "url" 指向的页面，标题取 extra "title"
 */
public class WebActivity extends BaseActivity {

	@ViewInject(R.id.wft_webview_pregress_bar)
	private ProgressBar progressBar;

	@ViewInject(R.id.wft_webview)
	private WebView webView;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_instruction_html;
	}

	@Override
	public void initView() {
		// Must run before anything uses progressBar or webView, because those fields are null
		// until the annotations are processed.
		ViewUtils.inject(this);
		showTopBar();
		// getExtras() is null when the Intent carries no extras, which makes this line throw
		// NullPointerException; starting this screen needs a "title" extra.
		addTitle(getIntent().getExtras().getString("title"));
		addBackView(R.drawable.wft_back_white);
		webView.getSettings().setJavaScriptEnabled(true); // 支持javascript
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden at 100 and nothing here shows it again, so on later pages it
				// stays hidden even though setProgress is still called.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在本界面内打开链接，而不是跳到浏览器
				view.loadUrl(url);
				// Returning true tells the WebView that the address was handled here, after
				// loadUrl above, so no other app is asked to open it.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after the default handling, once for each finished page, including pages
				// reached by clicked links, so a subclass sees every address, not only the first.
				onPageLoaded(url);
			}
		});
	}

	/** 页面加载完成，子类按地址处理 */
	protected void onPageLoaded(String url) {
	}

	@Override
	public void initBeans() {
	}

	@Override
	public void initData() {
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	public void recoverData(Bundle inState) {
		// Loads the page from the Intent's "url" again instead of restoring the WebView's own
		// history, so pages reached by clicking are not restored.
		initData();
	}
}
