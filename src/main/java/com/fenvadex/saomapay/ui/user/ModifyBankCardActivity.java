/*
 * Loads the user's bound bank card, shows it for editing, and saves it back through
 * UserHttpRequest. bankCardBind is the shared state: it is filled by the load reply or restored
 * from saved state, then changed by the bank, province and city picker results in onActivityResult
 * and by submit before being sent. The two kinds of reply are told apart by flag:
 * Url.GET_BANK_CARD for the load and UserHttpRequest.SAVE_BANK_CARD_FLAG for the save. Choosing a
 * province resets the city, and the city picker is only opened once a province id is set.
 */
package com.fenvadex.saomapay.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.BankCardBind;
import com.fenvadex.saomapay.http.response.City;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyBankCardActivity extends BaseLoadActivity{
	@ViewInject(R.id.wft_modify_bank_card_name)
	private TextView bankUserNameEt;
	@ViewInject(R.id.wft_modify_bank_card_no)
	private EditText bankNoEt;
	@ViewInject(R.id.wft_modify_bank_card_bankname)
	private TextView bankNameEt;
	@ViewInject(R.id.wft_modify_bank_card_province)
	private TextView provinceEt;
	@ViewInject(R.id.wft_modify_bank_card_city)
	private TextView cityEt;
	@ViewInject(R.id.wft_modify_bank_card_site_address)
	private EditText bankSiteEt;
	
	/**
	 * Null until the load reply or recover sets it; showCity, submit and onActivityResult use it
	 * without a null check.
	 */
	private BankCardBind bankCardBind;
	
	private UserHttpRequest userHttpRequest;
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_modify_bank_card;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle(R.string.wft_user_bind_backcard_label);
	}

	@Override
	public void initBeans() {
		userHttpRequest = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		// The loading view stays up until the load reply; on failure showLoadFail takes over and
		// reload repeats the request.
		showLoading();
		userHttpRequest.getBankCard();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept across recreation so recover can refill the form without another request.
		outState.putParcelable("bankCardBind", bankCardBind);
	}

	@Override
	public void recover(Bundle inState) {
		// If the state was saved before the load finished this is null, and setViewData then
		// leaves the fields empty.
		bankCardBind = inState.getParcelable("bankCardBind");
		setViewData();
	}

	@Override
	public void reload() {
		userHttpRequest.getBankCard();
	}

	public void setViewData(){
		// Assumes province and city are non-null whenever the card is present.
		if(bankCardBind != null){
			bankUserNameEt.setText(bankCardBind.getBankUserName());
			bankNoEt.setText(bankCardBind.getBankCardNo());
			bankNameEt.setText(bankCardBind.getBankName());
			provinceEt.setText(bankCardBind.getProvince().getProvinceName());
			cityEt.setText(bankCardBind.getCity().getCityName());
			bankSiteEt.setText(bankCardBind.getBankSiteAddress());
		}
	}
	
	@OnClick(R.id.wft_modify_bank_card_bankname_btn)
	public void showBank(View v){
		showActivityForResult(BankNameActivity.class, BankNameActivity.BANK_REQUEST_CODE);
	}
	
	@OnClick(R.id.wft_modify_bank_card_province_btn)
	public void showProvince(View v){
		showActivityForResult(ProvinceActivity.class, ProvinceActivity.PROVINCE_REQUEST_CODE);
	}
	
	@OnClick(R.id.wft_modify_bank_card_city_btn)
	public void showCity(View v){
		// A province id of 0 is treated as no province chosen, which blocks the city picker.
		if(bankCardBind.getProvince().getProvinceId() == 0){
			showShortToast("请先选择省份");
		}else{
			Bundle bundle = new Bundle();
			// CityActivity receives the province id so it can list that province's cities.
			bundle.putInt("provinceId", bankCardBind.getProvince().getProvinceId());
			showActivityForResult(CityActivity.class,bundle,CityActivity.CITY_REQUEST_CODE);
		}
	}
	
	@OnClick(R.id.wft_modify_bank_card_btn)
	public void submit(View v){
		String bankUserName = bankUserNameEt.getText().toString();
		String bankCardNo = bankNoEt.getText().toString();
		String bankName = bankNameEt.getText().toString();
		// Province and city names come from bankCardBind rather than the text views, since the
		// picker results set both.
		String provinceName = bankCardBind.getProvince().getProvinceName();
		String cityName = bankCardBind.getCity().getCityName();
		String bankSiteAddress = bankSiteEt.getText().toString();
		
		// Only the first missing value is toasted; the bank holder name is not checked.
		if(TextTool.isBlank(bankCardNo)){
			showShortToast("请填写银行卡号");
		}else if(TextTool.isBlank(bankName)){
			showShortToast("请填写银行名称");
		}else if(TextTool.isBlank(provinceName)){
			showShortToast("请选择开户银行省份");
		}else if(TextTool.isBlank(cityName)){
			showShortToast("请选择开户银行城市");
		}else if(TextTool.isBlank(bankSiteAddress)){
			showShortToast("请选择开户银行支行");
		}else{
			// Bank name, province and city are already on bankCardBind from the pickers, so only
			// the typed fields are copied in here.
			bankCardBind.setBankUserName(bankUserName);
			bankCardBind.setBankCardNo(bankCardNo);
			bankCardBind.setBankSiteAddress(bankSiteAddress);
			showLoadDialog("银行卡信息保存中...");
			userHttpRequest.saveBankCard(bankCardBind);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a result other than RESULT_OK and leaves the form unchanged.
		if(resultCode == RESULT_OK){
			if(requestCode == BankNameActivity.BANK_REQUEST_CODE){
				bankCardBind.setBankName(data.getStringExtra("bankName"));
				bankNameEt.setText(bankCardBind.getBankName());
				
			}else if(requestCode == ProvinceActivity.PROVINCE_REQUEST_CODE){
				bankCardBind.setProvince(data.getParcelableExtra("province"));
				provinceEt.setText(bankCardBind.getProvince().getProvinceName());
				// a new province invalidates the chosen city
				bankCardBind.setCity(new City());
				cityEt.setText(null);
			}else if(requestCode == CityActivity.CITY_REQUEST_CODE){
				bankCardBind.setCity(data.getParcelableExtra("city"));
				cityEt.setText(bankCardBind.getCity().getCityName());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userHttpRequest.cancelAll();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Any other flag is ignored.
		if(flag.equals(Url.GET_BANK_CARD)){
			hideLoading();
			bankCardBind = (BankCardBind) data;
			setViewData();
		}else if(flag.equals(UserHttpRequest.SAVE_BANK_CARD_FLAG)){
			hideLoadDialog();
			showShortToast(msg);
			// Finishes without setResult, so a caller waiting for a result gets RESULT_CANCELED.
			finish();
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if(flag.equals(Url.GET_BANK_CARD)){
			// The load uses the loading view, not the dialog, so there is no dialog to hide here.
			showLoadFail();
		}else if(flag.equals(UserHttpRequest.SAVE_BANK_CARD_FLAG)){
			hideLoadDialog();
			showShortToast(error);
		}
	}

	
}
