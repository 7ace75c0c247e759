/*
 * Checks the promotion screen and the collection-QR screen by decoding the QR codes they draw and
 * following what their buttons start. setUp clears the WeChat and QQ share singletons and saves
 * the merchant to UserDb before either screen is built. Apps are made present with install(), and
 * storage state is set on ShadowEnvironment. Permission answers go through grant(), which reuses
 * the screen's request code. NATIVE graphics mode gives real bitmaps, which qr() needs in order to
 * read pixels.
 */
package com.fenvadex.saomapay.ui.home;

import static com.fenvadex.saomapay.TestSupport.MERCHANT;
import static com.fenvadex.saomapay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.common.util.QQShareObj;
import com.fenvadex.saomapay.common.util.WXAPIObj;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 我的推广 (the promotion QR shared to WeChat and QQ) and 我的收款码 (the collection QR saved to the gallery). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	private BackendServer server;
	/**
	 * The test's application; started intents and broadcasts are read from its shadow.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// the share singletons keep the context of the first screen; each test has a new application
		for (Class<?> type : new Class<?>[] { WXAPIObj.class, QQShareObj.class }) {
			java.lang.reflect.Field f = type.getDeclaredField("apiObj");
			f.setAccessible(true);
			f.set(null, null);
		}
		// stored as the login screen stores the server's user
		User user = User.newUser(new JSONObject(server.store().user(MERCHANT).toString()).put("checked", "2"));
		// The server's user is copied through toString, so adding checked 2 leaves the stored user
		// as it was. The password is set on the User before it is saved.
		user.setPassword(TestSupport.PASSWORD);
		new UserDb(app).save(user);
	}

	@Test
	public void promotionQrSharedToWeChatAndQq() throws Exception {
		// Both apps are installed first, so every share button has a target.
		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Worked value: the QR should encode baseUrl + /app/register?referee= + the merchant name,
		// and the same link goes to WeChat and QQ.
		String link = server.baseUrl() + "/app/register?referee=" + MERCHANT;
		assertEquals(link, qr(share.findViewById(R.id.id_qrcode_imageview)));
		assertEquals(MERCHANT, ((TextView) share.findViewById(R.id.id_share_username)).getText().toString());

		share.findViewById(R.id.id_share_weixin).performClick();
		Intent wx = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		assertEquals(link, wx.getStringExtra(WXAPIFactory.EXTRA_URL));
		// The chat button sends to WXSceneSession and the moments button to WXSceneTimeline, both
		// read from the scene extra.
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
		share.findViewById(R.id.id_share_weixinzone).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shadowOf(app).getNextStartedActivity().getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));

		// QQ is opened for a result twice. RESULT_OK should toast 分享成功 and RESULT_CANCELED 分享已取消,
		// so the cancel toast is the latest and the success toast was shown earlier.
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			share.findViewById(R.id.id_share_qq).performClick();
			waitFor(() -> shadowOf(share).peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult qq = shadowOf(share).getNextStartedActivityForResult();
			assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
			assertEquals(link, qq.intent.getStringExtra("targetUrl"));
			shadowOf(share).receiveResult(qq.intent, result, new Intent());
		}
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("分享成功"));
	}

	@Test
	public void sharingWithoutTheApps() throws Exception {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitFor(() -> ((ImageView) share.findViewById(R.id.id_qrcode_imageview)).getDrawable() != null);
		// With neither app installed, the WeChat share toasts 未安装微信客户端 at once, while QQ's failure
		// toast is awaited. The application should start no activity.
		share.findViewById(R.id.id_share_weixinzone).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.id_share_qq).performClick();
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void collectionQrSavedToGalleryAfterPermission() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserQrcodeActivity qrcode = Robolectric.buildActivity(UserQrcodeActivity.class).setup().get();
		// With storage mounted, the screen should show the shop title and a QR for
		// /app/collect?userName= followed by the merchant name.
		assertEquals("深圳扫码小店", ((TextView) qrcode.findViewById(R.id.id_user_code_title)).getText().toString());
		assertEquals(server.baseUrl() + "/app/collect?userName=" + MERCHANT, qr(qrcode.findViewById(R.id.id_imageview)));

		qrcode.findViewById(R.id.wft_user_qrcode_btn).performClick();
		// The tap only asks for permission, with no toast until the answer. Once granted, the file
		// named in the scan broadcast should sit in the saomapay folder and decode as an image.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(qrcode).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ShadowToast.getTextOfLatestToast());
		grant(qrcode, PackageManager.PERMISSION_GRANTED);
		assertEquals("保存成功，请到相册查看", ShadowToast.getTextOfLatestToast());
		Uri saved = shadowOf(app).getBroadcastIntents().get(0).getData();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "saomapay"), new File(saved.getPath()).getParentFile());
		byte[] jpeg = java.nio.file.Files.readAllBytes(new File(saved.getPath()).toPath());
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
	}

	@Test
	public void savingWithoutPermissionOrCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UserQrcodeActivity qrcode = Robolectric.buildActivity(UserQrcodeActivity.class).setup().get();
		// Storage is removed. After an interrupted request and a denial, the alert shows. With
		// permission then granted, the tap gets as far as the storage check and toasts 未检测到SD卡.
		waitFor(() -> qrcode.findViewById(R.id.wft_user_qrcode_btn).isEnabled());
		qrcode.findViewById(R.id.wft_user_qrcode_btn).performClick();
		qrcode.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was interrupted
		grant(qrcode, PackageManager.PERMISSION_DENIED);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该功能需访问存储的权限，不开启将无法正常工作!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		qrcode.findViewById(R.id.wft_user_qrcode_btn).performClick();
		assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
		// the folder can't be made: a file stands in its place
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "saomapay").createNewFile();
		// The save should toast 保存失败 and send no media-scan broadcast.
		qrcode.findViewById(R.id.wft_user_qrcode_btn).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	/** The system's answer to the permission request. */
	private void grant(UserQrcodeActivity activity, int result) {
		// The permission is granted in the application's state before answering, so a check made
		// inside the callback agrees with the answer. The request code comes from the screen's
		// last request.
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { result });
	}

	/**
	 * Registers a bare PackageInfo so the package manager reports the app as installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Waits for the image and reads the QR code drawn in it. */
	private static String qr(ImageView view) throws Exception {
		waitFor(() -> view.getDrawable() != null);
		// Copies the bitmap into ARGB ints, with the row stride equal to the width, for ZXing's
		// luminance source. HybridBinarizer turns them black and white, and QRCodeReader decodes
		// the result, throwing if it finds no QR code.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
