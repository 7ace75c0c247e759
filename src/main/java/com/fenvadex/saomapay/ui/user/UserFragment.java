/*
 * The "my account" page shown inside a ViewPager. setViewData reads the stored User from UserDb
 * and switches between the logged-in and logged-out layouts. A checked value of "2" hides the
 * uncertified tip and shows the bank-card entry. Every entry that needs an account opens
 * LoginActivity for LOGIN_REQUEST_CODE when user is null. onActivityResult and setUserVisibleHint
 * re-run setViewData so the page follows logins, logouts and certification changes made on other
 * screens. requestCheckStatus asks the server for the certification status only while it is "0" or
 * empty, and httpSuccess writes the answer into UserDb.
 */
package com.fenvadex.saomapay.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseFragment;
import com.fenvadex.saomapay.common.component.ConfirmDialog;
import com.fenvadex.saomapay.common.component.DialogCallback;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.UserStatus;
import com.fenvadex.saomapay.ui.home.ShareActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 主页--我的需配合viewPager展示
 */
public class UserFragment extends BaseFragment implements CBHttp, DialogCallback{

	/**请求码--登录 */
	public static final int LOGIN_REQUEST_CODE = 1;
	/**请求码--修改密码 */
	public static final int MODIFY_PWD_REQUEST_CODE = 2;
	/**请求码--用户详情 */
	public static final int USER_DETAIL_REQUEST_CODE = 3;
	/**请求码--实名认证 */
	public static final int CERT_STATUS_REQUEST_CODE = 4;
	
	/**
	 * Exactly one of the logged-out and logged-in layouts is visible; setViewData switches between
	 * them.
	 */
	@ViewInject(R.id.wft_user_loginot_layout)//未登录布局
	private View loginotLayout;
	@ViewInject(R.id.wft_user_logined_layout)//已登录布局
	private View loginedLayout;
	@ViewInject(R.id.wft_user_bank_card_layout)//绑定银行卡
	private View bindBankCardView;
	@ViewInject(R.id.wft_user_name)//用户帐号显示
	private TextView userNameTv;
	@ViewInject(R.id.wft_user_to_login)//跳转到登陆界面按钮
	private ImageView toLoginBtn;
	@ViewInject(R.id.wft_user_acount)//账号详情
	private TextView userDetailTv;
	@ViewInject(R.id.wft_user_checkcert)//实名认证
	private TextView checkCertTv;
	@ViewInject(R.id.wft_user_modify_pwd)//修改密码
	private TextView modifyPwdTv;
	@ViewInject(R.id.wft_user_level_update)//等级提升
	private TextView levelUpdateTv;
	@ViewInject(R.id.wft_user_logout)//退出登录按钮
	private Button logoutBtn;
	@ViewInject(R.id.wft_user_no_check)//未认证提示图
	private ImageView noCheckTipIv;
	private ConfirmDialog confirmDialog;
	/**
	 * Refreshed from UserDb by setViewData and requestCheckStatus; the click handlers test this
	 * cached value to decide whether to send the user to login.
	 */
	private User user;
	private UserDb userDb;
	private UserHttpRequest userHttp;
	
