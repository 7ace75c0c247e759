/*
 * Shows a payment QR code image and title taken from the starting intent, and shares the order's
 * QR content through wxapiObj. The intent extras must contain "title", "url" and an
 * OrderSaveReturn under "OrderSaveReturn". The screen always returns RESULT_OK to its caller.
 */
package com.fenvadex.saomapay.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.util.WXAPIObj;
import com.fenvadex.saomapay.http.response.OrderSaveReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WxPayQrcodeActivity extends BaseActivity {
    @ViewInject(R.id.id_pay_title)
    private TextView titleTv;
    @ViewInject(R.id.id_pay_qrcode)
    private ImageView qrcodeIv;
    private WXAPIObj wxapiObj;
    private OrderSaveReturn osr;

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_wx_pay_qrcode;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addTitle("支付");
        addBackView(R.drawable.wft_back_white);
    }

    @Override
    public void initBeans() {
        wxapiObj = WXAPIObj.getInstance(this, "WX_APP_ID_PLACEHOLDER");
        // osr supplies the amount and QR content for sharing; the intent extras must not be null.
        osr = getIntent().getExtras().getParcelable("OrderSaveReturn");
    }

    @Override
    public void initData() {
        // Leaving this screen in any way returns RESULT_OK; set before finish delivers it.
        setResult(RESULT_OK);
        titleTv.setText(getIntent().getExtras().getString("title"));
        imageLoader.display(qrcodeIv, getIntent().getExtras().getString("url"));
    }

    @Override
    public void recoverData(Bundle inState) {
        // After being recreated from saved state, the screen does not rebuild itself and instead
        // closes with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.id_weixin_share)
    public void btnClick(View view) {
        // The amount is filled into the share description format string, and the order's
        // qrcodeContent is the URL that gets shared.
        wxapiObj.shareUrlToPY(getString(R.string.s_weixin_share_title), String.format(getString(R.string.s_weixin_share_desc), osr.getOrderAmount()),
                osr.getQrcodeContent(), R.drawable.wft_app_icon);
    }

}
