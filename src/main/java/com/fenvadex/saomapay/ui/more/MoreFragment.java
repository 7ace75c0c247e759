/*
 * Backs the More tab. Two entries open the customer-service and about-us screens, and a third asks
 * VersionRequest for an update check. The fragment is the callback for that request, so
 * checkUpdate opens a load dialog that httpSuccess or httpFail closes, and onDestroy cancels
 * pending requests before the base teardown.
 */
package com.fenvadex.saomapay.ui.more;

import android.os.Bundle;
import android.view.View;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.update.VersionRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MoreFragment extends BaseFragment implements CBHttp {

	private VersionRequest versionRequest;
	
	public static MoreFragment newInstance() {
		return new MoreFragment();
	}
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_frag_more;
	}

	@Override
	public void initView(View rootView) {
		ViewUtils.inject(this, rootView);
		showTopBar();
		addTitle(R.string.wft_main_tab_more);
	}

	@Override
	public void initBeans() {
		// Built with the host activity's support fragment manager, which it receives along with
		// this fragment as its callback.
		versionRequest = new VersionRequest(activity, this,
				activity.getSupportFragmentManager());
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void recoverData(Bundle inState) {
		
	}
	
	@OnClick(R.id.wft_customer_service)
	public void customerService(View v) {
		showActivity(CustomerServiceActivity.class);
	}

	@OnClick(R.id.wft_about_us)
	public void aboutUsClick(View v) {
		showActivity(AboutUsActivity.class);
	}

	@OnClick(R.id.wft_more_update)
	public void checkUpdate(View v) {
		showLoadDialog("检查更新中...");
		versionRequest.checkUpdate();
	}

	
	@Override
	public void onDestroy() {
		versionRequest.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoadDialog();
		// Only a payload equal to "0" shows the server message as a toast; any other value just
		// closes the dialog.
		if (data.equals("0")) {
			showShortToast(msg);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		hideLoadDialog();
		showShortToast(error);
	}

}
