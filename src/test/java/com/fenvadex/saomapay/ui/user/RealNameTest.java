/*
 * Robolectric tests of the real-name verification screen. Depending on the cert status in the
 * backend store, it shows either an edit form or a read-only info fragment. The tests fill the
 * form, run the bank, province and city pickers as real activities, and play the camera. The
 * MediaProvider below turns the camera intent's file output into a content Uri whose _data path
 * receives a written JPEG. After a submit they check the store's cert record and uploaded files,
 * including that 1600x960 photos arrive as 800x480. text, pick, submitSays and fromUserTab are
 * shared with ModifyBankCardTest.
 */
package com.fenvadex.saomapay.ui.user;

import static com.fenvadex.saomapay.ui.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** LEGACY graphics: in NATIVE mode BitmapFactory.decodeFile needs java.io opened to Robolectric (--add-opens). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RealNameTest {

	/**
	 * Used by the tests that start with no cert; it is logged in with a null status.
	 */
	private static final String NEW_USER = "13900139002";
	/**
	 * The first three are in the order the form asks for missing photos. The licence comes last
	 * and is not demanded.
	 */
	private static final int[] PHOTOS = {R.id.wft_realname_certcard_front, R.id.wft_realname_certcard_back, R.id.wft_realname_certcard_photo,
			R.id.wft_realname_certcard_license};
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Registered under MediaStore.AUTHORITY, so calls and queries on the media authority in
		// these tests reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The system's media provider, which the host lacks: for an app targeting SDK < 30, Android turns the
	 * camera intent's file:// output into a content Uri by its "scan_file" call; the camera finds the file by its _data.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Index i holds the path from the i-th call. That index is also the id in the Uri handed
		 * back.
		 */
		private final List<String> paths = new ArrayList<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path and answers with an id equal to its index, so the first call gets
			// id 0 and the next id 1.
			paths.add(arg);
			Bundle out = new Bundle();
			// The Uri is returned under Intent.EXTRA_STREAM, built on the external files content
			// Uri.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), paths.size() - 1));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			// Ignores projection, selection and order, and returns the one path stored at the
			// Uri's id. An id that was never handed out throws IndexOutOfBoundsException.
			cursor.addRow(new Object[] {paths.get((int) ContentUris.parseId(uri))});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Opens the real-name screen and waits for the fragment the server's status chooses. */
	private RealNameAuthActivity open(Intent intent) throws Exception {
		RealNameAuthActivity activity = Robolectric.buildActivity(RealNameAuthActivity.class, intent).setup().get();
		// Waits for the fragment tagged realName, which appears only after the server's status has
		// chosen it.
		TestSupport.waitFor(() -> fragment(activity) != null);
		return activity;
	}

	private static Fragment fragment(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag("realName");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a picker field, runs the picker screen it starts, taps its row and hands the result back. */
	static void pick(Activity host, int fieldId, Class<?> picker, int row) throws Exception {
		host.findViewById(fieldId).performClick();
		// Takes the started-for-result record, so the same request intent can be answered below.
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(picker.asSubclass(Activity.class), started.intent).setup().get();
		// Bank and province pickers have their own list ids. Any other picker class is treated as
		// the city picker.
		ListView list = screen.findViewById(picker == BankNameActivity.class ? R.id.wft_bank_name_list
				: picker == ProvinceActivity.class ? R.id.wft_province_list : R.id.wft_city_list);
		// Waits until the list has more than row items, so rows loaded after setup can still be
		// tapped.
		TestSupport.waitFor(() -> list.getCount() > row);
		// The row view is built by the adapter, and both position and id are given as row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Tapping a row must finish the picker. Its result code and data are then passed back to
		// the host as the system would.
		assertTrue(screen.isFinishing());
		shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Plays the camera: writes a 1600x960 JPEG where the intent says and answers RESULT_OK. */
	private static void takePhoto(Activity host, int id) throws Exception {
		host.findViewById(id).performClick();
		Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output is the content Uri from MediaProvider. The file path is found by querying its
		// _data column.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(1600, 960, Bitmap.Config.ARGB_8888);
		String path;
		try (Cursor cursor = host.getContentResolver().query(output, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			cursor.moveToFirst();
			path = cursor.getString(0);
		}
		// The JPEG is written at quality 90 to the path the provider recorded.
		try (OutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Data is null because the photo is already at the output path.
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Clicks the form's button and checks the toast it gives without leaving the screen. */
	static void submitSays(Activity activity, int button, String toast) throws Exception {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A validation or server refusal must leave the form open.
		assertFalse(activity.isFinishing());
	}

	/** The user tab (MainActivity) for a logged-in user: clicks the row and gives back the intent it starts. */
	static Intent fromUserTab(int row) throws Exception {
		// Builds a fresh MainActivity each time. The row must be visible, so a hidden row fails
		// the test instead of being clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wft_tab_user).performClick();
		assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void submitsTheVerificationWithShrunkPhotos() throws Exception {
		TestSupport.loginAs(NEW_USER, null);
		Intent intent = fromUserTab(R.id.wft_user_checkcert);
		RealNameAuthActivity activity = open(intent);
		// A user with no cert gets the edit form.
		assertTrue(fragment(activity) instanceof RealNameEditFragment);
		type(activity, R.id.wft_realname_certcard_name, "王五");
		type(activity, R.id.wft_realname_certcard_certnum, "11010519491231002X");
		type(activity, R.id.wft_realname_cardno, "6222020000000000001");
		pick(activity, R.id.wft_realname_bankname, BankNameActivity.class, 4);
		pick(activity, R.id.wft_realname_province, ProvinceActivity.class, 0);
		pick(activity, R.id.wft_realname_city, CityActivity.class, 1);
		type(activity, R.id.wft_realname_site_address, "天河支行");
		// All four photos are taken, the licence included.
		for (int photo : PHOTOS) {
			takePhoto(activity, photo);
		}
		activity.findViewById(R.id.wft_realname_btn).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("实名认证已提交，请等待审核", ShadowToast.getTextOfLatestToast());

		JSONObject user = server.store().user(NEW_USER);
		// A submission moves the store's status to "1", under review.
		assertEquals("1", user.optString("certStatus"));
		JSONObject cert = user.getJSONObject("cert");
		assertEquals("王五 11010519491231002X 招商银行 广东省 广州市 天河支行", cert.optString("trueName") + " " + cert.optString("certNum") + " "
				+ cert.optString("bankName") + " " + cert.optString("provinceName") + " " + cert.optString("cityName") + " "
				+ cert.optString("bankSiteAddress"));
		// Each uploaded file decodes to 800x480, half of the 1600x960 written in each side.
		for (String key : new String[] {"cardFrontUrl", "cardBackUrl", "photoUrl", "licenseUrl"}) {
			byte[] bytes = server.store().files.get(cert.optString(key));
			Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			assertEquals(key, 800 + "x" + 480, stored.getWidth() + "x" + stored.getHeight());
		}
	}

	@Test
	public void theFormChecksEachFieldInTurn() throws Exception {
		TestSupport.loginAs(NEW_USER, null);
		RealNameAuthActivity activity = open(null);
		int button = R.id.wft_realname_btn;
		submitSays(activity, button, "请填写姓名");
		type(activity, R.id.wft_realname_certcard_name, "王五");
		// An 18-character number ending in 1 and a 17-character one are both refused, while the
		// 15-digit number passes on to the next check.
		submitSays(activity, button, "请填写身份证号");
		type(activity, R.id.wft_realname_certcard_certnum, "110105194912310021");
		submitSays(activity, button, "身份证号格式错误");
		type(activity, R.id.wft_realname_certcard_certnum, "11010519491231002");
		submitSays(activity, button, "身份证号格式错误");
		type(activity, R.id.wft_realname_certcard_certnum, "110105491231002");
		submitSays(activity, button, "请填写银行卡号");
		type(activity, R.id.wft_realname_cardno, "6222020000000000001");
		submitSays(activity, button, "请填写银行名称");
		pick(activity, R.id.wft_realname_bankname, BankNameActivity.class, 0);
		submitSays(activity, button, "请选择开户银行省份");
		// The city field refuses to open its picker until a province is chosen.
		submitSays(activity, R.id.wft_realname_city, "请先选择省份");
		pick(activity, R.id.wft_realname_province, ProvinceActivity.class, 0);
		submitSays(activity, button, "请选择开户银行城市");
		pick(activity, R.id.wft_realname_city, CityActivity.class, 0);
		// another province drops the city picked for the old one
		pick(activity, R.id.wft_realname_province, ProvinceActivity.class, 1);
		// The new province empties the city, so the city check below fires again.
		assertEquals("", text(activity, R.id.wft_realname_city));
		submitSays(activity, button, "请选择开户银行城市");
		pick(activity, R.id.wft_realname_city, CityActivity.class, 0);
		submitSays(activity, button, "请选择开户银行支行");
		type(activity, R.id.wft_realname_site_address, "朝阳支行");
		String[] missing = {"请选择一张身份证正面照片", "请选择一张身份证背面照片", "请选择一张手持身份证银行卡照片"};
		// Each pass submits, expects the toast for the next missing photo, then takes that photo.
		// The licence is never taken, and the form goes on to the server.
		for (int i = 0; i < missing.length; i++) {
			submitSays(activity, button, missing[i]);
			takePhoto(activity, PHOTOS[i]);
		}
		// the server refuses (a submission is already under review): the toast tells why and the form stays
		server.store().user(NEW_USER).put("certStatus", "1");
		submitSays(activity, button, "实名认证审核中，请等待审核完成");
	}

	@Test
	public void underReviewOrPassedShowsTheSubmissionWithTheServersPhotos() throws Exception {
		// Status is set both on the device and in the store, so the screen and the server agree
		// for each case.
		for (String status : new String[] {"1", "2"}) {
			TestSupport.loginAs(TestSupport.MERCHANT, status);
			server.store().user(TestSupport.MERCHANT).put("certStatus", status);
			RealNameAuthActivity activity = open(null);
			assertTrue(fragment(activity) instanceof RealNameInfoFragment);
			assertEquals("张三 440301199001011234 中国工商银行 深圳南山支行", text(activity, R.id.wft_realname_certcard_name) + " "
					+ text(activity, R.id.wft_realname_certcard_certnum) + " " + text(activity, R.id.wft_realname_bankname) + " "
					+ text(activity, R.id.wft_realname_site_address));
			// The check-status tip is shown only while under review, not once passed.
			assertEquals(status.equals("1"), activity.findViewById(R.id.wft_checkstatus_tip_wrap).getVisibility() == View.VISIBLE);
			ImageView front = activity.findViewById(R.id.wft_realname_certcard_front);
			// The front image ends up holding a TransitionDrawable; the wait ends when it does.
			TestSupport.waitFor(() -> front.getDrawable() instanceof TransitionDrawable);
		}
	}

	@Test
	public void rejectedOpensTheFormWithTheReason() throws Exception {
		TestSupport.loginAs(TestSupport.MERCHANT, "0");
		JSONObject user = server.store().user(TestSupport.MERCHANT).put("certStatus", "0");
		// The rejection reason is stored in the cert record the server returns.
		user.getJSONObject("cert").put("reason", "照片不清晰");
		RealNameAuthActivity activity = open(null);
		assertTrue(fragment(activity) instanceof RealNameEditFragment);
		// A rejected status shows the form with the rejection marker, the reason and the earlier
		// name.
		assertEquals("驳回", text(activity, R.id.wft_checkstatus));
		assertEquals("照片不清晰", text(activity, R.id.wft_reason));
		assertEquals("张三", text(activity, R.id.wft_realname_certcard_name));
		// the server's photos count as given (the licence is optional): a resubmit uploads nothing
		activity.findViewById(R.id.wft_realname_btn).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("1", user.optString("certStatus"));
		// The status is back to under review, and the store holds no uploaded files.
		assertEquals(0, server.store().files.size());
	}
}
