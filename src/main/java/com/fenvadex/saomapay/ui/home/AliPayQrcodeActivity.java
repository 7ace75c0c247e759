/*
 * Shows a payment QR image and a title passed in the intent, and lets the user save that image to
 * the gallery. The image loads asynchronously into codeBitmap, and each call to setBtnEnable
 * enables the save button only while that bitmap is non-null. On Android 6.0 and later, tapping
 * save first asks for storage write permission when it is missing. The save then runs either right
 * away or from onRequestPermissionsResult after the grant. The bitmap is recycled when the screen
 * is destroyed.
 */
package com.fenvadex.saomapay.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.base.BaseActivity;
import com.fenvadex.saomapay.common.Constants;
import com.fenvadex.saomapay.common.component.TipDialog;
import com.fenvadex.saomapay.common.util.Downloader;
import com.fenvadex.saomapay.common.util.FileTool;
import com.fenvadex.saomapay.common.util.ImageLoader;
import com.fenvadex.saomapay.http.response.OrderSaveReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AliPayQrcodeActivity extends BaseActivity
{
	@ViewInject(R.id.id_btn)
	private Button btn;

	@ViewInject(R.id.id_pay_qrcode)
	private ImageView qrcodeIv;
	@ViewInject(R.id.id_pay_title)
	private TextView titleTv;

	/**
	 * Set only by the image loader callback; it stays null until the image arrives, and the save
	 * path reads it.
	 */
	private Bitmap codeBitmap;
	private OrderSaveReturn osr;
	private TipDialog tipDialog;
	@Override
	public int getRootViewLayout()
	{
		return R.layout.wft_aty_alipay_qrcode;
	}

	@Override
	public void initView()
	{
		ViewUtils.inject(this);
		showTopBar();
		addTitle("支付");
		addBackView(R.drawable.wft_back_white);
		// codeBitmap is still null at this point, so this disables the button until the image
		// callback enables it.
		setBtnEnable();
	}

	@Override
	public void initBeans()
	{
		tipDialog = TipDialog.newInstance( getSupportFragmentManager() );
		// Reads the Parcelable stored under "OrderSaveReturn"; getExtras() must be non-null, so
		// the launching intent has to carry extras.
		osr = getIntent().getExtras().getParcelable("OrderSaveReturn");
	}

	@Override
	public void initData()
	{
		// Leaving this screen in any way returns RESULT_OK; set before finish delivers it.
		setResult(RESULT_OK);
		titleTv.setText(getIntent().getExtras().getString("title"));
		// The extras key "url" gives the image address; when the loader delivers the bitmap, the
		// callback stores it and re-evaluates the button.
		imageLoader.display(qrcodeIv, getIntent().getExtras().getString("url"), new ImageLoader.Complete() {

			@Override
			public void generateBitmap(Bitmap bitmap)
			{
				codeBitmap = bitmap;

				setBtnEnable();
			}
		});
	}

	@Override
	public void recoverData(Bundle inState)
	{
		// Restoring from saved state closes the screen at once with RESULT_OK; this class saves no
		// fields, so nothing would be rebuilt here.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs only when an image was loaded; isRecycled guards against recycling the same bitmap
		// twice.
		if (codeBitmap != null && !codeBitmap.isRecycled())
		{
			codeBitmap.recycle();
		}
	}

	public void setBtnEnable()
	{
		if (codeBitmap == null) btn.setEnabled(false);
		else btn.setEnabled(true);
	}

	@OnClick(R.id.id_btn)
	public void btnClick(View v)
	{
		// Below Android 6.0 the permission is granted at install, so the check is skipped and
		// saving starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// The answer arrives in onRequestPermissionsResult with the same request code, where
			// the save is retried on a grant.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		}
		else
		{
			toDownloadPicture();
		}
	}

	public void toDownloadPicture()
	{
		// Saving needs external storage; with none present, only a toast is shown.
		if (!FileTool.checkSDcard())
		{
			showShortToast("未检测到SD卡");
		}
		else
		{
			// The toast text follows the boolean returned by the save helper, which receives
			// codeBitmap; the button is disabled while that bitmap is null.
			showShortToast(Downloader.downloadBitmapToSdcardAndRefreshGallery(codeBitmap, this) ? "保存成功，请到相册查看" : "保存失败");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, which Android delivers when the request is interrupted, is
		// ignored.
		if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0)
		{
			// Only the first entry is checked, matching the single permission requested in
			// btnClick.
			if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				toDownloadPicture();
			}
			else
			{
				// 用户拒绝且不再询问时提示该权限的重要性
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					tipDialog.setContent("该功能需访问存储的权限，不开启将无法正常工作!");
					tipDialog.show();
				}
			}
		}
	}

	public void shouldShowRequestPermissionRationale()
	{

	}
}
