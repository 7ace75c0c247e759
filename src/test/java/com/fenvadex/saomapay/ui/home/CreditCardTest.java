/*
 * Tests the quick-pay card flow. An order form, given 2 and 800, leads to the card list. There,
 * cards are added through the edit form and bank picker, deleted after a confirm dialog, or picked
 * to place an order that the confirm screen pays once the SMS code matches. Results pass between
 * screens through receiveResult, and the server's store is read to check what was saved. The row
 * and text helpers come from OrderTest.
 */
package com.fenvadex.saomapay.ui.home;

import static com.fenvadex.saomapay.ui.home.OrderTest.rowCount;
import static com.fenvadex.saomapay.ui.home.OrderTest.rowView;
import static com.fenvadex.saomapay.ui.home.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.ui.home.creditcard.CreditCardBankActivity;
import com.fenvadex.saomapay.ui.home.creditcard.CreditCardEditActivity;
import com.fenvadex.saomapay.ui.home.creditcard.CreditCardsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

	/**
	 * Set in setUp; tests read stored cards, orders, SMS codes and balances through it and swap
	 * the payment processor.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
	}

	@Test
	public void quickPayListsAddsAndDeletesCards() throws Exception {
		CreditCardsActivity cards = cards();
		ListView rows = rows(cards);
		assertEquals("招商银行", text(rowView(rows, 0), R.id.wft_credit_card_bank));
		// The stored card number is masked to its first and last four digits, grouped in fours.
		assertEquals("6225 **** **** 6789", text(rowView(rows, 0), R.id.wft_credit_card_no));

		cards.findViewById(R.id.wft_credit_card_edit_btn_submit).performClick();
		Intent add = shadowOf(cards).getNextStartedActivity();
		CreditCardEditActivity edit = Robolectric.buildActivity(CreditCardEditActivity.class, add).setup().get();
		assertEquals(TestSupport.MERCHANT, text(edit, R.id.wft_credit_card_edit_mobile));
		pickBank(edit, 1);
		assertEquals("中国工商银行", text(edit, R.id.wft_credit_card_edit_bank));
		edit.findViewById(R.id.wft_credit_card_edit_btn_more).performClick();
		Intent sample = shadowOf(edit).getNextStartedActivity();
		assertEquals(CardSampleActivity.class.getName(), sample.getComponent().getClassName());
		Robolectric.buildActivity(CardSampleActivity.class, sample).setup();
		// Card 6222020200112233 with month 6, year 29 and CVV 456; after saving, the list holds
		// this card and the stored one.
		fill(edit, "6222020200112233", "6", "29", "456");
		edit.findViewById(R.id.wft_credit_card_edit_btn_submit).performClick();
		TestSupport.waitFor(edit::isFinishing);
		assertEquals("信用卡添加成功", ShadowToast.getTextOfLatestToast());
		// The list reloads only when handed the edit form's result code, and then shows two rows.
		shadowOf(cards).receiveResult(add, shadowOf(edit).getResultCode(), null);
		TestSupport.waitFor(() -> rowCount(rows) == 2);

		// Row 0 is still the 招商银行 card, as the dialog text confirms; after confirming, only the
		// new card remains, both in the list and in the store.
		rowView(rows, 0).findViewById(R.id.wft_credit_card_btn_del).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定删除招商银行（6225 **** **** 6789）信用卡？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "信用卡删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rowCount(rows));
		assertEquals("6222 **** **** 2233", text(rowView(rows, 0), R.id.wft_credit_card_no));
		JSONArray stored = server.store().data.getJSONArray("creditCards");
		assertEquals(1, stored.length());
		assertEquals("6222020200112233", stored.getJSONObject(0).getString("cardNo"));
	}

	@Test
	public void cardFormChecksFieldsAndShowsServerRefusal() throws Exception {
		CreditCardEditActivity edit = Robolectric.buildActivity(CreditCardEditActivity.class).setup().get();
		// These are the expected toasts in the order the form checks its fields: bank, card
		// number, mobile, month, year, CVV. Two of them come from string resources.
		String[] toasts = {"请选择银行", "请填写银行卡号", edit.getString(R.string.wft_credit_card_edit_mobile_hint), "请填写月份", "请填写年份",
				edit.getString(R.string.wft_credit_card_edit_cvv_hint)};
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_mobile)).setText("");
		// The prefilled mobile was cleared above so the mobile check can be reached. Each later
		// step fills the field the last toast named, and the next toast is checked.
		submit(edit, toasts[0]);
		pickBank(edit, 0);
		submit(edit, toasts[1]);
		fill(edit, "1234", "", "", "");
		submit(edit, toasts[2]);
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_mobile)).setText(TestSupport.MERCHANT);
		submit(edit, toasts[3]);
		fill(edit, "1234", "13", "", "");
		// The month field keeps only "1" of the "13" typed into it.
		assertEquals("1", text(edit, R.id.wft_credit_card_edit_month));
		submit(edit, toasts[4]);
		fill(edit, "1234", "1", "29", "");
		submit(edit, toasts[5]);
		fill(edit, "1234", "1", "29", "123");
		// With every field filled the local checks pass, and the server refuses card number 1234
		// with a format error, so the form stays open.
		edit.findViewById(R.id.wft_credit_card_edit_btn_submit).performClick();
		TestSupport.waitFor(() -> "信用卡号格式错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void pickedCardPlacesOrderConfirmedBySmsCode() throws Exception {
		CreditCardsActivity cards = cards();
		ListView rows = rows(cards);
		// Clicking the first card creates an order on the server before the confirm screen starts,
		// so the latest stored order carries the intent's orderNo and creditCardId 1.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		TestSupport.waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
		Intent confirmIntent = shadowOf(cards).getNextStartedActivity();
		JSONArray orders = server.store().data.getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals(order.getString("orderNo"), confirmIntent.getStringExtra("orderNo"));
		assertEquals(1, order.getInt("creditCardId"));

		OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent).setup().get();
		assertEquals("6225 **** **** 6789", text(confirm, R.id.id_order_confirm_bank_no));
		assertEquals("800.0元", text(confirm, R.id.id_order_confirm_amount));
		assertFalse(confirm.findViewById(R.id.id_btn).isEnabled());
		String code = server.store().smsCode(TestSupport.MERCHANT);
		EditText codeEt = confirm.findViewById(R.id.id_order_confirm_code);
		// The store hands out the code sent to the merchant; prefixing "x" makes the first attempt
		// fail with 验证码错误.
		codeEt.setText("x" + code);
		confirm.findViewById(R.id.id_btn).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		codeEt.setText(code);
		confirm.findViewById(R.id.id_btn).performClick();
		TestSupport.waitFor(() -> "支付未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		// With the right code the order stays unpaid, status "0", under the server's current
		// processor; setPaymentProcessor(o -> true) lets the next attempt pay.
		assertEquals("0", order.getString("status"));

		server.setPaymentProcessor(o -> true);
		confirm.findViewById(R.id.id_btn).performClick();
		TestSupport.waitFor(confirm::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order.getString("status"));
		// Paying the 800 order raises the balance by 795.2, from 1280.5 to 2075.7.
		assertEquals(1280.5 + 795.2, server.store().user(TestSupport.MERCHANT).getDouble("userBalance"), 0.001);
		shadowOf(cards).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
		// Handing the confirm screen's result back finishes the card list with RESULT_OK in turn.
		assertTrue(cards.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
	}

	/** 快捷支付：订单表单转到信用卡列表，等卡加载完 */
	private CreditCardsActivity cards() throws Exception {
		// OrderTest.order returns the intent the form starts, and that intent must target the card
		// list.
		Intent intent = OrderTest.order(OrderTest.form(), 2, "800");
		assertEquals(CreditCardsActivity.class.getName(), intent.getComponent().getClassName());
		CreditCardsActivity cards = Robolectric.buildActivity(CreditCardsActivity.class, intent).setup().get();
		// Waits for the one stored card to load so callers can read row 0 at once.
		TestSupport.waitFor(() -> rowCount(rows(cards)) == 1);
		return cards;
	}

	private static ListView rows(CreditCardsActivity cards) {
		return ((PullToRefreshListView) cards.findViewById(R.id.id_listview)).getRefreshableView();
	}

	/**
	 * Opens the bank picker from the form and waits for its four banks. It picks one by position
	 * and hands the picker's result intent back to the form; position 1 gives 中国工商银行.
	 */
	private static void pickBank(CreditCardEditActivity edit, int position) throws Exception {
		edit.findViewById(R.id.wft_credit_card_edit_bank).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		CreditCardBankActivity banks = Robolectric.buildActivity(CreditCardBankActivity.class, pick).setup().get();
		ListView list = banks.findViewById(R.id.wft_bank_name_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
		list.performItemClick(null, position, position);
		assertTrue(banks.isFinishing());
		shadowOf(edit).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
	}

	private static void fill(CreditCardEditActivity edit, String cardNo, String month, String year, String cvv) {
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_bank_no)).setText(cardNo);
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_month)).setText(month);
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_year)).setText(year);
		((EditText) edit.findViewById(R.id.wft_credit_card_edit_cvv)).setText(cvv);
	}

	/**
	 * Asserts straight after the click, so each expected toast must come from a local check with
	 * no server round trip.
	 */
	private static void submit(CreditCardEditActivity edit, String toast) {
		edit.findViewById(R.id.wft_credit_card_edit_btn_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
