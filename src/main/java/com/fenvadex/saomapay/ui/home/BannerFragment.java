/*
 * Shows a pager of banner images fetched from the server and advances it automatically. The
 * banners list is one object shared with BannerPagerAdapter, so httpSuccess and recoverData refill
 * it in place and call notifyDataSetChanged. currentPage is written both by user swipes and by a
 * background timer that onResume starts and onStop shuts down. The timer only computes the next
 * index and posts a message; switchHandler then moves the pager on the thread that created the
 * handler. The list is saved to and restored from the instance state bundle under "banners".
 */
package com.fenvadex.saomapay.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.BannerHttpRequest;
import com.fenvadex.saomapay.http.response.Banner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerFragment extends BaseFragment implements CBHttp
{
	@ViewInject(R.id.wft_banner_viewpager)
	private ViewPager mViewPager;

	/**
	 * Index of the page shown or about to be shown; onPageSelected and the timer task both write
	 * it.
	 */
	private int currentPage;
	/**
	 * Passed by reference to the adapter, so it must be changed in place; assigning a new list
	 * would leave the adapter on the old one.
	 */
	private ArrayList<Banner> banners = new ArrayList<Banner>();
	private BannerPagerAdapter mPagerAdapter;

	private ScheduledExecutorService scheduledExecutorService;
	private Handler switchHandler;
	private BannerHttpRequest bannerHttp;

	@Override
	public int getRootViewLayout()
	{
		return R.layout.wft_frag_banner;
	}

	public static BannerFragment newInstance()
	{
		return new BannerFragment();
	}

	@Override
	public void initView(View rootView)
	{
		ViewUtils.inject(this, rootView);

		mPagerAdapter = new BannerPagerAdapter(activity, banners);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	@Override
	public void initBeans()
	{
		bannerHttp = new BannerHttpRequest(activity, this);

		// A Handler built without a Looper binds to the Looper of the thread running initBeans,
		// which lets the timer thread hand page changes back to that thread.
		switchHandler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				mViewPager.setCurrentItem(currentPage);
				// Returning false lets the Handler's own handleMessage run as well, which is the
				// default no-op here.
				return false;
			}
		});
	}

	@Override
	public void initData()
	{
		requestBanner();
	}

	@Override
	public void recoverData(Bundle inState)
	{
		// Appends to whatever the list already holds; it is not cleared first.
		banners.addAll(inState.<Banner> getParcelableArrayList("banners"));
		mPagerAdapter.notifyDataSetChanged();
	}

	public void requestBanner()
	{
		bannerHttp.getBanners();
	}

	public void play()
	{
		// 先停止上一个轮播任务，避免重复启动
		stop();
		// A fresh executor is needed each time, because one that has been shut down accepts no new
		// tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after 1 second, then one every 20 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new Runnable()
		{
			@Override
			public void run()
			{
				// The main thread may clear the list meanwhile, so its size is read once.
				int size = banners.size();
				if (size != 0)
				{
					synchronized (mViewPager)
					{
						// Wraps back to the first page: with 3 banners and currentPage 2, (2 + 1)
						// % 3 gives 0.
						currentPage = (currentPage + 1) % size;
						switchHandler.obtainMessage().sendToTarget();
					}
				}
			}
		}, 1, 20, TimeUnit.SECONDS);
	}

	public void stop()
	{
		if (scheduledExecutorService != null)
		{
			// shutdown stops further periodic runs; a run already in progress may still post one
			// last page change.
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with stop in onStop, so the carousel runs only between onResume and onStop.
		play();
	}

	@Override
	public void onStop()
	{
		stop();
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Banner must be Parcelable for this call; recoverData reads the list back under the same
		// key.
		outState.putParcelableArrayList("banners", banners);
	}

	@Override
	public void onDestroy()
	{
		bannerHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg)
	{
		// The list is cleared and refilled rather than replaced, keeping the adapter's reference
		// valid; the unchecked cast expects a collection of Banner.
		banners.clear();
		banners.addAll((Collection<? extends Banner>) data);
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * A failure leaves the current banners on screen.
	 */
	@Override
	public void httpFail(String flag, String error)
	{

	}

	/************************************
	 * 定义滚动适配器
	 * 
	 *************************************/
	class BannerPagerAdapter extends PagerAdapter
	{
		public Context context;
		public ArrayList<Banner> banners;

		public BannerPagerAdapter(Context context, ArrayList<Banner> banners)
		{
			this.context = context;
			this.banners = banners;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is its root view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getCount()
		{
			return banners.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position)
		{
			// A new page view is inflated for every position with no reuse; destroyItem removes it
			// from the pager again.
			View view = LayoutInflater.from(context).inflate(R.layout.wft_banner_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.wft_banner_image);
			imageLoader.display(imageView, banners.get(position).getBannerUrl());
			((ViewPager) container).addView(view);
			return view;
		}
	}
}
