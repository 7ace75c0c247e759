/*
 * Asks the server for real-name certification info on start and picks a fragment from the status
 * it returns. Status "1" or "2" shows RealNameInfoFragment and any other status shows
 * RealNameEditFragment, both placed into R.id.wft_root. The loading view covers the wait; on
 * failure showLoadFail appears and reload repeats the same request.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.RealName;

public class RealNameAuthActivity extends BaseLoadActivity{
	private UserHttpRequest userHttp;
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_real_name_auth;
	}

	@Override
	public void initView() {
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("实名认证");
	}

	@Override
	public void initBeans() {
		// The activity is both context and callback for the certification request.
		userHttp = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		showLoading();
		userHttp.getCheckCertInfo();
	}

	@Override
	public void recover(Bundle inState) {
		
	}
	@Override
	public void reload() {
		userHttp.getCheckCertInfo();
	}

	/* (non-Javadoc)
	 * @see com.fenvadex.saomapay.http.callback.CBHttp#httpSuccess(java.lang.String, java.lang.Object, java.lang.String)
	 */
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoading();
		RealName realName = (RealName) data;
		// status "1" or "2" shows the submitted info, anything else the edit form
		if("1".equals(realName.getStatus()) || "2".equals(realName.getStatus())){
			// replace removes whatever fragment is in R.id.wft_root, and both branches use the tag
			// "realName", so only one of the two is ever shown and it can be found by that tag.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wft_root, RealNameInfoFragment.newInstance(realName), "realName").commit();
		}else{
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.wft_root, RealNameEditFragment.newInstance(realName), "realName").commit();
		}
	}

	/* (non-Javadoc)
	 * @see com.fenvadex.saomapay.http.callback.CBHttp#httpFail(java.lang.String, java.lang.String)
	 */
	@Override
	public void httpFail(String flag, String error) {
		showLoadFail();
	}
	@Override
	protected void onDestroy() {
		// Cancels the pending certification request before the base teardown.
		userHttp.cancelAll();
		super.onDestroy();
		
	}
	
}
