/*
 * The second registration step: it collects a phone-number username, a password entered twice, an
 * SMS verification code, an optional referee phone number, a company name and address, and a
 * province, city and district. The location is picked one level at a time in ProvinceActivity,
 * CityActivity and DistrictActivity, and the results come back through onActivityResult. The
 * picked province, city and district are kept in fields and saved to and restored from the
 * instance state bundle. register() checks every field in a fixed order, builds a RegisterVo and
 * sends it through UserHttpRequest. The httpSuccess and httpFail callbacks then either open
 * RegisterThreeActivity or show the error.
 */
package com.fenvadex.saomapay.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.util.PatternTool;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.common.util.ValideCodeTool;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.City;
import com.fenvadex.saomapay.http.response.District;
import com.fenvadex.saomapay.http.response.Province;
import com.fenvadex.saomapay.http.vo.RegisterVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 
 * 注册第二步
 */
public class RegisterSecondActivity extends BaseActivity implements CBHttp {

	@ViewInject(R.id.wft_register_username)
	private EditText usernameEt;
	@ViewInject(R.id.wft_register_pwd)
	private EditText pwdEt;
	@ViewInject(R.id.wft_register_pwd2)
	private EditText pwdEt2;
	@ViewInject(R.id.wft_register_validecode)
	private EditText valideCodeEt;
	@ViewInject(R.id.wft_register_referee_username)
	private EditText refereeUserEt;
	@ViewInject(R.id.wft_register_companyname)
	private EditText companyNameEt;
	@ViewInject(R.id.wft_register_provincename)
	private TextView provinceTv;
	@ViewInject(R.id.wft_register_cityname)
	private TextView cityTv;
	@ViewInject(R.id.wft_register_districtname)
	private TextView districtTv;
	@ViewInject(R.id.wft_register_company_address)
	private EditText companyAddressEt;
	@ViewInject(R.id.wft_register_btn)
	private Button registerBtn;
	@ViewInject(R.id.wft_register_rule)
	private TextView ruleTv;
	@ViewInject(R.id.wft_register_validecode_btn)
	private TextView valideCodeBtn;
	
