/*
 * Robolectric tests of the bank-card edit screen. It loads a user's saved card from the backend,
 * takes fields typed or chosen through the bank, province and city pickers, and saves to the
 * store, whose change a reopened screen shows. The second test walks the form's checks in order
 * for a verified user with no card, ending with a refusal that comes from the server. Picking,
 * typing and toast checks come from the RealNameTest and AccountTest helpers.
 */
package com.fenvadex.saomapay.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyBankCardTest {

	/**
	 * The order here is the order of the words in shown's string: name, card number, bank,
	 * province, city, branch.
	 */
	private static final int[] FIELDS = {R.id.wft_modify_bank_card_name, R.id.wft_modify_bank_card_no, R.id.wft_modify_bank_card_bankname,
			R.id.wft_modify_bank_card_province, R.id.wft_modify_bank_card_city, R.id.wft_modify_bank_card_site_address};
	private static final int SAVE = R.id.wft_modify_bank_card_btn;

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/**
	 * Waits until the name field has text, so the server's answer has been applied before the test
	 * reads the fields.
	 */
	private static ModifyBankCardActivity open(Intent intent) throws Exception {
		ModifyBankCardActivity activity = Robolectric.buildActivity(ModifyBankCardActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.wft_modify_bank_card_name)).length() > 0);
		return activity;
	}

	/**
	 * Joins the six field texts, each after one space, then drops the leading space. Empty fields
	 * leave runs of spaces: one filled name and five empty fields give the name followed by five
	 * spaces.
	 */
	private static String shown(ModifyBankCardActivity activity) {
		String out = "";
		for (int field : FIELDS) {
			out += " " + RealNameTest.text(activity, field);
		}
		return out.substring(1);
	}

	@Test
	public void editsTheCardAndLoadsTheChange() throws Exception {
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		// This one intent is reused to open the screen twice, before and after the save.
		Intent intent = RealNameTest.fromUserTab(R.id.wft_user_bank_card_layout);
		ModifyBankCardActivity activity = open(intent);
		assertEquals("张三 6222021234567890123 中国工商银行 广东省 深圳市 深圳南山支行", shown(activity));
		AccountTest.type(activity, R.id.wft_modify_bank_card_no, "6217000000000000002");
		// Rows 1, 1 and 0 of the bank, province and city pickers give the values the last
		// assertion expects.
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_bankname_btn, BankNameActivity.class, 1);
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_province_btn, ProvinceActivity.class, 1);
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_city_btn, CityActivity.class, 0);
		AccountTest.type(activity, R.id.wft_modify_bank_card_site_address, "朝阳支行");
		activity.findViewById(SAVE).performClick();
		// A successful save finishes the screen. The province is checked in the store's bankCard
		// record as well as on screen.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("银行卡保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市", server.store().user(TestSupport.MERCHANT).getJSONObject("bankCard").optString("provinceName"));
		// A fresh screen from the same intent loads the saved change back from the server.
		assertEquals("张三 6217000000000000002 中国建设银行 北京市 北京市 朝阳支行", shown(open(intent)));
	}

	@Test
	public void theFormChecksEachFieldInTurn() throws Exception {
		// verified, but no card saved yet: only the account name comes from the server
		TestSupport.loginAs("13900139001", "2");
		// Opened with no intent at all.
		ModifyBankCardActivity activity = open(null);
		// For this user only the account name is filled; the other five fields are empty.
		assertEquals("李四     ", shown(activity));
		RealNameTest.submitSays(activity, SAVE, "请填写银行卡号");
		AccountTest.type(activity, R.id.wft_modify_bank_card_no, "62170000");
		RealNameTest.submitSays(activity, SAVE, "请填写银行名称");
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_bankname_btn, BankNameActivity.class, 0);
		RealNameTest.submitSays(activity, SAVE, "请选择开户银行省份");
		// The city button refuses to open its picker until a province is chosen.
		RealNameTest.submitSays(activity, R.id.wft_modify_bank_card_city_btn, "请先选择省份");
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_province_btn, ProvinceActivity.class, 0);
		RealNameTest.submitSays(activity, SAVE, "请选择开户银行城市");
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_city_btn, CityActivity.class, 0);
		// Choosing another province empties the city picked for the old one, so the city check
		// fires again.
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_province_btn, ProvinceActivity.class, 2);
		assertEquals("", RealNameTest.text(activity, R.id.wft_modify_bank_card_city));
		RealNameTest.submitSays(activity, SAVE, "请选择开户银行城市");
		RealNameTest.pick(activity, R.id.wft_modify_bank_card_city_btn, CityActivity.class, 0);
		RealNameTest.submitSays(activity, SAVE, "请选择开户银行支行");
		AccountTest.type(activity, R.id.wft_modify_bank_card_site_address, "西湖支行");
		// the server refuses the short card number; the screen stays
		RealNameTest.submitSays(activity, SAVE, "银行卡号格式错误");
		// The refused save created no bankCard record in the store.
		assertEquals(null, server.store().user("13900139001").optJSONObject("bankCard"));
	}
}
