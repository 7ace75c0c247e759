/*
 * Shows a fixed sample layout below a top bar with a back button and a title; it loads and
 * restores nothing, so its other hooks are empty.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;

public class CardSampleActivity extends BaseActivity
{

	@Override
	public int getRootViewLayout()
	{
		return R.layout.wft_aty_credit_card_edit_sample;
	}

	@Override
	public void initView()
	{
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle(getString(R.string.wft_card_sample_title));
	}

	@Override
	public void initBeans()
	{

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void recoverData(Bundle inState)
	{

	}
}
