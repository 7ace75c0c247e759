/*
 * Does what BaseLoadActivity does, but inside a fragment: load and content fragments go through
 * the child fragment manager into BaseFragment's content container, tagged "load" and "content",
 * and the fields are refilled by tag after recreation. recoverData runs from BaseFragment's
 * initializer when saved state exists and chooses reload or recover. Only the plain showLoading
 * and showLoadFail are implemented here, so concrete subclasses must supply the variants taking a
 * resource id or text.
 */
package com.fenvadex.saomapay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvadex.saomapay.http.callback.CBHttp;

/**
 * 具備載入頁面的Fragment，使用V4的Fragment，所以必須要在此第許實作中再次留意Fragment是否要使用v4.app.Fragment、v4.app.ListFragment
 * 
 */
public abstract class BaseLoadFragment extends BaseFragment implements
		LoadInterface, CBHttp
{
	private LoadFragment loadFrag;
	private Fragment contentFrag;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void recoverData(Bundle inState)
	{
		// Example: restored while the load screen shows loading, reload runs; restored with no
		// load fragment, recover runs; a failed load screen keeps its restored failure view.
		if (isLoadingState())
		{
			reload();
		}
		else if (isLoadComplete())
		{
			recover(inState);
		}
	}

	// 與BaseFragment內容容器所設定的id相同
	public int getLoadContainerId()
	{
		return BaseActivity.CONTENT_ROOT_ID;
	}

	@Override
	public void showLoadFail()
	{
		createLoadFragment();
		loadFrag.showLoadFail();
	}

	@Override
	public void showLoading()
	{
		createLoadFragment();
		loadFrag.showLoading();
	}

	@Override
	public void hideLoading()
	{
		// The lookup by tag matters after recreation, since removeLoadFragment acts only on the
		// cached field.
		findLoadFragment();
		removeLoadFragment();
	}

	@Override
	public void showContent(Fragment content)
	{
		findContentFragment();
		// Content is put in once, and the replace also drops the load fragment.
		if (contentFrag == null)
		{
			this.contentFrag = content;
			loadFrag = null;
			getChildFragmentManager().beginTransaction().replace(getLoadContainerId(), contentFrag, "content")
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isLoadComplete()
	{
		findLoadFragment();
		findContentFragment();
		return loadFrag == null;
	}

	@Override
	public boolean isLoadingState()
	{
		findLoadFragment();
		return loadFrag != null && !loadFrag.isLoadFail();
	}

	@Override
	public boolean isLoadFailState()
	{
		findLoadFragment();
		return loadFrag != null && loadFrag.isLoadFail();
	}

	private void createLoadFragment()
	{
		findLoadFragment();
		newLoadFragment();
	}

	private void findLoadFragment()
	{
		if (loadFrag == null)
		{
			loadFrag = (LoadFragment) getChildFragmentManager().findFragmentByTag("load");
		}
	}

	private void newLoadFragment()
	{
		if (loadFrag == null)
		{
			loadFrag = LoadFragment.newInstance();
			getChildFragmentManager().beginTransaction().replace(getLoadContainerId(), loadFrag, "load")
					.commitAllowingStateLoss();
		}
	}

	private void removeLoadFragment()
	{
		if (loadFrag != null)
		{
			getChildFragmentManager().beginTransaction().remove(loadFrag).commitAllowingStateLoss();
			loadFrag = null;
		}
	}

	private void findContentFragment()
	{
		if (contentFrag == null)
		{
			contentFrag = getChildFragmentManager().findFragmentByTag("content");
		}
	}

	public abstract void recover(Bundle inState);
}
