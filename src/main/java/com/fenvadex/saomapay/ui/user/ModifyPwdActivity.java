/*
 * Checks the old password and the new password typed twice, then sends a ModifyPwdVo through
 * UserHttpRequest with this activity as the callback. On success it toasts the server message,
 * removes every stored user from UserDb, returns RESULT_OK and closes. On failure it hides the
 * dialog, toasts the error and stays open.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.util.PatternTool;
import com.fenvadex.saomapay.common.util.TextTool;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.vo.ModifyPwdVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ModifyPwdActivity extends BaseActivity implements CBHttp{
	@ViewInject(R.id.wft_modifypwd_oldpwd)
	private EditText oldPwdEt;
	@ViewInject(R.id.wft_modifypwd_newpwd)
	private EditText newPwdEt;
	@ViewInject(R.id.wft_modifypwd_newpwd2)
	private EditText newPwd2Et;
	@ViewInject(R.id.wft_modifypwd_btn)
	private Button btn;
	private UserHttpRequest userHttp;
	
	private UserDb userDb;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_modifypwd;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		
		showTopBar();
		addBackView(R.drawable.wft_back_white);
		addTitle("修改密码");
	}

	@Override
	public void initBeans() {
		// The activity is both context and callback for the modify request.
		userHttp = new UserHttpRequest(this, this);
		
		userDb = new UserDb(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void recoverData(Bundle inState) {
		
	}

	@OnClick(R.id.wft_modifypwd_btn)
	public void btnClick(View v){
		String oldPwd = oldPwdEt.getText().toString();
		String newPwd = newPwdEt.getText().toString();
		String newPwd2 = newPwd2Et.getText().toString();
		// Checks run in order and stop at the first failure; for example "abc123" and "abc124"
		// give the mismatch toast before the pattern check runs.
		if(TextTool.isBlank(oldPwd)){
			showShortToast("请输入原始密码");
		}else if(TextTool.isBlank(newPwd)){
			showShortToast("请输入新密码");
		}else if(TextTool.isBlank(newPwd2)){
			showShortToast("请重复输入新密码");
		}else if(!newPwd.equals(newPwd2)){
			showShortToast("新密码输入不一致");
		}else if(!PatternTool.pwdValide(newPwd)){
			showShortToast("密码必须包含字母与数字且长度大于等于6");
		}else{
			ModifyPwdVo modifyPwd = new ModifyPwdVo();
			modifyPwd.setOldPassword(oldPwd);
			// The repeated entry is only compared here and is not sent.
			modifyPwd.setNewPassword(newPwd);
			showLoadDialog("请求中...");
			userHttp.modifyPassword(modifyPwd);
		}
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		hideLoadDialog();
		showShortToast(msg);
		// stored login is no longer valid after a password change
		userDb.removeAll();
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
		// Cancels pending requests before the base teardown.
		userHttp.cancelAll();
		super.onDestroy();
	}
}
