/*
 * Collects a user name and password and sends them as a LoginVo through UserHttpRequest, and this
 * activity receives the reply as its CBHttp callback. On success it stores the returned User with
 * the typed password in UserDb, starts Baidu push work with the "baidu_push_api_key" manifest
 * meta-data value, and finishes with RESULT_OK for a caller that started it for a result. On
 * failure it hides the loading dialog, toasts the error and stays open. Pending requests are
 * cancelled in onDestroy.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.common.util.Utils;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.vo.LoginVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity implements CBHttp{
	@ViewInject(R.id.wft_login_mobile)
	private EditText userNameEdit;
	@ViewInject(R.id.wft_login_password)
	private EditText pwdEdit;
	@ViewInject(R.id.wft_login_btn)
	private Button loginBtn;
	@ViewInject(R.id.wft_to_register)
	private TextView toRegisterTv;
	@ViewInject(R.id.wft_to_findpwd)
	private TextView toFindPwdTv;
	
	private UserHttpRequest userHttp;
	
	private UserDb userDb;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_login;
	}

	@Override
	public void initView() {
		// The @ViewInject fields stay null until this injection runs, so it must come before any
		// view access.
		ViewUtils.inject(this);
		
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("登陆");
	}

	@Override
	public void initBeans() {
		// The activity is passed both as context and as callback, so replies to login arrive in
		// httpSuccess and httpFail below.
		userHttp = new UserHttpRequest(this, this);
		
		userDb = new UserDb(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void recoverData(Bundle inState) {
		
	}

	@OnClick(R.id.wft_login_btn)
	public void login(View v){
		String userName = userNameEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		// Checks run in order and only the first blank field is reported; the request is sent only
		// when both are non-blank.
		if(TextTool.isBlank(userName)){
			showShortToast("请输入用户名");
		}else if(TextTool.isBlank(password)){
			showShortToast("请输入密码");
		}else{
			LoginVo login = new LoginVo();
			login.setUserName(userName);
			login.setPassword(password);
			// Shown before the request; both httpSuccess and httpFail hide it.
			showLoadDialog("登录中...");
			userHttp.login(login);
		}
	}
	@OnClick(R.id.wft_to_findpwd)
	public void toFindPwd(View v){
		showActivity(FindPwdActivity.class);
	}
	@OnClick(R.id.wft_to_register)
	public void toRegister(View v){
		showActivity(RegisterSecondActivity.class);
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Login is the only request this screen sends, so the data is cast to User without
		// checking the flag.
		User user = (User) data;
		// The password is read from the field when the reply arrives, so the stored value is
		// whatever the field holds at that moment.
		user.setPassword(pwdEdit.getText().toString());
		userDb.save(user);
		/*
		 * 绑定了百度推送的渠道
		 */
		PushManager.startWork(getApplicationContext(),
	            0,
	            Utils.getMetaValue(this, "baidu_push_api_key"));
		hideLoadDialog();
		showShortToast(msg);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void httpFail(String flag, String error) {
		hideLoadDialog();
		showShortToast(error);
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's outstanding requests before the base class tears down.
		userHttp.cancelAll();
		super.onDestroy();
	}
}
