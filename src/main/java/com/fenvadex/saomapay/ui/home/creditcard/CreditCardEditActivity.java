/*
 * Form for adding a credit card. It shows the stored user's real name and certificate number and
 * prefills the mobile field with the user name. The issuing bank is picked through
 * CreditCardBankActivity and kept in the bank field, which is set from onActivityResult or
 * restored from saved state; setBankName copies it into bankTv. submit checks that each field is
 * filled and sends the form through saveCreditCard. A successful save returns RESULT_OK and
 * finishes, and a failure shows the error and keeps the form open.
 */
package com.fenvadex.saomapay.ui.home.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.request.CreditCardHttpRequest;
import com.fenvadex.saomapay.http.response.CreditCardBank;
import com.fenvadex.saomapay.ui.home.CardSampleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 信用卡维护
 */
public class CreditCardEditActivity extends BaseActivity implements CBHttp{

    private CreditCardHttpRequest creditCardHttpRequest;
    /**
     * This stays null until a bank is picked or restored, and submit refuses to send while it is
     * null.
     */
    private CreditCardBank bank;

    @ViewInject(R.id.wft_credit_card_edit_truename)
    private TextView truenameTv;
    @ViewInject(R.id.wft_credit_card_edit_certnum)
    private TextView certnumTv;
    @ViewInject(R.id.wft_credit_card_edit_bank)
    private TextView bankTv;
    @ViewInject(R.id.wft_credit_card_edit_bank_no)
    private EditText cardNoEt;
    @ViewInject(R.id.wft_credit_card_edit_mobile)
    private EditText mobileEt;
    @ViewInject(R.id.wft_credit_card_edit_month)
    private EditText monthEt;
    @ViewInject(R.id.wft_credit_card_edit_year)
    private EditText yearEt;
    @ViewInject(R.id.wft_credit_card_edit_cvv)
    private EditText cvvEt;

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_credit_card_edit;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addBackView(R.drawable.wft_back_white);
        addTitle(getString(R.string.wft_btn_creditcard_add));

        monthEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Values above 12 are cut to their first character. For example, typing "1" then
                // "3" gives "13", which is greater than 12, so the text becomes "1". Setting the
                // text fires this watcher again with "1", which passes the check, so the reset
                // does not loop.
                if (!TextUtils.isEmpty(s) && Integer.valueOf(s.toString()) > 12) {
                    monthEt.setText(s.subSequence(0, 1));
                    // start is where the new character went in (1 for "13"), so the cursor lands
                    // just after the kept digit.
                    Selection.setSelection(monthEt.getText(), start);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initBeans() {
        creditCardHttpRequest = new CreditCardHttpRequest(this, this);
        // 初始化用户信息
        User user = db.findFirst(User.class);
        truenameTv.setText(user.getTrueName());
        certnumTv.setText(user.getCertNum());
        // The user name is used as the default mobile number; the user can still edit it before
        // submitting.
        mobileEt.setText(user.getUserName());
    }

    @Override
    public void initData() {
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chosen bank across recreation; recoverData reads it back under the same key.
        outState.putParcelable("bank", bank);
    }

    @Override
    public void recoverData(Bundle inState) {
        bank = inState.getParcelable("bank");
        // Redraws the bank label from the restored value; setBankName skips it when nothing had
        // been chosen.
        setBankName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        creditCardHttpRequest.cancelAll();
    }

    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        // Only the save request's result is handled here; results with other flags are ignored.
        if (flag.equals(CreditCardHttpRequest.SAVE_CREDIT_CARD)) {
            hideLoadDialog();
            showShortToast(msg);
            // RESULT_OK is what CreditCardsActivity checks under its request code 1 to reload its
            // card list.
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(CreditCardHttpRequest.SAVE_CREDIT_CARD)) {
            hideLoadDialog();
            showShortToast(error);
        }
    }

    @OnClick(R.id.wft_credit_card_edit_bank)
    public void showBank(View v) {
        showActivityForResult(CreditCardBankActivity.class, CreditCardBankActivity.BANK_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a result for BANK_REQUEST_CODE with RESULT_OK replaces the bank. Leaving the list
        // with back returns RESULT_CANCELED, so the earlier choice is kept.
        if (requestCode == CreditCardBankActivity.BANK_REQUEST_CODE && resultCode == RESULT_OK) {
            bank = data.getParcelableExtra("bank");
            setBankName();
        }
    }

    public void setBankName() {
        if (bank != null) {
        	bankTv.setText(bank.getBankName());
        }
    }

    @OnClick(R.id.wft_credit_card_edit_btn_submit)
    public void submit(View v) {
        // The checks run in form order, and the first empty field stops submission with its own
        // toast; only emptiness is tested, not format.
        if (bank == null) {
            showShortToast("请选择银行");
            return;
        }
        
        if (TextUtils.isEmpty(cardNoEt.getText())) {
            showShortToast("请填写银行卡号");
            return;
        }
        
        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showShortToast(getString(R.string.wft_credit_card_edit_mobile_hint));
            return;
        }
        
        String month = monthEt.getText().toString();
        if (TextUtils.isEmpty(month)) {
            showShortToast("请填写月份");
            return;
        }

        String year = yearEt.getText().toString();
        if (TextUtils.isEmpty(year)) {
            showShortToast("请填写年份");
            return;
        }
        
        String cvv = cvvEt.getText().toString();
        if (TextUtils.isEmpty(cvv)) {
            showShortToast(getString(R.string.wft_credit_card_edit_cvv_hint));
            return;
        }

        showLoadDialog("新增信用卡请求中...");
        // The card number is sent as typed, together with the id of the selected bank rather than
        // its name.
        creditCardHttpRequest.saveCreditCard(bank.getBankId(), cardNoEt.getText().toString(), mobile, month, year, cvv);
    }

    @OnClick(R.id.wft_credit_card_edit_btn_more)
    public  void more(View v) {
        showActivity(CardSampleActivity.class);
    }
}
