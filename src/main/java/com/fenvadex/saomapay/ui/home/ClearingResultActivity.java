/*
 * Settlement application form. The user enters an amount and picks T1 or T0 settlement; the fee is
 * shown and updated as they type. On start it shows the cached balance from UserDb and then
 * fetches the current balance, the fee rules and the min/max limits. The loading view stays up
 * until both the fee rules and the limits have arrived. saveClearing checks the amount against the
 * balance and the limits before submitting, and a successful submit returns RESULT_OK. The
 * selected type, fee rules and limits are saved across recreation, and reload fetches only
 * whichever of the fee rules or limits is still missing.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.util.AmountTextUtils;
import com.fenvadex.saomapay.common.util.BigDecimalTool;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Balance;
import com.fenvadex.saomapay.http.response.ClearingFee;
import com.fenvadex.saomapay.http.response.ClearingLimit;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 结算申请
 *
 */
public class ClearingResultActivity extends BaseLoadActivity {
	/**
	 * Request code that callers can use when starting this screen for a result.
	 */
	public static int REQUEST_CODE_CLEARING_RESULT= 10012;
	@ViewInject(R.id.wft_clearing_result_type1)
	private RadioButton t1Rb;
	@ViewInject(R.id.wft_clearing_result_type0)
	private RadioButton t0Rb;
	@ViewInject(R.id.wft_clearing_result_min_limit)
	private TextView minLimitTv;
	@ViewInject(R.id.wft_clearing_result_max_limit)
	private TextView maxLimitTv;
	@ViewInject(R.id.wft_clearing_result_amount)
	private EditText amountEt;
	@ViewInject(R.id.wft_clearing_balance)
	private TextView balanceTv;
	@ViewInject(R.id.wft_clearing_result_fee)
	private TextView feeTv;
	@ViewInject(R.id.wft_clearing_result_t1fee_desc)
	private TextView t1feeDescTv;
	@ViewInject(R.id.wft_clearing_result_t0fee_desc)
	private TextView t0feeDescTv;
	private ClearingHttpRequest clearingHttp;
	private UserHttpRequest userHttp;
	/**
	 * View id of the selected radio button: the T1 button's id means T1, and any other value is
	 * treated as T0.
	 */
	private int  typeResId;	
	/**
	 * Fee rules from the server, keyed "0" for T0 and "1" for T1, each holding a ClearingFee.
	 */
	private Bundle clearingFee;
	private ClearingLimit clearingLimit;
	private UserDb userDb;  //客户数据库

		
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_clearing_result;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle(getString(R.string.wft_home_icon2));
		addRightView(getString(R.string.wft_clearing_history)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showActivity(ClearingAllActivity.class);
			}		
		});		
		amountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//解决输入两个以上的小数
				AmountTextUtils.correct(amountEt,s,start,before,count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {			
				// The fee is recomputed after every edit, once the amount text has been corrected.
				calculateClearingFee();
			}
			
		});
	}

	@Override
	public void initBeans() {
		clearingHttp=new ClearingHttpRequest(this, this);
		userHttp=new  UserHttpRequest(this, this);
		userDb=new  UserDb(this);
	}

	@Override
	public void initData() {
		// T1 is selected by default, which also runs a first fee calculation.
		setTRadioChecked(t1Rb.getId());
		setBalance();
		requestUserBalance();
		showLoading();
		requestFee();
		requestLimit();
	}
	
	public void setBalance(){
		User user = userDb.find();
		if(user==null){
			showShortToast("请先登录");
			// Without a stored user the screen closes, because the balance it checks against is
			// unknown.
			finish();
			return;
		}
		setBalance(String.valueOf(user.getUserBalance()));
	}
	
	
	public void setBalance(String balance){
		balanceTv.setText(balance);
	}
	
	/**
	 * Text that does not parse as a number counts as amount 0. T0 fee = fixed fee + amount × rate
	 * / 100. For example, fee 2, rate 0.5 and amount 1000 give 2 + 1000 × 0.005 = 7. T1 charges
	 * only the fixed fee. Any failure shows "0", such as the fee rules not being loaded yet or the
	 * entry for the type being missing.
	 */
	public void calculateClearingFee(){

        double amount=0d;
        try {
            amount=  Double.valueOf(amountEt.getText().toString()).doubleValue();
        }catch (Exception e){

        }

        try {
            ClearingFee fee=null;
            if(typeResId==t0Rb.getId()){
                fee=clearingFee.getParcelable("0");

                feeTv.setText(BigDecimalTool.add(fee.getFeeMoney(), BigDecimalTool.multiply(amount,fee.getAdditionalRate()/100.0d,2),2)+"");
            }else {
                fee=clearingFee.getParcelable("1");
                feeTv.setText(fee.getFeeMoney() + "");
            }
        }catch (Exception e){
            feeTv.setText("0");
        }
	}
	
	public void requestUserBalance(){
		userHttp.getUserBalance();
	}
	
	public void requestFee(){
		clearingHttp.getClearingFee();
	}		
	
	public void requestLimit(){
		clearingHttp.getClearingLimit();
	}



	@OnClick(R.id.wft_clearing_result_type1)
	public void t1Click(View v){
		setTRadioChecked(v.getId());		
	}
	
	@OnClick(R.id.wft_clearing_result_type0)
	public void t0Click(View v){
		setTRadioChecked(v.getId());
	}	
	
	public void setTRadioChecked(int resId){
		typeResId=resId;
		if(resId==t1Rb.getId()){
			t1Rb.setChecked(true);
			t0Rb.setChecked(false);
		}else{
			t1Rb.setChecked(false);
			t0Rb.setChecked(true);
		}
		calculateClearingFee();
	}
	
	@OnClick(R.id.wft_btn_clearing_result_next)
	public void saveClearing(View v){
		if(TextUtils.isEmpty(amountEt.getText())){
			showShortToast("请输入结算金额");
		}else{
			// The balance is parsed back from the text set by setBalance.
			double balance=Double.valueOf(balanceTv.getText().toString()).doubleValue();
			double amount=Double.valueOf(amountEt.getText().toString()).doubleValue();
			// The checks run in this order, and only the first failing one is reported. With a
			// minimum of 100 and a balance of 80, the balance message is shown whatever amount was
			// entered.
			if(balance<clearingLimit.getMinMoney()){
				showShortToast("账户余额小于结算最小金额，无法进行结算");
			}else if(amount<clearingLimit.getMinMoney()){
				showShortToast("结算金额不能小于结算最小金额");
			}else if(balance<amount){
				showShortToast("结算总额不能大于账户余额");
			}else if(amount>clearingLimit.getMaxMoney()){
				showShortToast("结算总额不能大于结算最大金额");
			}else{
				int type=0;
				// Type 1 is sent for T1 and type 0 for T0.
				if(typeResId==t1Rb.getId()){  //t+1结算
					type=1;
				}
				showLoadDialog("提交结算请求中...");
				clearingHttp.saveClearing(type, amount);
			}
		}					
	}
	
	public void setFeeTypeDesc(){
		if(clearingFee!=null){
			ClearingFee t0Fee=clearingFee.getParcelable("0");
			if(t0Fee!=null){
				// The T0 description gives the formula, for example "2+结算金额*0.5%", while the T1
				// description gives only the fixed fee.
				t0feeDescTv.setText(t0Fee.getFeeMoney()+"+结算金额*"+t0Fee.getAdditionalRate()+"%");
			}
			
			ClearingFee t1Fee=clearingFee.getParcelable("1");
			if(t1Fee!=null){
				t1feeDescTv.setText(t1Fee.getFeeMoney()+"");
			}
		}
	}
	
	public void setClearingLimitDesc(){
		if(clearingLimit!=null){
			minLimitTv.setText(clearingLimit.getMinMoney()+"");
			maxLimitTv.setText(clearingLimit.getMaxMoney()+"");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("typeResId", typeResId);
		outState.putParcelable("clearingFee",clearingFee);
		outState.putParcelable("clearingLimit",clearingLimit);
	}
	
	@Override
	public void recover(Bundle inState) {
		typeResId=inState.getInt("typeResId");
		clearingFee=inState.getParcelable("clearingFee");
		clearingLimit=inState.getParcelable("clearingLimit");
		setBalance();
		setFeeTypeDesc();
		setClearingLimitDesc();
		setTRadioChecked(typeResId);
	}	

	@Override
	public void reload() {
		if(clearingFee==null){
			requestFee();
		}
		if(clearingLimit==null){
			requestLimit();
		}
	}

	@Override
	protected void onDestroy() {
		clearingHttp.cancelAll();
		userHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if (flag.equals(UserHttpRequest.USER_BALANCE_FLAG)) {
			Balance balance=(Balance) data;
			// The fresh balance is written back to the local database, so the cached value shown
			// by setBalance() stays current.
			userDb.updateBalance(balance.getUserBalance());
			setBalance(String.valueOf(balance.getUserBalance()));
		} else if (flag.equals(ClearingHttpRequest.CLEARING_FEE)) {
			clearingFee=(Bundle) data;
			// Fee rules and limits can arrive in either order; whichever arrives second hides the
			// loading view and computes the fee.
			if(clearingFee!=null&&clearingLimit!=null){
				hideLoading();
                calculateClearingFee();
			}
			setFeeTypeDesc();
		} else if (flag.equals(ClearingHttpRequest.CLEARING_LIMIT)) {
			clearingLimit=(ClearingLimit) data;
			if(clearingFee!=null&&clearingLimit!=null){
				hideLoading();
                calculateClearingFee();
			}
			setClearingLimitDesc();
		} else if (flag.equals(ClearingHttpRequest.SAVE_CLEARING)) {
			hideLoadDialog();
			showShortToast(msg);
			// The caller receives RESULT_OK only after the server has accepted the request.
			setResult(RESULT_OK);
			finish();
		}			
	}

	@Override
	public void httpFail(String flag, String error) {
		if (flag.equals(ClearingHttpRequest.CLEARING_FEE)) {
			// A failure to load the fee rules or the limits shows the load-fail view. From there
			// reload requests only the parts still missing.
			showLoadFail(error);
		} else if (flag.equals(ClearingHttpRequest.CLEARING_LIMIT)) {
			showLoadFail(error);
		} else if(flag.equals(ClearingHttpRequest.SAVE_CLEARING)) {
			hideLoadDialog();
			showShortToast(error);
		}
	}
}
