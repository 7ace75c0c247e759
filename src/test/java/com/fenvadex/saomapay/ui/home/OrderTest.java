/*
 * Covers placing a collection order from OrderEditActivity and the screens that follow it, using
 * the backend's stored data to check what the app sent. The form loads four pay channels from the
 * server. order() picks a channel, types the amount, plants a GPS fix with locate(), submits and
 * returns the intent the form started. By channel position, the tests expect 0 to open
 * WxPayQrcodeActivity, 1 AliPayQrcodeActivity and 3 WebPayActivity. lastOrder() reads the newest
 * stored order, and setUp logs in and clears the WeChat singleton before each test.
 */
package com.fenvadex.saomapay.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.common.util.WXAPIObj;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Backend whose JSON store both seeds the screens and records the orders the app creates.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		// 单例持有上一个测试的 Application
		ReflectionHelpers.setStaticField(WXAPIObj.class, "apiObj", null);
	}

	@Test
	public void orderFormSavesWeixinOrderAndOpensQrcode() throws Exception {
		OrderEditActivity form = form();
		((EditText) form.findViewById(R.id.wft_order_edit_amount)).setText("100");
		// Worked value: an amount of 100 on the default channel should show a fee of 0.38.
		assertEquals("0.38", text(form, R.id.wft_order_edit_tranpercentage));
		// No location fix is planted yet, so this submit should fail with 获取位置失败. order() then
		// adds the fix and submits again.
		form.findViewById(R.id.wft_order_edit_btn).performClick();
		TestSupport.waitFor(() -> "获取位置失败".equals(ShadowToast.getTextOfLatestToast()));

		Intent next = order(form, 0, "100");
		assertEquals(WxPayQrcodeActivity.class.getName(), next.getComponent().getClassName());
		// The server should have stored amount 100 on channelId 1 with status 0. Its payUrl goes
		// to the QR screen as the url extra.
		JSONObject order = lastOrder();
		assertEquals(100, order.getDouble("orderAmount"), 0.001);
		assertEquals("1", order.getString("channelId"));
		assertEquals("0", order.getString("status"));
		assertEquals(order.getString("payUrl"), next.getStringExtra("url"));
		assertEquals("微信订单", next.getStringExtra("title"));
	}

	@Test
	public void orderFormChecksAmountAndChannel() throws Exception {
		OrderEditActivity form = form();
		EditText amount = form.findViewById(R.id.wft_order_edit_amount);
		// Empty input, 0 and a lone dot all count as no amount and give the same toast.
		form.findViewById(R.id.wft_order_edit_btn).performClick();
		assertEquals("请输入订单金额", ShadowToast.getTextOfLatestToast());
		for (String zero : new String[] {"0", "."}) {
			amount.setText(zero);
			form.findViewById(R.id.wft_order_edit_btn).performClick();
			assertEquals("请输入订单金额", ShadowToast.getTextOfLatestToast());
		}
		// The field keeps at most two decimals, so typing 12.345 leaves 12.34. That amount shows a
		// fee of 0.05 on the default channel and 0.07 on channel 2.
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		assertEquals("0.05", text(form, R.id.wft_order_edit_tranpercentage));
		selectChannel(form, 2);
		assertEquals("0.07", text(form, R.id.wft_order_edit_tranpercentage));
		assertTrue(text(form, R.id.wft_order_edit_channel_desc).startsWith("信用卡快捷收款"));

		// With no pay channels from the server, a fresh form is awaited until its latest dialog
		// closes. Submitting a valid amount should then ask for a pay method.
		server.store().data.put("payChannels", new JSONArray());
		OrderEditActivity empty = Robolectric.buildActivity(OrderEditActivity.class, formIntent()).setup().get();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) empty.findViewById(R.id.wft_order_edit_amount)).setText("10");
		empty.findViewById(R.id.wft_order_edit_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weixinQrcodeShowsServerImageAndSharesOrderLink() throws Exception {
		// Channel 0 with amount 100 leads to the WeChat QR screen titled 微信订单.
		Intent intent = order(form(), 0, "100");
		WxPayQrcodeActivity wx = Robolectric.buildActivity(WxPayQrcodeActivity.class, intent).setup().get();
		assertEquals("微信订单", text(wx, R.id.id_pay_title));
		waitForImage(wx);
		// Without the WeChat package installed, sharing only toasts. Once a PackageInfo for
		// com.tencent.mm is registered, sharing starts an ACTION_SEND aimed at that package, whose
		// text is the order's qrcodeContent.
		wx.findViewById(R.id.id_weixin_share).performClick();
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		wx.findViewById(R.id.id_weixin_share).performClick();
		// The share intent is read from the application's shadow, not the activity's.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals(lastOrder().getString("qrcodeContent"), share.getStringExtra(Intent.EXTRA_TEXT));
		// back to the form, which closes on RESULT_OK
		wx.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());
	}

	@Test
	public void alipayQrcodeSavedToGalleryAfterStoragePermission() throws Exception {
		// Channel 1 with amount 200 opens the Alipay QR screen, whose save button stays disabled
		// until the QR image has loaded.
		Intent intent = order(form(), 1, "200");
		assertEquals(AliPayQrcodeActivity.class.getName(), intent.getComponent().getClassName());
		AliPayQrcodeActivity ali = Robolectric.buildActivity(AliPayQrcodeActivity.class, intent).setup().get();
		assertEquals("支付宝订单", text(ali, R.id.id_pay_title));
		View save = ali.findViewById(R.id.id_btn);
		assertFalse(save.isEnabled());
		waitForImage(ali);
		assertTrue(save.isEnabled());

		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Saving first asks for WRITE_EXTERNAL_STORAGE, and request code 1 is passed back by hand
		// below. A denial should raise the alert saying storage access is needed.
		save.performClick();
		assertEquals(storage[0], shadowOf(ali).getLastRequestedPermission().requestedPermissions[0]);
		ali.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was interrupted
		ali.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该功能需访问存储的权限，不开启将无法正常工作!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The permission is granted in the shadow, storage is mounted, then GRANTED is answered.
		// This should save exactly one non-empty file under saomapay and send a media-scan
		// broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ali.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("保存成功，请到相册查看", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "saomapay").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
	}

	@Test
	public void h5OrderOpensWebPayWhichReturnsOkOncePaid() throws Exception {
		OrderEditActivity form = form();
		// Channel 3 leads to WebPayActivity with the order's payUrl, which its WebView loads
		// directly.
		Intent intent = order(form, 3, "50");
		assertEquals(WebPayActivity.class.getName(), intent.getComponent().getClassName());
		String payUrl = lastOrder().getString("payUrl");
		assertEquals(payUrl, intent.getStringExtra("url"));
		WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
		WebView webView = web.findViewById(R.id.wft_webview);
		assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());

		// 浏览器的部分：提交支付页的表单，停在服务器引向的页面
		assertEquals(payUrl, browsePost(payUrl));
		// Before this, a post to payUrl ends back at payUrl. From here the server approves every
		// payment, so the same post should end on a URL with the success suffix, and the stored
		// order's status should become 1.
		server.setPaymentProcessor(order -> true);
		String result = browsePost(payUrl);
		assertTrue(result.endsWith(WebPayActivity.PAY_SUCCESS_URL_SUFFIX));
		assertEquals("1", lastOrder().getString("status"));
		// Passing that URL to the WebView client's onPageFinished should set RESULT_OK. Handing
		// the result to the form should make it finish.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, result);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		shadowOf(form).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
	}

	@Test
	public void reactivateShowsServerMessage() throws Exception {
		// A disabled merchant can still fill in the form, but submitting should toast 账户已暂停，请重新激活.
		// Tapping the user-state view should toast 账户已激活 and set enabled back to 1 on the server.
		server.store().user(TestSupport.MERCHANT).put("enabled", "0");
		OrderEditActivity form = form();
		((EditText) form.findViewById(R.id.wft_order_edit_amount)).setText("100");
		locate();
		form.findViewById(R.id.wft_order_edit_btn).performClick();
		TestSupport.waitFor(() -> "账户已暂停，请重新激活".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.wft_order_edit_userstate).performClick();
		TestSupport.waitFor(() -> "账户已激活".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.store().user(TestSupport.MERCHANT).getString("enabled"));
	}

	@Test
	public void orderHistoryPagesAndShowsDetail() throws Exception {
		JSONArray orders = server.store().data.getJSONArray("orders");
		for (int i = 0; i < 8; i++) {
			// Each copy is a deep copy of the first order, made through toString. The copies get
			// orderId 100 to 107, orderNo SM20230000 to SM20230007 and times 2023-01-01 to
			// 2023-01-08.
			orders.put(new JSONObject(orders.getJSONObject(0).toString()).put("orderId", 100 + i).put("orderNo", "SM2023000" + i)
					.put("orderTime", "2023-01-0" + (i + 1) + " 10:00:00"));
		}
		OrderEditActivity form = form();
		// The history link is found by its string-resource text, not by an id.
		click(form.getWindow().getDecorView(), form.getString(R.string.order_history));
		Intent intent = shadowOf(form).getNextStartedActivity();
		OrderActivity history = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		PullToRefreshListView list = history.findViewById(R.id.wft_order_list);
		ListView rows = list.getRefreshableView();
		// The first page should hold 10 rows and 12 after a pull-up. The last row, index 11,
		// should be SM20230000, the copy with the earliest time.
		TestSupport.waitFor(() -> rowCount(rows) == 10);
		pullUp(list);
		TestSupport.waitFor(() -> rowCount(rows) == 12);
		assertEquals("SM20230000", text(rowView(rows, 11), R.id.wft_order_list_item_no));

		// Tapping the first row should open the detail of the store's order at index 3. The real
		// amount shows as ￥ followed by the double's Java text, e.g. 100.0 gives ￥100.0, and the
		// status shows 未支付.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> text(detail, R.id.wft_order_detail_no).length() > 0);
		JSONObject newest = orders.getJSONObject(3);
		assertEquals(newest.getString("orderNo"), text(detail, R.id.wft_order_detail_no));
		assertEquals("￥" + newest.getDouble("realAmount"), text(detail, R.id.wft_order_detail_real_amount));
		assertEquals("未支付", text(detail, R.id.wft_order_detail_status));
	}

	// ----------------------- helpers -----------------------

	static Intent formIntent() {
		// orderType 1 is the only extra the form gets in these tests.
		return new Intent(RuntimeEnvironment.getApplication(), OrderEditActivity.class).putExtra("orderType", "1");
	}

	/** 订单表单，等支付方式列表加载完 */
	static OrderEditActivity form() throws Exception {
		// Returns only once the channel list holds all four channels, so callers can pick
		// positions 0 to 3.
		OrderEditActivity form = Robolectric.buildActivity(OrderEditActivity.class, formIntent()).setup().get();
		ListView channels = form.findViewById(R.id.wft_order_edit_channel_list);
		TestSupport.waitFor(() -> channels.getAdapter().getCount() == 4);
		return form;
	}

	/** 选支付方式、填金额、有定位时下单，返回表单打开的下一个界面 */
	static Intent order(OrderEditActivity form, int channel, String amount) throws Exception {
		// The steps run in a user's order. locate() must come before the tap, since without a fix
		// the form stops with 获取位置失败. Peeking keeps the started intent queued until
		// getNextStartedActivity takes it.
		selectChannel(form, channel);
		((EditText) form.findViewById(R.id.wft_order_edit_amount)).setText(amount);
		locate();
		form.findViewById(R.id.wft_order_edit_btn).performClick();
		TestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return shadowOf(form).getNextStartedActivity();
	}

	static void selectChannel(OrderEditActivity form, int position) {
		ListView channels = form.findViewById(R.id.wft_order_edit_channel_list);
		// Passes no row view and uses the position as the id as well; the tests rely only on the
		// position.
		channels.performItemClick(null, position, position);
	}

	static void locate() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.93);
		fix.setTime(System.currentTimeMillis());
		// Enables GPS and sets a last known fix stamped with the current time, at the same
		// coordinates HomeTabTest uses.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Newest order, on the condition that the server appends each new order to the end of its
	 * orders array.
	 */
	JSONObject lastOrder() throws Exception {
		JSONArray orders = server.store().data.getJSONArray("orders");
		return orders.getJSONObject(orders.length() - 1);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Adapter counts include header and footer views, so both are subtracted to count data rows.
	 */
	static int rowCount(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/**
	 * Maps a data row to its adapter position past the headers, e.g. row 11 with one header is
	 * position 12, and builds a fresh view for it.
	 */
	static View rowView(ListView rows, int row) {
		return rows.getAdapter().getView(row + rows.getHeaderViewsCount(), null, rows);
	}

	/**
	 * The QR screens are expected to show a TransitionDrawable once the server's image has loaded.
	 */
	private static void waitForImage(Activity a) throws Exception {
		ImageView qrcode = a.findViewById(R.id.id_pay_qrcode);
		TestSupport.waitFor(() -> qrcode.getDrawable() instanceof TransitionDrawable);
	}

	/**
	 * Depth-first search for a TextView whose full text matches. It clicks the first one found and
	 * returns performClick's result, or false when nothing matches.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** 手指在列表上一下下向上拖：先把列表拖到底，再拉过底部松开 */
	private static void pullUp(PullToRefreshListView list) {
		// Makes up to five drags and stops once the list reports refreshing. Each drag starts 10
		// px above the bottom, moves up 20 px every 100 ms for 20 steps, 400 px in all, and lifts
		// at t + 2100 ms. Idling the main looper runs what the gesture posted before the next
		// check.
		for (int drag = 0; drag < 5 && !list.isRefreshing(); drag++) {
			long t = SystemClock.uptimeMillis();
			float x = list.getWidth() / 2f;
			float y = list.getHeight() - 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 20; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y - 400, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** 像浏览器提交表单：POST，跟随跳转，返回最后停留的地址 */
	private static String browsePost(String url) throws Exception {
		// Opening and closing the output stream sends the POST with an empty body. Reading the
		// whole response lets HttpURLConnection follow redirects, which it does by default, so
		// getURL gives the final address.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		c.getInputStream().readAllBytes();
		return c.getURL().toString();
	}
}
