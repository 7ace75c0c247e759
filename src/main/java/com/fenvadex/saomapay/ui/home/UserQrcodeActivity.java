/*
 * Shows the user's QR code, fetched from the server as a Base64 image, and saves it to storage.
 * initView sizes the image, highlights parts of the tip text and disables the save button.
 * initData and reload request the code, and httpSuccess decodes it into codeBitmap and enables the
 * button. The qrcode response is kept in the instance state, so recover can decode it again or
 * fetch it anew. Saving checks the storage permission first, and onRequestPermissionsResult
 * resumes the save once the permission is granted.
 */
package com.fenvadex.saomapay.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseLoadActivity;
import com.fenvadex.saomapay.common.Constants;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.common.util.DensityTool;
import com.fenvadex.saomapay.common.util.Downloader;
import com.fenvadex.saomapay.common.util.FileTool;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.http.request.UserHttpRequest;
import com.fenvadex.saomapay.http.response.Qrcode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserQrcodeActivity extends BaseLoadActivity {
    @ViewInject(R.id.id_user_code_title)
    private TextView titleTv;
    @ViewInject(R.id.user_qrcode_tip)
    private TextView tipTv;
    private Qrcode qrcode;
    @ViewInject(R.id.wft_user_qrcode_btn)
    private Button btn;
    @ViewInject(R.id.id_imageview)
    private ImageView imageView;
    private UserHttpRequest http;
    /**
     * Holds the decoded image; it is null until setViewData runs, and it decides whether the save
     * button is enabled.
     */
    private Bitmap codeBitmap;
    private TipDialog tipDialog;

    @Override
    public int getRootViewLayout() {
        return R.layout.wft_aty_user_qrcode;
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        showTopBar();
        addBackView(R.drawable.wft_back_white);
        addTitle(R.string.wft_home_icon7);

        int width = DensityTool.getScreenW(this);
        // The image is a square two thirds of the screen width, using integer maths; on a
        // 1080-pixel screen that is 1080 / 3 * 2 = 720.
        imageView.getLayoutParams().width = width / 3 * 2;
        imageView.getLayoutParams().height = width / 3 * 2;
        // No bitmap exists yet, so this disables the save button until the code arrives.
        setBtnEnable();

        tipDialog = TipDialog.newInstance(getSupportFragmentManager());

        // Reads the stored User for the company name; a stored User must exist here.
        User user = db.findFirst(User.class);
        titleTv.setText(user.getCompanyName());

        SpannableStringBuilder builder = new SpannableStringBuilder(tipTv.getText().toString());
        ForegroundColorSpan highlightSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.wft_orange));
        ForegroundColorSpan highlightSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.wft_orange));
        // Colours characters 2–3 and 5–7 of the layout's tip text; the text must be at least 8
        // characters long or setSpan throws.
        builder.setSpan(highlightSpan1, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(highlightSpan2, 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTv.setText(builder);
    }

    @Override
    public void initBeans() {
        http = new UserHttpRequest(this, this);
    }

    @Override
    public void initData() {
        showLoading();
        http.getQrcode(2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("qrcode", qrcode);
    }

    @Override
    public void recover(Bundle inState) {
        qrcode = inState.getParcelable("qrcode");
        // If no response was saved, for example because the first request hadn't finished, the
        // request is made again; otherwise the saved image is decoded again without a network
        // call.
        if (qrcode == null) {
            initData();
        } else {
            setViewData();
        }
    }

    @Override
    public void reload() {
        // Repeats the same request as initData with the same argument, without calling
        // showLoading.
        http.getQrcode(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        http.cancelAll();
        if (codeBitmap != null) {
            // Frees the bitmap's pixel memory once the activity is destroyed.
            codeBitmap.recycle();
        }
    }

    @Override
    public void httpSuccess(String reqFlag, Object data, String msg) {
        if (reqFlag.equals(UserHttpRequest.GET_QRCODE_FLAG)) {
            qrcode = (Qrcode) data;
            hideLoading();
            setViewData();
        }
    }

    @Override
    public void httpFail(String reqFlag, String error) {
        if (reqFlag.equals(UserHttpRequest.GET_QRCODE_FLAG)) {
            showLoadFail(error);
        }
    }

    public void setViewData() {
        // the qrcode image arrives as a Base64 string
        byte[] decodedString = Base64.decode(qrcode.getQrcodePayUrl(), Base64.DEFAULT);
        codeBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setImageBitmap(codeBitmap);
        // Re-evaluates the button now that codeBitmap may be set; a failed decode leaves it null
        // and the button stays disabled.
        setBtnEnable();
    }

    @OnClick(R.id.wft_user_qrcode_btn)
    public void downloadQrcode(View view) {
        // Runtime permission checks only apply from Android 6.0 onward; earlier versions go
        // straight to saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // The request code must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                toDownloadPicture();
            }
        } else {
            toDownloadPicture();
        }
    }

    public void toDownloadPicture() {
        if (!FileTool.checkSDcard()) {
            showShortToast("未检测到SD卡");
        } else {
            // The toast reports whether the Downloader managed to write the bitmap and refresh the
            // gallery.
            showShortToast(Downloader.downloadBitmapToSdcardAndRefreshGallery(codeBitmap, this) ? "保存成功，请到相册查看" : "保存失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty if the request was interrupted, so the result is read only
        // when it holds an entry.
        if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toDownloadPicture();
            } else {
                // When the system will no longer show its rationale, such as after "don't ask
                // again", the dialog is the only way left to tell the user why the permission is
                // needed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    tipDialog.setContent("该功能需访问存储的权限，不开启将无法正常工作!");
                    tipDialog.show();
                }
            }
        }
    }

    public void shouldShowRequestPermissionRationale() {
    }

    public void setBtnEnable() {
        if (codeBitmap == null) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }
}
