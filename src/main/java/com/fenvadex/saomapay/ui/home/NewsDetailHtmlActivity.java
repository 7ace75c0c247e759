/*
 * Renders a news article's HTML in a WebView. initView configures the WebView and ties page
 * progress to the progress bar. The detail request's result is stored on the NewsItem and loaded
 * as HTML data. recover loads that same stored content from the saved state, with no new request.
 * requestNewsDetail serves both the first load and reload, using the id of the item passed in
 * under "newsItem".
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
import com.fenvadex.saomapay.http.request.NewsHttpRequest;
import com.fenvadex.saomapay.http.response.NewsItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class NewsDetailHtmlActivity extends BaseLoadActivity {
	
	@ViewInject(R.id.wft_webview_pregress_bar)
	private ProgressBar progressBar;
	
	@ViewInject(R.id.wft_webview)
	private WebView webView;
	
	private NewsHttpRequest httpRequest;
	
	private NewsItem newsItem;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_news_detail_html;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("详情");
		addBackView(R.drawable.wft_back_white);
		
		WebSettings webSettings  =webView.getSettings();
		// JavaScript is on, so scripts in the article run. File access is off, and LOAD_NO_CACHE
		// below makes every load fetch its resources again.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setBlockNetworkImage(false);  
		webSettings.setAllowFileAccess(false);  
		webSettings.setDisplayZoomControls(false);  
		webView.setHorizontalScrollBarEnabled(false);//水平不显示 
		webView.setVerticalScrollBarEnabled(false); //垂直不显示
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
		webSettings.setDefaultTextEncodingName("UTF-8");//默认编码格式
		
		webView.setWebChromeClient(new WebChromeClient(){   

			@Override  
			public void onProgressChanged(WebView view, int newProgress) {     
				// newProgress runs from 0 to 100, and the bar is hidden only when it reaches 100.
				progressBar.setProgress(newProgress);
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				}
				super.onProgressChanged(view, newProgress);            
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				return true;
            }
		
		});
	}

	@Override
	public void initBeans() {
		httpRequest = new NewsHttpRequest(this, this);
	}

	@Override
	public void initData() {
		newsItem = getIntent().getExtras().getParcelable("newsItem");
		showLoading();
		requestNewsDetail();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("news", newsItem);
	}

	@Override
	public void recover(Bundle inState) {
		newsItem = inState.getParcelable("news");
		// This is the same call as in httpSuccess, so a restored screen shows the saved content
		// exactly as it was first loaded.
		webView.loadDataWithBaseURL("", newsItem.getContent(), "text/html", "UTF-8", "");
	}

	@Override
	public void reload() {
		requestNewsDetail();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		newsItem.setContent(data.toString());
		// The content is stored on the item first, so onSaveInstanceState can carry it across
		// recreation under "news".
		webView.loadDataWithBaseURL("", newsItem.getContent(), "text/html", "UTF-8", "");
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
	
	public void requestNewsDetail() {
		httpRequest.getNewsDetail(newsItem.getNewsId());
	}

	@Override
	protected void onDestroy() {
		httpRequest.cancelAll();
		super.onDestroy();
	}

}
