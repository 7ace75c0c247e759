/*
 * The final registration screen: it confirms success and offers the usage rules. Its button
 * returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP. When a
 * LoginActivity is already in the back stack, every registration step above it is finished and
 * that existing instance gets the intent instead of a new one being created. Unlike the second
 * step, this screen adds no back view.
 */
package com.fenvadex.saomapay.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册第三步
 */
public class RegisterThreeActivity extends BaseActivity{

	@ViewInject(R.id.wft_register_complete_btn)
	private Button goLoginBtn;
	@ViewInject(R.id.wft_register_rule)
	private TextView ruleTv;
	
	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_register_three;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("注册");
	}
	
	@Override
	public void initBeans(){}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void recoverData(Bundle inState) {
		
	}
	
	@OnClick(R.id.wft_register_rule)
	public void showRule(View v){
		showActivity(RuleActivity.class);
	}
	
	@OnClick(R.id.wft_register_complete_btn)
	public void goLoginView(View v){
		Intent intent = new Intent(this, LoginActivity.class);
		/** 清空注册第三步、第二步、第一步*/
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  
				Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		startActivity(intent);
	}
	
}
