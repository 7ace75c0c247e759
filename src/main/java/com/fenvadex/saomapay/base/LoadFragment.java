/*
 * Shows either a loading view or a load-failed view from wft_frag_load, with views bound by xUtils
 * ViewUtils annotations, and tracks which one is shown in currentState (1 loading, 2 failed). The
 * state is written to saved state and reapplied in onViewCreated. Each show method can therefore
 * be called before the view exists: the null checks skip the views and only the state is stored.
 * The reload button shows loading again and asks the parent fragment, or else the host activity,
 * to reload.
 */
package com.fenvadex.saomapay.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description 用以加載資料呈現於Framgent的頁面
 * 
 */
public class LoadFragment extends Fragment
{
	@ViewInject(R.id.wft_loading)
	private View loading;
	@ViewInject(R.id.wft_loading_tip)
	private TextView loadingTipTv;
	@ViewInject(R.id.wft_load_fail)
	private View loadFail;
	@ViewInject(R.id.wft_load_fail_tip)
	private TextView loadFailTipTv;
	/**
	 * Starts at 1, so a new instance shows the loading view unless told otherwise.
	 */
	private int currentState = 1;

	/**
	 * @return LoadFragment
	 * @Description 創造一個LoadFragment出來
	 */
	public static LoadFragment newInstance()
	{
		return new LoadFragment();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.wft_frag_load, container, false);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null)
		{
			currentState = savedInstanceState.getInt("currentState");
		}

		// Reapplies the state with the no-argument methods, so a custom tip set before the view
		// existed is not shown; the failure view gets the default tip text.
		if (currentState == 1)
		{
			showLoading();
		}
		else
		{
			showLoadFail();
		}
	}

	/**
	 * @return void
	 * @Description 顯示加載資料失敗
	 */
	public void showLoadFail()
	{
		currentState = 2;
		if (loading != null)
		{
			loading.setVisibility(View.GONE);
		}
		if (loadFail != null)
		{
			loadFail.setVisibility(View.VISIBLE);
			loadFailTipTv.setText(R.string.wft_load_fail_tip);
		}
	}

	/**
	 * @return void
	 * @Description 顯示加載資料失敗，並顯示定制化訊息
	 */
	public void showLoadFail(int stringResId)
	{
		currentState = 2;
		if (loading != null)
		{
			loading.setVisibility(View.GONE);
		}
		if (loadFail != null)
		{
			loadFail.setVisibility(View.VISIBLE);
			loadFailTipTv.setText(stringResId);
		}
	}

	/**
	 * @param text
	 * @return void
	 * @Description 顯示加載資料失敗，並顯示定制化訊息
	 */
	public void showLoadFail(String text)
	{
		currentState = 2;
		if (loading != null)
		{
			loading.setVisibility(View.GONE);
		}
		if (loadFail != null)
		{
			loadFail.setVisibility(View.VISIBLE);
			loadFailTipTv.setText(text);
		}
	}

	/**
	 * @return void
	 * @Description 顯示準備加載資料之頁面
	 */
	public void showLoading()
	{
		// Leaves the tip text as it is, so a message from an earlier showLoading(text) stays on
		// screen.
		currentState = 1;
		if (loadFail != null)
		{
			loadFail.setVisibility(View.GONE);
		}
		if (loading != null)
		{
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param stringResId
	 * @return void
	 * @Description 顯示準備加載資料之頁面，並提供定制化訊息
	 */
	public void showLoading(int stringResId)
	{
		currentState = 1;
		if (loadFail != null)
		{
			loadFail.setVisibility(View.GONE);
		}
		if (loading != null)
		{
			loading.setVisibility(View.VISIBLE);
			loadingTipTv.setText(stringResId);
		}
	}

	/**
	 * @param text
	 * @return void
	 * @Description 顯示準備加載資料之頁面，並提供定制化訊息
	 */
	public void showLoading(String text)
	{
		currentState = 1;
		if (loadFail != null)
		{
			loadFail.setVisibility(View.GONE);
		}
		if (loading != null)
		{
			loading.setVisibility(View.VISIBLE);
			loadingTipTv.setText(text);
		}
	}

	/**
	 * 請求LoadInterface.reload重新加載資料
	 * 
	 * @param view
	 */
	@OnClick(R.id.wft_reload)
	public void reload(View view)
	{
		showLoading();
		LoadInterface load;
		// The parent fragment is used when it implements LoadInterface, as when BaseLoadFragment
		// placed this fragment; otherwise the call goes to the host activity, as with
		// BaseLoadActivity.
		if (getParentFragment() instanceof LoadInterface)
		{
			load = (LoadInterface) getParentFragment();
		}
		else
		{
			load = (LoadInterface) getActivity();
		}
		load.reload();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("currentState", currentState);
	}

	/**
	 * @return boolean
	 * @Description 拿取目前加載資料是否失敗
	 */
	public boolean isLoadFail()
	{
		// Any other state value counts as not failed, which isLoadingState relies on.
		return currentState == 2;
	}
}
