/*
 * First registration step. A valid mobile number is passed on to RegisterSecondActivity, and the
 * rule link opens RuleActivity. The screen keeps no state of its own, so its setup and recovery
 * hooks are empty.
 */
package com.fenvadex.saomapay.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.util.PatternTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RegisterFirstActivity extends BaseActivity {

	@ViewInject(R.id.wft_register_mobile)
	private EditText mobileEt;
	@ViewInject(R.id.wft_register_next_btn)
	private Button nextBtn;
	@ViewInject(R.id.wft_register_rule)
	private TextView ruleTv;

	@Override
	public int getRootViewLayout() {
		return R.layout.wft_aty_register_first;
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		showTopBar();
		addTitle("注册");
		addBackView(R.drawable.wft_back_white);
	}

	@Override
	public void initBeans() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void recoverData(Bundle inState) {

	}

	@OnClick(R.id.wft_register_next_btn)
	public void nextStep(View v) {
		String mobile = mobileEt.getText().toString();
		// An invalid number only shows a toast, and the user stays on this screen.
		if (!PatternTool.isMobile(mobile))
			showShortToast("手机号码格式错误");
		else {
			Bundle bundle = new Bundle();
			// The next screen receives the checked number under the key "mobile".
			bundle.putString("mobile", mobile);
			showActivity(RegisterSecondActivity.class,bundle);
		}
	}

	@OnClick(R.id.wft_register_rule)
	public void showRule(View v){
		// The rule screen opens with no extras.
		showActivity(RuleActivity.class);
	}
}
