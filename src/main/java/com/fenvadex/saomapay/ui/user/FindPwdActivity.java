/*
 * Resets a forgotten password in two steps. The code button sends a verification-code request for
 * the entered mobile and starts a 60-step countdown on itself. The submit button validates all
 * four fields and sends a FindPwdVo. Replies are told apart by flag: a FIND_PWD_FLAG success
 * closes the dialog, shows the message and finishes, while a VALIDE_CODE_FLAG failure shows the
 * error and cancels the countdown. recoverData restores nothing.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenvadex.saomapay.http.vo.FindPwdVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FindPwdActivity extends BaseActivity implements CBHttp {

	
	@ViewInject(R.id.wft_findpwd_mobile)
	private EditText mobileEt;
	@ViewInject(R.id.wft_findpwd_valide_code)
	private EditText valideCodeEt;
	@ViewInject(R.id.wft_findpwd_pwd)
	private EditText pwdEt;
	@ViewInject(R.id.wft_findpwd_pwd2)
	private EditText pwd2Et;
	@ViewInject(R.id.wft_findpwd_btn)
	private Button findBtn;
	@ViewInject(R.id.wft_findpwd_valide_code_btn)
	private TextView valideCodeBtn;
	
	private UserHttpRequest userHttp;
	private ValideCodeTool vcManager;
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_findpwd;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("找回密码");
	}

	@Override
	public void initBeans() {
		userHttp = new UserHttpRequest(this, this);
		vcManager = new ValideCodeTool();
	}

	@Override
	public void initData() {
	}

	@Override
	public void recoverData(Bundle inState) {
	}

	/**
	 * One handler for both buttons, dispatched on the clicked view's id.
	 */
	@OnClick({R.id.wft_findpwd_valide_code_btn, R.id.wft_findpwd_btn})
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.wft_findpwd_valide_code_btn:
			getValideCode();
			break;
		case R.id.wft_findpwd_btn:
			toFind();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order and only the first failure is shown as a toast: blank fields first, then
	 * mobile format, then matching passwords, then the password rule. For example, a valid mobile
	 * and code with passwords abc123 and abc124 stop at the mismatch toast, and nothing is sent.
	 */
	public void toFind() {
		String mobile = mobileEt.getText().toString();
		String valideCode = valideCodeEt.getText().toString();
		String pwd = pwdEt.getText().toString();
		String pwd2 = pwd2Et.getText().toString();
		if (TextTool.isBlank(mobile)) {
			showShortToast("请填写手机号码");
		} else if (TextTool.isBlank(valideCode)) {
			showShortToast("请填写验证码");
		} else if (TextTool.isBlank(pwd)) {
			showShortToast("请填写新密码");
		} else if (TextTool.isBlank(pwd2)) {
			showShortToast("请再次填写新密码");
		} else if (!PatternTool.isMobile(mobile)) {
			showShortToast("手机号错误");
		} else if (TextUtils.isEmpty(valideCode)) {
			showShortToast("请填写验证码");
		} else if(!pwd.equals(pwd2)) {
			showShortToast("2次输入密码不一致");
		} else if(!PatternTool.pwdValide(pwd)) {
			showShortToast("密码必须包含字母与数字且长度大于等于6");
		} else {
			FindPwdVo find = new FindPwdVo();
			find.setMobile(mobile);
			find.setPassword(pwd);
			find.setValideCode(valideCode);
			// The load dialog opened here is closed only in the FIND_PWD_FLAG branches of
			// httpSuccess and httpFail.
			showLoadDialog("请求中...");
			userHttp.findPassword(find);
		}
	}

	public void getValideCode() {
		String mobile = mobileEt.getText().toString();

		if (TextTool.isBlank(mobile)) {
			showShortToast("请填写手机号码");
		} else if (!PatternTool.isMobile(mobile)) {
			showShortToast("手机号错误");
		} else {
			// The countdown starts before the request is sent; httpFail cancels it if the code
			// request fails.
			vcManager.countDown(this, valideCodeBtn, 60);
			userHttp.getValideCode(mobile, UserHttpRequest.VALIDECODE_TYPE_FINDPWD);
		}
	}
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// A successful code request falls through with no action, so the countdown keeps running.
		if (flag.equals(UserHttpRequest.FIND_PWD_FLAG)) {
			hideLoadDialog();
			showShortToast(msg);
			finish();
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		if (flag.equals(UserHttpRequest.FIND_PWD_FLAG)) {
			hideLoadDialog();
			showShortToast(error);
		} else if(flag.equals(UserHttpRequest.VALIDE_CODE_FLAG)) {
			showShortToast(error);
			vcManager.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending user requests are cancelled before the base teardown.
		userHttp.cancelAll();
		super.onDestroy();
	}
}