	public static UserFragment newInstance() {
	    return new UserFragment();
	}
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_frag_user;
	}

	@Override
	public void initView(View rootView) {
		ViewUtils.inject(this, rootView);
		showTopBar();
		addTitle(R.string.wft_main_tab_user);
	}
	
	@Override
	public void initBeans() {
		userDb = new UserDb(activity);
		userHttp = new UserHttpRequest(activity, this);
		// The fragment is the dialog callback, so a confirmed logout arrives at positiveCallback.
		confirmDialog = ConfirmDialog.newInstance(activity.getSupportFragmentManager(), 
				this);
	}

	@Override
	public void initData() {
		setViewData();
		requestCheckStatus();
	}
	
	/** 点击"实名认证未通过"查询认证状态 */
	@OnClick(R.id.wft_user_no_check)
	public void noCheckTipClick(View v){
		requestCheckStatus();
	}
	
	/** 查询认证状态*/
	public void requestCheckStatus(){
		// Re-reads the database so a status written by httpSuccess or another screen is seen. For
		// example, checked "0" or "" triggers a query, while "2" or any other value does not.
		user = userDb.find();
		/**未认证且之前没审核过的-才重新查询认证状态 */
		if(user != null && 
			("0".equals(user.getChecked()) || TextUtils.isEmpty(user.getChecked()))
		){
			userHttp.getUserStatus();
		}
	}
	
	@Override
	public void recoverData(Bundle inState) {
		setViewData();
	}
	
	/** 查看最新的登录数据*/
	public void setViewData(){
		// With no stored user, logout and the bank-card entry are hidden along with the logged-in
		// layout.
		user = userDb.find();
		if(user == null){
			loginedLayout.setVisibility(View.GONE);
			loginotLayout.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.GONE);
			bindBankCardView.setVisibility(View.GONE);
		}else{
			loginedLayout.setVisibility(View.VISIBLE);
			loginotLayout.setVisibility(View.GONE);
			// "2" is the only value that unlocks the bank-card entry; every other value shows the
			// uncertified tip instead.
			if("2".equals(user.getChecked())){
				noCheckTipIv.setVisibility(View.GONE);
				bindBankCardView.setVisibility(View.VISIBLE);
			}else{
				noCheckTipIv.setVisibility(View.VISIBLE);
				bindBankCardView.setVisibility(View.GONE);
			}
			userNameTv.setText(user.getUserName());
			logoutBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick(R.id.wft_user_to_login)
	public void toLogin(View v){
		showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
	}
	
	@OnClick(R.id.wft_user_logout)
	public void logout(View v){
		confirmDialog.setContent("确定退出?");
		// The dialog only collects confirmation; the logout itself happens in positiveCallback.
		confirmDialog.showConfirm(null, null);
	}
	
	@Override
	public void positiveCallback(Object data, String flag) {
		// Removes every stored user, then setViewData finds none and shows the logged-out layout.
		userDb.removeAll();
		showShortToast(getString(R.string.wft_user_logout)+"成功");
		setViewData();
	}

	@Override
	public void negativeCallback(Object data, String flag) {
		
	}

	@OnClick(R.id.wft_user_checkcert)
	public void checkCert(View v){
		//如果未登录，先登录
		if(user == null){
			showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
		}else{
			showActivityForResult(RealNameAuthActivity.class, CERT_STATUS_REQUEST_CODE);
		}
	}

	@OnClick(R.id.wft_user_bank_card_layout)
	public void modifyBankCard(View v){
		showActivity(ModifyBankCardActivity.class);
	}
	
	@OnClick(R.id.wft_user_acount)
	public void showUserDetail(View v){
		//如果未登录，先登录
		if(user == null){
			showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
		}else{
			showActivityForResult(UserDetailActivity.class, USER_DETAIL_REQUEST_CODE);
		}
	}
	
	@OnClick(R.id.wft_user_modify_pwd)
	public void toModifyPwd(View v){
		//如果未登录，先登录
		if(user == null){
			showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
		}else{
			showActivityForResult(ModifyPwdActivity.class, MODIFY_PWD_REQUEST_CODE);
		}
	}
	
	@OnClick(R.id.wft_user_level_update)
	public void toLevelUpdate(View v){
		//如果未登录，先登录
		if(user == null){
			showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
		}else{
			showActivity(UserUpdateActivity.class);
		}
	}
	
	/** 跳转至我要推荐*/
	@OnClick(R.id.wft_user_recommend)
	public void toShare(View v){
		//如果未登录，先登录
		if(user == null){
			showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
		}else{
			showActivity(ShareActivity.class);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The ViewPager may call this before the view exists, and the injected views are null
		// until then, so the refresh only runs once a view is present.
		if(getView() != null){
			setViewData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			//登录后展示对应界面
			if(requestCode == LOGIN_REQUEST_CODE){
				setViewData();
			}//修改密码后重新登录，并返回至当前界面
			else if(requestCode == MODIFY_PWD_REQUEST_CODE){
				setViewData();
				showActivityForResult(LoginActivity.class, LOGIN_REQUEST_CODE);
			}
			//用户信息返回后，刷新界面
			else if(requestCode == USER_DETAIL_REQUEST_CODE){
				setViewData();
			}
		}
		//实名认证返回
		if(requestCode == CERT_STATUS_REQUEST_CODE){
			user = userDb.find();
			//验证通过隐藏状态图
			if("2".equals(user.getChecked())){
				noCheckTipIv.setVisibility(View.GONE);
			}
			//否则查询最新认证状况
			else{
				// A status other than "2" is queried again, but only "0" or empty passes the
				// filter in requestCheckStatus.
				requestCheckStatus();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Only the certification-status request is cancelled here, by its flag.
		userHttp.cancel(UserHttpRequest.USER_STATUS_FLAG);//认证状态查询
		super.onDestroy();
	}

	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		if(flag.equals(UserHttpRequest.USER_STATUS_FLAG)){
			UserStatus userStatus = (UserStatus) data;
			// The new status is always written to the database, but the page is only redrawn when
			// it reports "2"; for any other value the view stays as it was until setViewData next
			// runs.
			userDb.updateStatus(userStatus);
			//用户信息更新后，显示认证状态--通过
			if("2".equals(userStatus.getCertStatus())){
				setViewData();
			}
			
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		
	}
	
}
