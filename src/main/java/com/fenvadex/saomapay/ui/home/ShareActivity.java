/*
 * Shows the logged-in user's name and a promotion QR code, and shares the code's link to WeChat
 * friends, WeChat Moments or QQ. initData reads the user from UserDb and requests the QR code.
 * httpSuccess stores the returned Qrcode and decodes its Base64 image into the bitmap field. All
 * three share handlers read qrcode, so they depend on a successful load or on recover() having
 * restored it. QQ results return through onActivityResult into qqShareListener, which only shows
 * toasts.
 */
package com.fenvadex.saomapay.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.util.QQShareObj;
import com.fenvadex.saomapay.common.util.WXAPIObj;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Qrcode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 二维码分享Activity
 */
public class ShareActivity extends BaseLoadActivity {

    private UserDb userDb;
    private UserHttpRequest userHttp;

    private Qrcode qrcode;
    /**
     * Holds the image currently displayed, so it can be recycled before a replacement is decoded
     * and again in onDestroy.
     */
    private Bitmap bitmap;

    @ViewInject(R.id.id_share_username)
    private TextView usernameTv;
    @ViewInject(R.id.id_qrcode_imageview)
    private ImageView qrcodeImageView;

    @ViewInject(R.id.id_share_weixin)
    private TextView weixinTv;
    @ViewInject(R.id.id_share_weixinzone)
    private TextView wxpyqTv;
    @ViewInject(R.id.id_share_qq)
    private TextView qqTv;
    private WXAPIObj wxapi;
    private QQShareObj qqapi;

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_share;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addTitle("我的推广");
        addBackView(R.drawable.wft_back_white);
    }

    @Override
    public void initBeans() {
        userHttp = new UserHttpRequest(this, this);
        userDb = new UserDb(this);
        wxapi = WXAPIObj.getInstance(this, "WX_APP_ID_PLACEHOLDER");
        qqapi = QQShareObj.getInstance(this, "QQ_APP_ID_PLACEHOLDER");
    }

    @OnClick(R.id.id_share_weixin)
    public void wxShare(View v) {
        wxapi.shareUrlToPY(getString(R.string.wft_share_app_title),
                getString(R.string.wft_share_app_desc),
                qrcode.getQrcodeContent(), R.drawable.wft_app_icon);
    }

    @OnClick(R.id.id_share_weixinzone)
    public void wxpyqShare(View v) {
        wxapi.shareUrlToPYQ(getString(R.string.wft_share_app_title),
                getString(R.string.wft_share_app_desc),
                qrcode.getQrcodeContent(), R.drawable.wft_app_icon);
    }

    @OnClick(R.id.id_share_qq)
    public void qqShare(View v) {
        qqapi.shareImageAndTxt(getString(R.string.wft_share_app_title),
                getString(R.string.wft_share_app_desc),
                qrcode.getQrcodeContent(),
                "http://share.example:8088/app/icon/114.png",
                getString(R.string.app_name), qqShareListener);
    }

    /**
     * Used by both qqShare and onActivityResult, so a direct share result and a forwarded activity
     * result both report into the same toasts.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            showShortToast(getString(R.string.share_cancel));
        }

        @Override
        public void onComplete(Object response) {
            showShortToast(getString(R.string.share_success));
        }

        @Override
        public void onError(UiError e) {
            showShortToast(getString(R.string.share_fail));
        }

    };

    public void setUserNameView() {
        // 查询数据库获取用户信息
        User user = userDb.find();
        // With no stored user the screen toasts and closes. initData still continues after this
        // returns and issues the QR request.
        if (user == null) {
            showShortToast("请先登录");
            finish();
            return;
        }
        usernameTv.setText(user.getUserName());
    }

    public void setQrcodeView() {
        if (qrcode != null) {
            // 先回收Bitmap所占内存
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // Here getQrcodeUrl carries Base64 image bytes rather than a link. They are decoded
            // into bytes and then into a bitmap, and decodeByteArray yields null if the bytes are
            // not a decodable image.
            byte[] decodedString = Base64.decode(qrcode.getQrcodeUrl(),
                    Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
                    decodedString.length);

            qrcodeImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void initData() {
        setUserNameView();

        // 加载数据
        showLoading();
        userHttp.getQrcode(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("qrcode", qrcode);
    }

    @Override
    public void recover(Bundle inState) {
        // Restores the saved Qrcode instead of requesting it again; if none was saved,
        // setQrcodeView leaves the image empty.
        qrcode = inState.getParcelable("qrcode");
        setUserNameView();
        setQrcodeView();
    }

    @Override
    public void reload() {
        // 重新加载数据
        userHttp.getQrcode(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ分享结果回调
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the QQ share object and cancels pending requests, then recycles the bitmap if it
        // is still live.
        qqapi.releaseResource();
        userHttp.cancelAll();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        if (flag.equals(UserHttpRequest.GET_QRCODE_FLAG)) {
            // The response replaces qrcode, so later shares and saved state use the newest code.
            qrcode = (Qrcode) data;
            setQrcodeView();
            hideLoading();
        }
    }

    @Override
    public void httpFail(String flag, String error) {
        if (flag.equals(UserHttpRequest.GET_QRCODE_FLAG)) {
            // Only a failure of the QR request shows the load-failure state; other flags are
            // ignored.
            showLoadFail();
        }
    }
}
