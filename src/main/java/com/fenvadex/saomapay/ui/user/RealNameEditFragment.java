/*
 * Edits a real-name record in a single RealName object. Typed fields, picker results for bank,
 * province and city, and camera photos all go into that object, which is then checked and sent
 * with UserHttpRequest.checkCert. Photos taken locally are shrunk first on an AsyncTask, and that
 * task starts the same request from onPostExecute. The realName field is the shared state: pickers
 * and the camera write into it, onSaveInstanceState copies the typed text into it, and setViewData
 * pushes it back to the views. On success the host activity is finished; on failure only the error
 * is shown.
 */
package com.fenvadex.saomapay.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.common.exception.UnCatchException;
import com.fenvadex.saomapay.common.util.BitmapTool;
import com.fenvadex.saomapay.common.util.IntentTool;
import com.fenvadex.saomapay.common.util.PatternTool;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.City;
import com.fenvadex.saomapay.http.response.RealName;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Implements CBHttp so that checkCert results come back to httpSuccess and httpFail.
 */
public class RealNameEditFragment extends BaseFragment implements CBHttp {

	@ViewInject(R.id.wft_checkstatus)
	private TextView checkStatusTv;
	@ViewInject(R.id.wft_checkfail_tip_wrap)
	private View checkFailWrapView;
	@ViewInject(R.id.wft_reason)
	private TextView reasonTv;

	@ViewInject(R.id.wft_realname_certcard_name)
	private EditText nameEt;
	@ViewInject(R.id.wft_realname_certcard_certnum)
	private EditText certNumEt;
	@ViewInject(R.id.wft_realname_cardno)
	private EditText bankCardNoEt;
	@ViewInject(R.id.wft_realname_bankname)
	private TextView bankNameEt;
	@ViewInject(R.id.wft_realname_province)
	private TextView provinceEt;
	@ViewInject(R.id.wft_realname_city)
	private TextView cityEt;
	@ViewInject(R.id.wft_realname_site_address)
	private EditText siteEt;

	@ViewInject(R.id.wft_realname_certcard_front)
	private ImageView frontIv;
	@ViewInject(R.id.wft_realname_certcard_back)
	private ImageView backIv;
	@ViewInject(R.id.wft_realname_certcard_photo)
	private ImageView photoIv;
	@ViewInject(R.id.wft_realname_certcard_license)
	private ImageView licenseIv;

	@ViewInject(R.id.wft_realname_btn)
	private Button btn;

	private UserHttpRequest userHttp;

	/**
	 * Starts as a blank record so the field is never null before initData replaces it.
	 */
	private RealName realName = new RealName();
	/**
	 * Holds the path returned by IntentTool.startCamera for the latest shot. onActivityResult
	 * reads it for request codes 1 to 4 instead of the result Intent, so it is also kept in the
	 * saved state.
	 */
	private String imagePath;

	public static RealNameEditFragment newInstance(RealName realName) {
		RealNameEditFragment frag = new RealNameEditFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("realName", realName);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_frag_real_name_edit;
	}

	@Override
	public void initView(View rootView) {
		ViewUtils.inject(this, rootView);
	}

	@Override
	public void initBeans() {
		userHttp = new UserHttpRequest(activity, this);
	}

