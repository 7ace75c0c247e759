/*
 * Account details screen for the logged-in user. initData first reads the stored User from UserDb;
 * with none stored it shows a toast and closes. Otherwise it shows the stored values at once and
 * calls reLogin. A LOGIN_FLAG success gets the stored password copied onto the fresh User, which
 * is then saved and shown. logout clears UserDb and returns RESULT_OK, and UserFragment reacts to
 * that by refreshing its own view.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserDetailActivity extends BaseActivity implements CBHttp{

	@ViewInject(R.id.wft_userdetail_username)
	private TextView userNameTv;
	@ViewInject(R.id.wft_userdetail_truename)
	private TextView trueNameTv;
	@ViewInject(R.id.wft_userdetail_certnum)
	private TextView certNumTv;
	@ViewInject(R.id.wft_userdetail_level)
	private TextView levelTv;
	@ViewInject(R.id.wft_userdetail_enabled)
	private TextView enabledTv;
	@ViewInject(R.id.wft_userdetail_balance)
	private TextView balanceTv;
	@ViewInject(R.id.wft_user_logout)
	private Button logoutBtn;
	
	private User user;
	private UserDb userDb;
	private UserHttpRequest userHttp;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_user_detail;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("我的账户");
		addBackView(R.drawable.wft_back_white);
		// The logout button is hidden here, so logout only runs if something else makes the button
		// visible.
		logoutBtn.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.wft_user_logout)
	public void logout(View v){
		// Clearing the database is what logs the user out; RESULT_OK makes the caller re-read
		// UserDb.
		userDb.removeAll();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void initBeans(){
		userDb = new UserDb(this);
		userHttp = new UserHttpRequest(this, this);
	}

	@Override
	public void initData() {
		user = userDb.find();
		if(user == null){
			showShortToast("请先登录");
			finish();
			// The return skips setUserDetail and relogin, which both need a stored user.
			return;
		}
		setUserDetail(user);
		relogin();
	}
	
	/**
	 * 重新更新用户信息
	 */
	public void relogin(){
		userHttp.reLogin();
	}
	
	public void setUserDetail(User user){
		userNameTv.setText(user.getUserName());
		// An empty or null true name or certificate number is shown as "无" rather than blank.
		trueNameTv.setText(TextUtils.isEmpty(user.getTrueName()) ? "无" : user.getTrueName());
		certNumTv.setText(TextUtils.isEmpty(user.getCertNum()) ? "无" : user.getCertNum());
		levelTv.setText(user.getLevelName());
		// Only the string "1" shows as normal; any other value, null included, shows as suspended.
		enabledTv.setText("1".equals(user.getEnabled()) ? "正常" : "暂停");
		balanceTv.setText(String.valueOf(user.getUserBalance()));
	}

	@Override
	public void recoverData(Bundle inState) {
		user = userDb.find();
		setUserDetail(user);
	}

	@Override
	protected void onDestroy() {
		userHttp.cancelAll();
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if(flag.equals(UserHttpRequest.LOGIN_FLAG)){
			User newUser = (User)data;
			// The login response carries no password, so the stored one is copied over before
			// saving; otherwise the saved record would lose it.
			newUser.setPassword(user.getPassword());//注意！！密码没保存
			userDb.save(newUser);
			setUserDetail(newUser);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		
	}
	
}
