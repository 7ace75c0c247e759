/*
 * Shows a submitted real-name record read-only. The RealName passed as an argument is read once,
 * and setViewData copies its text fields and four photo URLs into the views. setViewData runs both
 * on first setup and on recovery. Status "1" shows the status tip and "2" hides it.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.http.response.RealName;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RealNameInfoFragment extends BaseFragment {

	@ViewInject(R.id.wft_realname_certcard_name)
	private TextView nameTv;
	@ViewInject(R.id.wft_realname_certcard_certnum)
	private TextView certNumTv;
	@ViewInject(R.id.wft_realname_cardno)
	private TextView bankCardNoTv;
	@ViewInject(R.id.wft_realname_bankname)
	private TextView bankNameTv;
	@ViewInject(R.id.wft_realname_province)
	private TextView provinceNameTv;
	@ViewInject(R.id.wft_realname_city)
	private TextView cityNameTv;
	@ViewInject(R.id.wft_realname_site_address)
	private TextView bankSiteTv;

	@ViewInject(R.id.wft_realname_certcard_front)
	private ImageView frontIv;
	@ViewInject(R.id.wft_realname_certcard_back)
	private ImageView backIv;
	@ViewInject(R.id.wft_realname_certcard_photo)
	private ImageView photoIv;
	@ViewInject(R.id.wft_realname_certcard_license)
	private ImageView licenseIv;
    @ViewInject(R.id.wft_checkstatus_tip_wrap)
    private View statusTipTv;

	private RealName realName;

	public static RealNameInfoFragment newInstance(RealName realName) {
		RealNameInfoFragment frag = new RealNameInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("realName", realName);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_frag_real_name_info;
	}

	@Override
	public void initView(View rootView) {
		ViewUtils.inject(this, rootView);
	}

	@Override
	public void initBeans() {
		// The record is read here rather than in initData; setViewData dereferences it without a
		// null check.
		realName = getArguments().getParcelable("realName");
	}

	@Override
	public void initData() {
		setViewData();
	}

	@Override
	public void recoverData(Bundle inState) {
		// Nothing is read from inState. The views are redrawn from realName, which came from the
		// fragment arguments.
		setViewData();
	}

	public void setViewData() {
		nameTv.setText(realName.getTrueName());
		certNumTv.setText(realName.getCertNum());
		bankCardNoTv.setText(realName.getBankCardNo());
		bankNameTv.setText(realName.getBankName());
		provinceNameTv.setText(realName.getProvince().getProvinceName());
		cityNameTv.setText(realName.getCity().getCityName());
		bankSiteTv.setText(realName.getBankSiteAddress());

		// Statuses other than "1" and "2" leave the tip's visibility unchanged.
		if("1".equals(realName.getStatus())){
			statusTipTv.setVisibility(View.VISIBLE);
		}else if("2".equals(realName.getStatus())){
			statusTipTv.setVisibility(View.GONE);
		}

		// All four images are loaded without an empty-URL check, including the optional license.
		imageLoader.display(frontIv, realName.getCardFrontUrl());
		imageLoader.display(backIv, realName.getCardBackUrl());
		imageLoader.display(photoIv, realName.getPhotoUrl());
		imageLoader.display(licenseIv, realName.getLicenseUrl());
	}

}