	/**
	 * Built only after every check in register() has passed, then handed to userHttp.register.
	 */
	private RegisterVo register;
	/**
	 * The selected location chain; a city can only be chosen once province is set, and a district
	 * only once city is set.
	 */
	private Province province;
	private City city;
	private District district;
	private UserHttpRequest userHttp;
	/**验证码 */
	private ValideCodeTool vcManager;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_register_second;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("注册");
		addBackView(R.drawable.wft_back_white);
	}
	
	@Override
	public void initBeans(){
		userHttp = new UserHttpRequest(this, this);
		vcManager = new ValideCodeTool();
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void recoverData(Bundle inState) {
		// Keys match those written in onSaveInstanceState; a missing entry gives null, which the
		// setters below show as empty text.
		province = inState.getParcelable("province");
		city = inState.getParcelable("city");
		district = inState.getParcelable("district");
		setProvince();
		setCity();
		setDistrict();
	}
	
	/**
	 * Shows the province name, or clears the label when none is selected so a reset selection does
	 * not leave stale text.
	 */
	public void setProvince(){
		if(province != null){
			provinceTv.setText(province.getProvinceName());
		}else{
			provinceTv.setText("");
		}
	}
	
	public void setCity(){
		if(city != null){
			cityTv.setText(city.getCityName());
		}else{
			cityTv.setText("");
		}
	}
	
	public void setDistrict(){
		if(district != null){
			districtTv.setText(district.getDistrictName());
		}else{
			districtTv.setText("");
		}
	}
	
	@OnClick({R.id.wft_register_btn, R.id.wft_register_provincename, R.id.wft_register_cityname, 
			R.id.wft_register_districtname, R.id.wft_register_rule,R.id.wft_register_validecode_btn})
	public void btnClick(View v){
		switch(v.getId()){
		
		case R.id.wft_register_validecode_btn:
			getValideCode();
			break;
		case R.id.wft_register_provincename://查看省名
			showActivityForResult(ProvinceActivity.class, ProvinceActivity.PROVINCE_REQUEST_CODE);
			break;
		case R.id.wft_register_cityname://查看城市
			// A city list needs the provinceId extra, so without a province the user only gets the
			// province hint.
			if(province == null){
				showShortToast(getString(R.string.wft_register_provincename_hint));
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("provinceId", province.getProvinceId());
				showActivityForResult(CityActivity.class, bundle, CityActivity.CITY_REQUEST_CODE);
			}
			break;
		case R.id.wft_register_districtname://查看区名
			// The district list is keyed by cityId, so the district cannot be opened until a city
			// exists.
			if(city == null){
				showShortToast(getString(R.string.wft_register_cityname_hint));
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("cityId", city.getCityId());
				showActivityForResult(DistrictActivity.class, bundle, DistrictActivity.DISTRICT_REQUEST_CODE);
			}
			break;
		case R.id.wft_register_btn:
			register();
			break;
		case R.id.wft_register_rule://查看使用条款
			showActivity(RuleActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another resultCode and leaves the current selection
		// untouched.
		if(resultCode == RESULT_OK){
			if(requestCode == ProvinceActivity.PROVINCE_REQUEST_CODE){
				province = data.getParcelableExtra("province");
				// A new province invalidates the lower levels; without this reset a city and
				// district from another province could still be submitted.
				city = null;
				district = null;
			}else if(requestCode == CityActivity.CITY_REQUEST_CODE){
				city = data.getParcelableExtra("city");
				// A new city likewise drops the district that belonged to the old city.
				district = null;
			}else if(requestCode == DistrictActivity.DISTRICT_REQUEST_CODE){
				district = data.getParcelableExtra("district");
			}
			// All three labels are refreshed because one pick may have nulled the lower levels.
			setProvince();
			setCity();
			setDistrict();
		}
	}
	
	/**
	 * Validation stops at the first failing rule and shows one toast. For example, username
	 * 13800000000 with password 12345 passes the mobile check but stops at the six-character
	 * minimum, so no request is sent.
	 */
	public void register(){
		String username = usernameEt.getText().toString();
		String pwd = pwdEt.getText().toString();
		String pwd2 = pwdEt2.getText().toString();
		String valideCode = valideCodeEt.getText().toString();
		String refereeUser = refereeUserEt.getText().toString();
		String companyName = companyNameEt.getText().toString();
		
		if (TextTool.isBlank(username)) {
			showShortToast("请填写用户名");
		} else if (!PatternTool.isMobile(username)) {
			showShortToast("手机号错误");
		} else if (TextTool.isBlank(pwd)) {
			showShortToast("请填写密码");
		} else if (pwd.length() < 6) {
			showShortToast("密码至少6位数");
		} else if (TextTool.isBlank(pwd2)) {
			showShortToast("请填写确认密码");
		} else if (!pwd.equals(pwd2)) {
			showShortToast("密码不一致");
		} else if (TextTool.isBlank(valideCode)) {
			showShortToast("请填写验证码");
		} else if (!TextTool.isBlank(refereeUser) && !PatternTool.isMobile(refereeUser)) {
			showShortToast("推荐人手机号错误");
		} else if(TextTool.isBlank(companyName)){
			showShortToast(getString(R.string.wft_register_companyname_hint));
		} else if(province == null){
			showShortToast(getString(R.string.wft_register_provincename_hint));
		} else if(city == null){
			showShortToast(getString(R.string.wft_register_cityname_hint));
		} else if(district == null){
			showShortToast(getString(R.string.wft_register_districtname_hint));
		} else if(TextTool.isBlank(companyAddressEt.getText().toString())){
			showShortToast(getString(R.string.wft_register_company_address_hint));
		} else {
			register = new RegisterVo();
			register.setUserName(username);
			register.setPassword(pwd);
			register.setRefereeUserName(refereeUser);
			register.setCompanyName(companyName);
			register.setProvinceName(province.getProvinceName());
			register.setCityName(city.getCityName());
			register.setDistrictName(district.getDistrictName());
			register.setCompanyAddress(companyAddressEt.getText().toString());
			register.setValideCode(valideCode);
			// The loading dialog stays up until httpSuccess or httpFail receives REGISTER_FLAG and
			// hides it.
			showLoadDialog("注册中...");
			userHttp.register(register);
		}
	}
	
	public void getValideCode(){
		String username = usernameEt.getText().toString();
		if (TextTool.isBlank(username)) {
			showShortToast("请填写用户名");
		} else if (!PatternTool.isMobile(username)) {
			showShortToast("手机号错误");
		} else {
			// The countdown starts before the request is sent, so repeated taps during the 60
			// seconds are met by the running countdown; a failed request cancels it in httpFail.
			vcManager.countDown(this, valideCodeBtn, 60);
			userHttp.getValideCode(username, UserHttpRequest.VALIDECODE_TYPE_REGISTER);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the picked location is saved here; the EditText contents are left to the
		// framework's own view state.
		outState.putParcelable("province", province);
		outState.putParcelable("city", city);
		outState.putParcelable("district", district);
	}
	
	@Override
	protected void onDestroy() {
		// Requests are cancelled before super.onDestroy so their callbacks do not land on a
		// destroyed screen.
		userHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Only the registration result is acted on; a successful verification-code request changes
		// nothing, and the countdown keeps running.
		if(flag.equals(UserHttpRequest.REGISTER_FLAG)){
			hideLoadDialog();
			//注册成功，跳转到注册第三步
			showActivity(RegisterThreeActivity.class);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if(flag.equals(UserHttpRequest.REGISTER_FLAG)){
			hideLoadDialog();
			showShortToast(error);
		}else if(flag.equals(UserHttpRequest.VALIDE_CODE_FLAG)){
			showShortToast(error);
			vcManager.cancel();
		}
	}
	
}