	@Override
	public void initData() {
		// A missing argument falls back to a blank record rather than leaving realName null.
		realName = getArguments().getParcelable("realName");
		if (realName == null)
			realName = new RealName();
		setViewData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the four free-text fields are copied here; bank, province and city are written into
		// realName as soon as their pickers return.
		realName.setTrueName(nameEt.getText().toString());
		realName.setCertNum(certNumEt.getText().toString());
		realName.setBankCardNo(bankCardNoEt.getText().toString());
		realName.setBankSiteAddress(siteEt.getText().toString());
		outState.putParcelable("realName", realName);
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void recoverData(Bundle inState) {
		// Restores the record with its typed text, and restores imagePath so a camera result that
		// arrives after recreation still finds its file path.
		realName = inState.getParcelable("realName");
		imagePath = inState.getString("imagePath");
		setViewData();
	}

	@OnClick(R.id.wft_realname_bankname)
	public void showBank(View v) {
		showActivityForResult(BankNameActivity.class, BankNameActivity.BANK_REQUEST_CODE);
	}

	@OnClick(R.id.wft_realname_province)
	public void showProvince(View v) {
		showActivityForResult(ProvinceActivity.class, ProvinceActivity.PROVINCE_REQUEST_CODE);
	}

	@OnClick(R.id.wft_realname_city)
	public void showCity(View v) {
		// A provinceId of 0 means no province has been picked yet, and the city picker needs that
		// id, so it is blocked with a toast.
		if (realName.getProvince().getProvinceId() == 0)
			showShortToast("请先选择省份");
		else {
			Bundle bundle = new Bundle();
			bundle.putInt("provinceId", realName.getProvince().getProvinceId());
			showActivityForResult(CityActivity.class, bundle, CityActivity.CITY_REQUEST_CODE);
		}
	}

	public void setViewData() {
		if (realName != null) {
			nameEt.setText(realName.getTrueName());
			certNumEt.setText(realName.getCertNum());
			bankCardNoEt.setText(realName.getBankCardNo());
			bankNameEt.setText(realName.getBankName());
			provinceEt.setText(realName.getProvince().getProvinceName());
			cityEt.setText(realName.getCity().getCityName());
			siteEt.setText(realName.getBankSiteAddress());

			// Status "0" shows the rejection banner with its reason and loads the existing photos.
			// Any other status hides the banner, and no photos are loaded here.
			if ("0".equals(realName.getStatus())) {// 驳回
				checkFailWrapView.setVisibility(View.VISIBLE);
				checkStatusTv.setText("驳回");
				reasonTv.setText(realName.getReason());
				displayImage();
			} else
				checkFailWrapView.setVisibility(View.GONE);

		} else
			checkFailWrapView.setVisibility(View.GONE);
	}

	/**
	 * Empty URLs are skipped, so those image views keep whatever they already show.
	 */
	public void displayImage() {
		if (!TextUtils.isEmpty(realName.getCardFrontUrl()))
			imageLoader.display(frontIv, realName.getCardFrontUrl());
		if (!TextUtils.isEmpty(realName.getCardBackUrl()))
			imageLoader.display(backIv, realName.getCardBackUrl());
		if (!TextUtils.isEmpty(realName.getPhotoUrl()))
			imageLoader.display(photoIv, realName.getPhotoUrl());
		if (!TextUtils.isEmpty(realName.getLicenseUrl()))
			imageLoader.display(licenseIv, realName.getLicenseUrl());
	}

	@OnClick(R.id.wft_realname_btn)
	public void btnClick(View v) {
		String name = nameEt.getText().toString();
		String certNum = certNumEt.getText().toString();
		String bankCardNo = bankCardNoEt.getText().toString();
		String bankName = bankNameEt.getText().toString();
		String provinceName = provinceEt.getText().toString();
		String cityName = cityEt.getText().toString();
		String bankSiteAddress = siteEt.getText().toString();

		// Checks stop at the first failure, so only one toast appears. Bank, province and city are
		// checked by their displayed text. The license photo is never checked, so it is optional.
		if (TextTool.isBlank(name))
			showShortToast("请填写姓名");
		else if (TextTool.isBlank(certNum))
			showShortToast("请填写身份证号");
		else if (!PatternTool.isIdCard(certNum))
			showShortToast("身份证号格式错误");
		else if (TextTool.isBlank(bankCardNo))
			showShortToast("请填写银行卡号");
		else if (TextTool.isBlank(bankName))
			showShortToast("请填写银行名称");
		else if (TextTool.isBlank(provinceName))
			showShortToast("请选择开户银行省份");
		else if (TextTool.isBlank(cityName))
			showShortToast("请选择开户银行城市");
		else if (TextTool.isBlank(bankSiteAddress))
			showShortToast("请选择开户银行支行");
		else if (TextTool.isBlank(realName.getCardFrontUrl()))
			showShortToast("请选择一张身份证正面照片");
		else if (TextTool.isBlank(realName.getCardBackUrl()))
			showShortToast("请选择一张身份证背面照片");
		else if (TextTool.isBlank(realName.getPhotoUrl()))
			showShortToast("请选择一张手持身份证银行卡照片");
		else {
			// Bank, province, city and photo URLs are already in realName from the pickers and the
			// camera, so only the text fields are copied.
			realName.setTrueName(name);
			realName.setCertNum(certNum);
			realName.setBankCardNo(bankCardNo);
			realName.setBankSiteAddress(bankSiteAddress);

			// Local photos without a compressed copy are compressed first
			if ((realName.getPhotoUrl().startsWith("http://") || !TextUtils.isEmpty(realName.getPhotoUrlSmall()))
					&& (realName.getCardFrontUrl().startsWith("http://") || !TextUtils.isEmpty(realName.getCardFrontUrlSmall()))
					&& (realName.getCardBackUrl().startsWith("http://") || !TextUtils.isEmpty(realName.getCardBackUrlSmall()))
					&& (TextUtils.isEmpty(realName.getLicenseUrl()) || realName.getLicenseUrl().startsWith("http://") || !TextUtils.isEmpty(realName.getLicenseUrlSmall()))) {
				// Every photo is on the server or has a small copy, so the request goes out right
				// away.
				showLoadDialog("实名认证申请中，请稍后...");
				userHttp.checkCert(realName);
			} else {
				// Example: after a retake of the back photo, its small copy was cleared in
				// onActivityResult, so this branch runs and the task shrinks only that one file.
				new AuthPhotoAsyncTask(realName).execute();
			}

		}
	}

	@OnClick(R.id.wft_realname_certcard_front)
	public void choseFrontImage(View v) {
		// Request codes 1 to 4 name the photo slot, which onActivityResult maps back to its field.
		// Each tap overwrites imagePath, so only the latest shot's path is kept.
		imagePath = IntentTool.startCamera(this, 1);
	}

	@OnClick(R.id.wft_realname_certcard_back)
	public void choseBackImage(View v) {
		imagePath = IntentTool.startCamera(this, 2);
	}

	@OnClick(R.id.wft_realname_certcard_photo)
	public void chosePhotoImage(View v) {
		imagePath = IntentTool.startCamera(this, 3);
	}

	@OnClick(R.id.wft_realname_certcard_license)
	public void choseLicenseImage(View v) {
		imagePath = IntentTool.startCamera(this, 4);
	}

	@Override
	public void onDestroy() {
		userHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing. For the bank, province and city pickers, data is expected to be non-null when
		// the result is OK.
		if (resultCode == Activity.RESULT_OK) {
			// A new camera file becomes the photo URL, and its old small copy is cleared so the
			// upload task shrinks the new file instead of reusing the stale one.
			if (requestCode == 1) {
				realName.setCardFrontUrl(imagePath);
				realName.setCardFrontUrlSmall(null);
				imageLoader.display(frontIv, realName.getCardFrontUrl());
			} else if (requestCode == 2) {
				realName.setCardBackUrl(imagePath);
				realName.setCardBackUrlSmall(null);
				imageLoader.display(backIv, realName.getCardBackUrl());
			} else if (requestCode == 3) {
				realName.setPhotoUrl(imagePath);
				realName.setPhotoUrlSmall(null);
				imageLoader.display(photoIv, realName.getPhotoUrl());
			} else if (requestCode == 4) {
				realName.setLicenseUrl(imagePath);
				realName.setLicenseUrlSmall(null);
				imageLoader.display(licenseIv, realName.getLicenseUrl());
			} else if (requestCode == BankNameActivity.BANK_REQUEST_CODE) {
				realName.setBankName(data.getExtras().getString("bankName"));
				bankNameEt.setText(realName.getBankName());
			} else if (requestCode == ProvinceActivity.PROVINCE_REQUEST_CODE) {
				// Picking a province resets the city to an empty City and clears its text, so a
				// city from the earlier province cannot be submitted; the city check then fails
				// until a new city is picked.
				realName.setProvince(data.getParcelableExtra("province"));
				provinceEt.setText(realName.getProvince().getProvinceName());
				realName.setCity(new City());
				cityEt.setText(null);
			} else if (requestCode == CityActivity.CITY_REQUEST_CODE) {
				realName.setCity(data.getParcelableExtra("city"));
				cityEt.setText(realName.getCity().getCityName());
			}
		}
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// The server message is shown, then the whole host activity closes.
		hideLoadDialog();
		showShortToast(msg);
		activity.finish();
	}

	@Override
	public void httpFail(String flag, String error) {
		hideLoadDialog();
		showShortToast(error);
	}

	/**
	 * Runs on a background thread and writes small-copy paths straight into the RealName it is
	 * given; btnClick passes the fragment's own realName.
	 */
	class AuthPhotoAsyncTask extends AsyncTask {

		private RealName auth;

		public AuthPhotoAsyncTask(RealName auth) {
			this.auth = auth;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadDialog("图片处理中，请稍后...");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				String photo = null;
				if (!auth.getPhotoUrl().startsWith("http://") && TextUtils.isEmpty(auth.getPhotoUrlSmall())) {
					photo = BitmapTool.convertSmall(activity, auth.getPhotoUrl(), 800, 480, 0);
					auth.setPhotoUrlSmall(photo);
				}

				if (!auth.getCardFrontUrl().startsWith("http://") && TextUtils.isEmpty(auth.getCardFrontUrlSmall())) {
					photo = BitmapTool.convertSmall(activity, auth.getCardFrontUrl(), 800, 480, 0);
					auth.setCardFrontUrlSmall(photo);
				}

				if (!auth.getCardBackUrl().startsWith("http://") && TextUtils.isEmpty(auth.getCardBackUrlSmall())) {
					photo = BitmapTool.convertSmall(activity, auth.getCardBackUrl(), 800, 480, 0);
					auth.setCardBackUrlSmall(photo);
				}

				// The license is handled only when it is set, because submission does not require
				// it.
				if (!TextUtils.isEmpty(auth.getLicenseUrl()))
					if (!auth.getLicenseUrl().startsWith("http://") && TextUtils.isEmpty(auth.getLicenseUrlSmall())) {
						photo = BitmapTool.convertSmall(activity, auth.getLicenseUrl(), 800, 480, 0);
						auth.setLicenseUrlSmall(photo);
					}
				return null;
			} catch (UnCatchException ex) {
				ex.printStackTrace();
				return ex.getMessage();
			}

		}

		@Override
		protected void onPostExecute(Object errorMessage) {
			super.onPostExecute(errorMessage);
			hideLoadDialog();
			// A null result means every photo is ready, so the dialog switches to the submit
			// message and the record is sent.
			if (errorMessage == null) {
				showLoadDialog("实名认证申请中，请稍后...");
				userHttp.checkCert(auth);
			} else
				showShortToast(errorMessage.toString());
		}
	}
}
