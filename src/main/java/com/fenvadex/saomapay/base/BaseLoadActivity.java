/*
 * Swaps a loading or failure screen and a content fragment in the activity's CONTENT_ROOT_ID
 * container through the support fragment manager, tagged "load" and "content". The private fields
 * only cache those fragments: each find method refills a null field by tag, so after recreation
 * the fragments the manager restored are picked up again. showLoading and showLoadFail create the
 * load fragment on demand, showContent puts the content in once, and recoverData uses the found
 * state to choose between reload and recover.
 */
package com.fenvadex.saomapay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvadex.saomapay.http.callback.CBHttp;

/**
 * 具備加載頁面的Activity，必須使用v4.app.FragmentActivity，最後實作的時候要特別去留意是否要使用v4的Fragment、ListFragment等等
 * 
 */
public abstract class BaseLoadActivity extends BaseActivity implements
		LoadInterface, CBHttp
{
	private LoadFragment loadFrag;
	private Fragment contentFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void recoverData(Bundle inState)
	{
		// After recreation, a load screen still loading restarts the request through reload. With
		// no load fragment the content was reached, so recover(inState) restores it. A failed load
		// screen is left as restored.
		if (isLoadingState())
		{
			reload();
		}
		else if (isLoadComplete())
		{
			recover(inState);
		}
	}

	public int getLoadContainerId()
	{
		return CONTENT_ROOT_ID;
	}

	@Override
	public void showLoadFail()
	{
		createLoadFragment();
		loadFrag.showLoadFail();
	}

	@Override
	public void showLoadFail(int stringResId)
	{
		createLoadFragment();
		loadFrag.showLoadFail(stringResId);
	}

	@Override
	public void showLoadFail(String text)
	{
		createLoadFragment();
		loadFrag.showLoadFail(text);
	}

	@Override
	public void showLoading()
	{
		createLoadFragment();
		loadFrag.showLoading();
	}

	@Override
	public void showLoading(int stringResId)
	{
		createLoadFragment();
		loadFrag.showLoading(stringResId);
	}

	@Override
	public void showLoading(String text)
	{
		createLoadFragment();
		loadFrag.showLoading(text);
	}

	@Override
	public void hideLoading()
	{
		removeLoadFragment();
	}

	@Override
	public void showContent(Fragment content)
	{
		findContentFragment();
		// Only the first content is put in; once a content fragment is cached or found by tag,
		// later calls are ignored. The replace also drops the load fragment, hence the cleared
		// field.
		if (contentFrag == null)
		{
			contentFrag = content;
			loadFrag = null;
			getSupportFragmentManager().beginTransaction().replace(getLoadContainerId(), contentFrag, "content")
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isLoadComplete()
	{
		findLoadFragment();
		findContentFragment();
		// True whenever no load fragment exists, including before loading was ever shown.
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
			loadFrag = (LoadFragment) getSupportFragmentManager().findFragmentByTag("load");
		}
	}

	private void newLoadFragment()
	{
		if (loadFrag == null)
		{
			loadFrag = LoadFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(getLoadContainerId(), loadFrag, "load")
					.commitAllowingStateLoss();
		}
	}

	private void removeLoadFragment()
	{
		findLoadFragment();
		if (loadFrag != null)
		{
			getSupportFragmentManager().beginTransaction().remove(loadFrag).commitAllowingStateLoss();
			loadFrag = null;
		}
	}

	private void findContentFragment()
	{
		if (contentFrag == null)
		{
			contentFrag = getSupportFragmentManager().findFragmentByTag("content");
		}
	}

	public abstract void recover(Bundle inState);
}
