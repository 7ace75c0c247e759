/*
 * Robolectric tests of account registration: one test fills the registration form, gets a
 * text-message code and signs in with the new account, and the other walks the form's checks one
 * message at a time. The form, the rule screen, the pickers and the login screen are driven
 * through shadows. A picker is started from the intent the form recorded, and pick hands its
 * result back by hand. The backend store from TestSupport.server() is read for the code sent to
 * MOBILE and for whether a user was created. Province, city and district must be picked in that
 * order.
 */
package com.fenvadex.saomapay.ui.user;

import static com.fenvadex.saomapay.ui.user.AccountTest.click;
import static com.fenvadex.saomapay.ui.user.AccountTest.clickFor;
import static com.fenvadex.saomapay.ui.user.AccountTest.settle;
import static com.fenvadex.saomapay.ui.user.AccountTest.start;
import static com.fenvadex.saomapay.ui.user.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.domain.db.UserDb;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Registering an account from the login screen, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Mobile for the new account; both tests expect the store to hold no user under it until the
	 * form goes through, and code() always types the code sent to this number.
	 */
	private static final String MOBILE = "13700137000";

	private Store store;

	@Before
	public void setUp() throws Exception {
		// Read before each test so the helpers and assertions use the store of the current
		// backend.
		store = TestSupport.server().store();
	}

	/** Taps the field, picks the named row in the list screen it opens and hands the choice back. */
	private static void pick(Activity register, int field, Class<? extends Activity> type, int list, String name) throws Exception {
		click(register, field);
		// getNextStartedActivityForResult takes the recorded request, and receiveResult later
		// looks the request up by this same Intent, so it is kept and passed back unchanged.
		Intent intent = shadowOf(register).getNextStartedActivityForResult().intent;
		Activity picker = start(type, intent);
		ListView listView = picker.findViewById(list);
		// Rows arrive asynchronously, so wait until the adapter holds at least one before
		// searching.
		TestSupport.waitFor(() -> listView.getAdapter().getCount() > 0);
		int position = 0;
		// Renders each row with getView and compares its name text; the loop has no upper bound,
		// so it relies on the name being in the list.
		while (!name.equals(((TextView) listView.getAdapter().getView(position, null, listView).findViewById(nameView(list))).getText().toString())) {
			position++;
		}
		listView.performItemClick(null, position, position);
		// A row click should end the picker with its result already set.
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the form as Android would on return, so
		// the form's onActivityResult fills the field.
		shadowOf(register).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(name, ((TextView) register.findViewById(field)).getText().toString());
	}

	/**
	 * Province rows keep their name in a different view from the rows of wft_city_list, which
	 * DistrictActivity also uses.
	 */
	private static int nameView(int list) {
		return list == R.id.wft_province_list ? R.id.wft_province_item_name : R.id.wft_city_item_name;
	}

	/** Gets a code for the mobile typed and types it in. */
	private void code(RegisterSecondActivity register) throws Exception {
		click(register, R.id.wft_register_validecode_btn);
		settle();
		TextView btn = register.findViewById(R.id.wft_register_validecode_btn);
		// A successful request disables the button and makes it show 剩余, the seconds left and 秒.
		assertTrue(!btn.isEnabled() && btn.getText().toString().matches("剩余\\d+秒"));
		// Always types the code the store sent to MOBILE, so the username field must already hold
		// MOBILE.
		type(register, R.id.wft_register_validecode, store.smsCode(MOBILE));
	}

	@Test
	public void registersAnAccount() throws Exception {
		// the code is asked for on an earlier visit to the form; the one sent to the phone still counts
		RegisterSecondActivity earlier = Robolectric.buildActivity(RegisterSecondActivity.class).setup().get();
		type(earlier, R.id.wft_register_username, MOBILE);
		code(earlier);
		earlier.finish();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.wft_to_register);
		// The login screen's register link opens the form, which is started here from the intent
		// the login screen recorded.
		RegisterSecondActivity register = start(RegisterSecondActivity.class, shadowOf(login).getNextStartedActivity());

		click(register, R.id.wft_register_rule);
		RuleActivity rule = start(RuleActivity.class, shadowOf(register).getNextStartedActivity());
		TextView terms = rule.findViewById(R.id.wft_rule_content);
		// The terms load asynchronously, so wait for a known sentence of them.
		TestSupport.waitFor(() -> terms.getText().toString().contains("使用本应用即表示同意本协议"));

		type(register, R.id.wft_register_username, MOBILE);
		type(register, R.id.wft_register_pwd, "secret1");
		type(register, R.id.wft_register_pwd2, "secret1");
		// The referee is the existing merchant account from TestSupport.
		type(register, R.id.wft_register_referee_username, TestSupport.MERCHANT);
		type(register, R.id.wft_register_companyname, "新开小店");
		pick(register, R.id.wft_register_provincename, ProvinceActivity.class, R.id.wft_province_list, "浙江省");
		pick(register, R.id.wft_register_cityname, CityActivity.class, R.id.wft_city_list, "杭州市");
		pick(register, R.id.wft_register_districtname, DistrictActivity.class, R.id.wft_city_list, "滨江区");
		type(register, R.id.wft_register_company_address, "江南大道6号");
		// the server checks the code against the one it sent to the phone
		type(register, R.id.wft_register_validecode, store.smsCode(MOBILE) + "0");
		clickFor(register, R.id.wft_register_btn, "验证码错误");
		// A refused code creates no user.
		assertNull(store.user(MOBILE));
		type(register, R.id.wft_register_validecode, store.smsCode(MOBILE));
		click(register, R.id.wft_register_btn);
		// Registration finishes asynchronously; wait until the next started activity is
		// RegisterThreeActivity before taking it.
		TestSupport.waitFor(() -> RegisterThreeActivity.class.getName().equals(shadowOf(register).peekNextStartedActivity().getComponent().getClassName()));
		RegisterThreeActivity done = start(RegisterThreeActivity.class, shadowOf(register).getNextStartedActivity());

		JSONObject user = store.user(MOBILE);
		assertEquals("secret1", user.optString("password"));
		assertEquals(TestSupport.MERCHANT, user.optString("refereeUserName"));
		// Five fields joined with | are checked in one assertion, so a mismatch shows all of them
		// side by side.
		assertEquals("新开小店|浙江省|杭州市|滨江区|江南大道6号", user.optString("companyName") + "|" + user.optString("provinceName") + "|"
				+ user.optString("cityName") + "|" + user.optString("districtName") + "|" + user.optString("companyAddress"));

		click(done, R.id.wft_register_complete_btn);
		Intent toLogin = shadowOf(done).getNextStartedActivity();
		// Completing goes back to the login screen with FLAG_ACTIVITY_CLEAR_TOP, which closes the
		// registration screens above an existing login.
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The first login activity is reused rather than started from toLogin.
		type(login, R.id.wft_login_mobile, MOBILE);
		type(login, R.id.wft_login_password, "secret1");
		clickFor(login, R.id.wft_login_btn, "登录成功");
		// A successful login saves the user, and UserDb.find() returns it with the new mobile as
		// user name.
		assertEquals(MOBILE, new UserDb(RuntimeEnvironment.getApplication()).find().getUserName());
	}

	/**
	 * Each step fixes one field and the next press shows the next check, so the expected messages
	 * follow the form's own order of checks.
	 */
	@Test
	public void registerFormChecks() throws Exception {
		RegisterSecondActivity register = Robolectric.buildActivity(RegisterSecondActivity.class).setup().get();
		TextView codeBtn = register.findViewById(R.id.wft_register_validecode_btn);
		int btn = R.id.wft_register_btn;
		// With no username, both the code button and the register button refuse.
		clickFor(register, R.id.wft_register_validecode_btn, "请填写用户名");
		clickFor(register, btn, "请填写用户名");
		// A ten-digit number fails the mobile check on both buttons.
		type(register, R.id.wft_register_username, "2370013700");
		clickFor(register, R.id.wft_register_validecode_btn, "手机号错误");
		clickFor(register, btn, "手机号错误");
		// a mobile already registered: the server refuses the code and the button comes back
		type(register, R.id.wft_register_username, TestSupport.MERCHANT);
		clickFor(register, R.id.wft_register_validecode_btn, "该手机号已注册");
		// The refusal arrives asynchronously, so wait for the button to be enabled before going
		// on.
		TestSupport.waitFor(() -> codeBtn.isEnabled());
		type(register, R.id.wft_register_username, MOBILE);
		clickFor(register, btn, "请填写密码");
		type(register, R.id.wft_register_pwd, "abc12");
		// abc12 has five characters, one short of the six required; abc123 next has six and
		// passes.
		clickFor(register, btn, "密码至少6位数");
		type(register, R.id.wft_register_pwd, "abc123");
		clickFor(register, btn, "请填写确认密码");
		type(register, R.id.wft_register_pwd2, "abc124");
		// The confirmation must equal the password exactly.
		clickFor(register, btn, "密码不一致");
		type(register, R.id.wft_register_pwd2, "abc123");
		clickFor(register, btn, "请填写验证码");
		// The username now holds MOBILE, as code() requires.
		code(register);
		// the button counts down a second at a time and comes back when the count has run out
		shadowOf(Looper.getMainLooper()).idle();
		// Strips every non-digit to get the seconds left: 剩余60秒 gives 60, and the next check then
		// expects 剩余59秒.
		int left = Integer.parseInt(codeBtn.getText().toString().replaceAll("\\D", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余" + (left - 1) + "秒", codeBtn.getText().toString());
		// 61 more seconds is expected to outlast the count, after which the button is enabled and
		// shows its first text again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(codeBtn.isEnabled());
		assertEquals("获取验证码", codeBtn.getText().toString());
		type(register, R.id.wft_register_referee_username, "1380013800");
		clickFor(register, btn, "推荐人手机号错误");
		// An empty referee passes, so the field is optional.
		type(register, R.id.wft_register_referee_username, "");
		clickFor(register, btn, "请输入商户名称");
		type(register, R.id.wft_register_companyname, "新开小店");
		clickFor(register, btn, "请选择省份");
		// The city picker refuses until a province is chosen, and the district picker refuses
		// until a city is.
		clickFor(register, R.id.wft_register_cityname, "请选择省份");
		clickFor(register, R.id.wft_register_districtname, "请选择城市");
		pick(register, R.id.wft_register_provincename, ProvinceActivity.class, R.id.wft_province_list, "北京市");
		clickFor(register, btn, "请选择城市");
		// 北京市 names both the province row and the city row.
		pick(register, R.id.wft_register_cityname, CityActivity.class, R.id.wft_city_list, "北京市");
		clickFor(register, btn, "请选择区县");
		pick(register, R.id.wft_register_districtname, DistrictActivity.class, R.id.wft_city_list, "海淀区");
		clickFor(register, btn, "请输入商户详细地址");
		// a new province clears the city and district chosen before
		pick(register, R.id.wft_register_provincename, ProvinceActivity.class, R.id.wft_province_list, "广东省");
		assertEquals("", ((TextView) register.findViewById(R.id.wft_register_districtname)).getText().toString());
		// The register press asks for a city again, so the city was cleared too.
		clickFor(register, btn, "请选择城市");
		// None of the refused presses created a user.
		assertNull(store.user(MOBILE));
	}
}
