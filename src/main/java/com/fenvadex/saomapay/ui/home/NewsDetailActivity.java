/*
 * Shows one news article in a TextView. The NewsItem passed in by the intent supplies the id for
 * the detail request. httpSuccess stores the returned HTML on that item and renders it with Html,
 * downloading inline images on a background task. The item is saved with the instance state, so
 * recover can redraw the text without a new request. The first load and reload both go through
 * requestNewsDetail.
 */
package com.fenvadex.saomapay.ui.home;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.NewsHttpRequest;
import com.fenvadex.saomapay.http.response.NewsItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.InputStream;
import java.net.URL;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseLoadActivity {
	
	@ViewInject(R.id.wft_news_detail_content)
	private TextView contentTv;
	
	private NewsHttpRequest httpRequest;
	
	private NewsItem newsItem;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_news_detail;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("详情");
		
		
	}

	@Override
	public void initBeans() {
		httpRequest = new NewsHttpRequest(this, this);

	}

	@Override
	public void initData() {
		// The caller must put a Parcelable NewsItem under the key "newsItem"; its id is what
		// requestNewsDetail sends.
		newsItem = getIntent().getExtras().getParcelable("newsItem");
		showLoading();
		requestNewsDetail();
	}
	
	public void requestNewsDetail() {
		httpRequest.getNewsDetail(newsItem.getNewsId());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "news", not the intent key, and recover reads it back with the same key. The
		// content set in httpSuccess travels with it.
		outState.putParcelable("news", newsItem);
	}

	@Override
	public void recover(Bundle inState) {
		newsItem = inState.getParcelable("news");
		// Recovery renders without an ImageGetter and makes no network call, so img tags fall back
		// to Html's own placeholder.
		contentTv.setText(Html.fromHtml(newsItem.getContent()));
	}

	@Override
	public void reload() {
		requestNewsDetail();
	}

	@Override
	protected void onDestroy() {
		httpRequest.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		// The content is stored on the item before rendering, so a later save and restore keeps
		// it.
		newsItem.setContent(data.toString());
		 final Html.ImageGetter imgGetter = new Html.ImageGetter() {
			 @Override
			 public Drawable getDrawable(String source)
			 {
				 // Html calls this once for each img tag. It runs on the AsyncTask's worker thread
				 // because fromHtml runs in doInBackground. Returning null lets Html use its
				 // placeholder.
				 Drawable drawable = null;
				 URL url;
				 try
				 {
					 url = new URL(source);   
					 InputStream in = url.openStream();
					 try
					 {
						 drawable = Drawable.createFromStream(in, "");
					 }
					 finally
					 {
						 in.close();
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
					 return null;
				 }
				 // Html draws nothing for a drawable with empty bounds; intrinsic size keeps the
				 // image at its own pixel dimensions. Data that is no image gives null.
				 if (drawable != null)
				 {
					 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				 }
				 return drawable;
			 }
		 };
		// The images are fetched off the main thread, where the network is not allowed.
		new AsyncTask<String, Void, Spanned>() {
			@Override
			protected Spanned doInBackground(String... content) {
				return Html.fromHtml(content[0], imgGetter, null);
			}

			@Override
			protected void onPostExecute(Spanned text) {
				// onPostExecute runs on the main thread, so the finished Spanned can be set on the
				// view here.
				contentTv.setText(text);
			}
		}.execute(newsItem.getContent());
		contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Only the last movement method set stays in effect. LinkMovementMethod extends
		// ScrollingMovementMethod, so the text still scrolls and links become tappable.
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}

}
