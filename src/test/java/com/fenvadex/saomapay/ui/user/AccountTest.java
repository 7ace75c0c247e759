/*
 * Robolectric tests of account flows against the test backend. Screens are driven by clicking
 * views. The started intent is built into a real activity by start. For screens started for a
 * result, deliver hands the finished screen's result code and intent back to MainActivity so the
 * user tab can refresh. Outcomes are checked in three places: the latest toast, the user saved on
 * the device through UserDb, and the backend Store's user record. The static helpers type, click,
 * toast, clickFor, settle and start are shared with the bank-card and real-name tests.
 */
package com.fenvadex.saomapay.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fenvadex.saomapay.MainActivity;
import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.domain.db.UserDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Log in, the user tab, account details, log out, forgotten and changed password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The backend store. Its user records are changed to steer the server and read to check what a
	 * request saved.
	 */
	private Store store;
	/**
	 * Reads the user saved on the device. find() returning null is how these tests tell that
	 * nobody is logged in.
	 */
	private UserDb userDb;

	@Before
	public void setUp() throws Exception {
		store = TestSupport.server().store();
		userDb = new UserDb(RuntimeEnvironment.getApplication());
	}

	/**
	 * Sets the text directly, without key events, so any listener that reacts only to typing is
	 * not exercised.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits until the toast says what is expected. */
	static void clickFor(Activity a, int id, String expected) throws Exception {
		// Reset first, so a toast left over from an earlier step with the same text cannot end the
		// wait.
		ShadowToast.reset();
		click(a, id);
		TestSupport.waitFor(() -> expected.equals(toast()));
	}

	/** Waits until every request sent has been answered and its answer handled. */
	static void settle() throws Exception {
		// Polls every live thread by name, and ends once no thread named HttpUtils is alive. The
		// always-true wait after it is made only for what waitFor does before checking.
		TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
		TestSupport.waitFor(() -> true);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Asserting the target class first makes a wrong navigation fail with a clear message
		// instead of building the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Set by userTab. openFromTab and deliver read it, so a test must call userTab before either
	 * of them.
	 */
	private MainActivity main;

	/** MainActivity with the user tab shown; returns the tab's root view. */
	private View userTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.wft_tab_user);
		TestSupport.waitFor(() -> true);
		// The tab's fragment is found by type among the attached fragments. If no UserFragment is
		// attached, the test fails with "no user tab".
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserFragment) {
				return ((UserFragment) f).getView();
			}
		}
		throw new AssertionError("no user tab");
	}

	/** Clicks a view of the user tab and runs the screen it opens for a result. */
	private <T extends Activity> T openFromTab(View tab, int id, Class<T> type) {
		tab.findViewById(id).performClick();
		// peek, not get, leaves the started-for-result record in the queue. deliver later takes it
		// with getNextStartedActivityForResult and passes the same request intent back.
		return start(type, shadowOf(main).peekNextStartedActivityForResult().intent);
	}

	/** Hands the finished screen's result back to MainActivity (and so to the tab). */
	private void deliver(Activity done) throws Exception {
		// Only a finishing screen has a final result to hand back. A screen that stayed open fails
		// here.
		assertTrue(done.isFinishing());
		// receiveResult pairs the original request intent with the finished screen's result code
		// and data, as MainActivity would get them from the system.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		TestSupport.waitFor(() -> true);
	}

	private static boolean shown(View tab, int id) {
		return tab.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Resets toasts and waits for any toast, not a particular one, so each caller asserts which
	 * message came.
	 */
	private static LoginActivity login(LoginActivity login, String userName, String password) throws Exception {
		type(login, R.id.wft_login_mobile, userName);
		type(login, R.id.wft_login_password, password);
		ShadowToast.reset();
		click(login, R.id.wft_login_btn);
		TestSupport.waitFor(() -> toast() != null);
		return login;
	}

	@Test
	public void logInFromTheUserTab() throws Exception {
		View tab = userTab();
		assertTrue(shown(tab, R.id.wft_user_loginot_layout));
		assertTrue(!shown(tab, R.id.wft_user_logout));
		// Clears earlier broadcasts, so the bind check below sees only those sent during this
		// login.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		LoginActivity login = login(openFromTab(tab, R.id.wft_user_to_login, LoginActivity.class), "13900139002", TestSupport.PASSWORD);
		assertEquals("登录成功", toast());
		User user = userDb.find();
		assertEquals("13900139002", user.getUserName());
		assertEquals(TestSupport.PASSWORD, user.getPassword());
		boolean pushStarted = false;
		// Any bind-action broadcast since the clear counts. The loop ORs the matches instead of
		// stopping at the first one.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			pushStarted |= PushMessageReceiver.ACTION_BIND.equals(sent.getAction());
		}
		assertTrue("push work started", pushStarted);

		// The tab switches to the logged-in layout only after the login screen's result is handed
		// back.
		deliver(login);
		assertTrue(shown(tab, R.id.wft_user_logined_layout));
		assertTrue(!shown(tab, R.id.wft_user_loginot_layout));
		assertEquals("13900139002", text(tab, R.id.wft_user_name));
		// A newly logged-in user without a passed check shows the not-verified mark, and the
		// bank-card row stays hidden.
		assertTrue(shown(tab, R.id.wft_user_no_check));
		assertTrue(!shown(tab, R.id.wft_user_bank_card_layout));

		// the server passes the real-name check: tapping the "not verified" mark asks again
		store.user("13900139002").put("certStatus", "2");
		tab.findViewById(R.id.wft_user_no_check).performClick();
		TestSupport.waitFor(() -> !shown(tab, R.id.wft_user_no_check));
		assertTrue(shown(tab, R.id.wft_user_bank_card_layout));
		// The refreshed status is written to the device copy too, not only shown.
		assertEquals("2", userDb.find().getChecked());
	}

	@Test
	public void logInFromAHomeIcon() throws Exception {
		View tab = userTab();
		click(main, R.id.wft_tab_home);
		// With nobody logged in, the home icon toasts a login prompt and starts LoginActivity. The
		// test takes it from the plain started-activity queue, and no result is handed back.
		clickFor(main, R.id.wft_home_icon3, "请登录");
		login(start(LoginActivity.class, shadowOf(main).getNextStartedActivity()), TestSupport.MERCHANT, TestSupport.PASSWORD);
		assertEquals("登录成功", toast());
		// the user tab shows the stored user when it is shown again
		click(main, R.id.wft_tab_user);
		TestSupport.waitFor(() -> true);
		assertTrue(shown(tab, R.id.wft_user_logined_layout));
		assertEquals(TestSupport.MERCHANT, text(tab, R.id.wft_user_name));
		assertTrue(shown(tab, R.id.wft_user_bank_card_layout));
	}

	@Test
	public void loginChecksAndWrongPassword() throws Exception {
		// Built directly, with no MainActivity behind it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The button checks fields in order: an empty user name first, then an empty password, and
		// only then does it ask the server.
		clickFor(login, R.id.wft_login_btn, "请输入用户名");
		type(login, R.id.wft_login_mobile, TestSupport.MERCHANT);
		clickFor(login, R.id.wft_login_btn, "请输入密码");
		login(login, TestSupport.MERCHANT, "wrong123");
		assertEquals("用户名或密码错误", toast());
		// A wrong password saves no user and leaves the login screen open.
		assertNull(userDb.find());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void accountDetailsAreRefreshedBySilentLogin() throws Exception {
		// Starts logged in with the cert status given as the second argument, here "2".
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		View tab = userTab();
		UserDetailActivity detail = openFromTab(tab, R.id.wft_user_acount, UserDetailActivity.class);
		assertEquals(TestSupport.MERCHANT, text(detail.getWindow().getDecorView(), R.id.wft_userdetail_username));
		// The username is shown at once, but the real name appears only when the server's answer
		// arrives, hence the wait.
		TestSupport.waitFor(() -> "张三".equals(text(detail.getWindow().getDecorView(), R.id.wft_userdetail_truename)));
		View root = detail.getWindow().getDecorView();
		assertEquals("440301199001011234", text(root, R.id.wft_userdetail_certnum));
		assertEquals("正常", text(root, R.id.wft_userdetail_enabled));
		assertEquals("1280.5", text(root, R.id.wft_userdetail_balance));
		assertEquals("张三", userDb.find().getTrueName());
		// The refresh stores the server's details and keeps the saved password.
		assertEquals(TestSupport.PASSWORD, userDb.find().getPassword());
	}

	@Test
	public void logOutFromTheUserTab() throws Exception {
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		View tab = userTab();
		assertTrue(shown(tab, R.id.wft_user_logined_layout));
		tab.findViewById(R.id.wft_user_logout).performClick();
		// The latest alert dialog is taken as the logout confirm, and its message is checked
		// before it is accepted.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		// Accepting clears the saved user, toasts, and puts the tab back to the logged-out layout.
		assertNull(userDb.find());
		assertEquals("退出登录成功", toast());
		assertTrue(shown(tab, R.id.wft_user_loginot_layout));
		assertTrue(!shown(tab, R.id.wft_user_logout));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.wft_to_findpwd);
		FindPwdActivity asked = start(FindPwdActivity.class, shadowOf(login).getNextStartedActivity());
		type(asked, R.id.wft_findpwd_mobile, "13900139002");
		// settle waits until the send-code request is answered, so the store holds a code for this
		// number before the screen is closed.
		click(asked, R.id.wft_findpwd_valide_code_btn);
		settle();
		asked.finish();
		// the code sent to the phone still counts when the user comes back to the screen
		click(login, R.id.wft_to_findpwd);
		FindPwdActivity find = start(FindPwdActivity.class, shadowOf(login).getNextStartedActivity());
		type(find, R.id.wft_findpwd_mobile, "13900139002");
		// The code read back from the store is the one sent from the first, now closed, screen.
		type(find, R.id.wft_findpwd_valide_code, store.smsCode("13900139002"));
		type(find, R.id.wft_findpwd_pwd, "newpass99");
		type(find, R.id.wft_findpwd_pwd2, "newpass99");
		clickFor(find, R.id.wft_findpwd_btn, "密码重置成功");
		// A successful reset finishes the screen, and the store now holds the new password.
		assertTrue(find.isFinishing());
		assertEquals("newpass99", store.user("13900139002").optString("password"));

		// The still-open LoginActivity is reused to log in with the new password.
		login(login, "13900139002", "newpass99");
		assertEquals("登录成功", toast());
		assertEquals("13900139002", userDb.find().getUserName());
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		TextView codeBtn = find.findViewById(R.id.wft_findpwd_valide_code_btn);
		clickFor(find, R.id.wft_findpwd_valide_code_btn, "请填写手机号码");
		clickFor(find, R.id.wft_findpwd_btn, "请填写手机号码");
		// The number has ten digits, so the code button refuses it as a bad number. The submit
		// button still reports each empty field first.
		type(find, R.id.wft_findpwd_mobile, "1390013900");
		clickFor(find, R.id.wft_findpwd_valide_code_btn, "手机号错误");
		clickFor(find, R.id.wft_findpwd_btn, "请填写验证码");
		type(find, R.id.wft_findpwd_valide_code, "123456");
		clickFor(find, R.id.wft_findpwd_btn, "请填写新密码");
		type(find, R.id.wft_findpwd_pwd, "abcdef");
		clickFor(find, R.id.wft_findpwd_btn, "请再次填写新密码");
		type(find, R.id.wft_findpwd_pwd2, "abcdeg");
		// With every field filled, the bad number is reported before the mismatch between the two
		// new passwords.
		clickFor(find, R.id.wft_findpwd_btn, "手机号错误");
		// an unregistered mobile: the server refuses the code and the button comes back
		type(find, R.id.wft_findpwd_mobile, "13700137000");
		clickFor(find, R.id.wft_findpwd_valide_code_btn, "该手机号未注册");
		// After the server refuses, the code button is enabled again, so another number can be
		// tried.
		TestSupport.waitFor(() -> codeBtn.isEnabled());
		type(find, R.id.wft_findpwd_mobile, "13900139002");
		click(find, R.id.wft_findpwd_valide_code_btn);
		settle();
		// After a successful send, the button stays disabled and shows a seconds countdown,
		// matched by the regex rather than an exact count.
		assertTrue(!codeBtn.isEnabled() && codeBtn.getText().toString().matches("剩余\\d+秒"));
		type(find, R.id.wft_findpwd_valide_code, store.smsCode("13900139002"));
		// Only with a valid number and code does the mismatch between abcdef and abcdeg get
		// reported.
		clickFor(find, R.id.wft_findpwd_btn, "2次输入密码不一致");
		type(find, R.id.wft_findpwd_pwd2, "abcdef");
		// abcdef has no digit, so it fails the letters-and-digits rule even though it is six long.
		clickFor(find, R.id.wft_findpwd_btn, "密码必须包含字母与数字且长度大于等于6");
		// the server checks the code against the one it sent to the phone
		type(find, R.id.wft_findpwd_pwd, "abcde1");
		type(find, R.id.wft_findpwd_pwd2, "abcde1");
		// Appending "0" makes the code differ from the one sent.
		type(find, R.id.wft_findpwd_valide_code, store.smsCode("13900139002") + "0");
		clickFor(find, R.id.wft_findpwd_btn, "验证码错误");
		// A refused reset leaves the stored password as it was.
		assertEquals(TestSupport.PASSWORD, store.user("13900139002").optString("password"));
	}

	@Test
	public void passwordIsChangedFromTheUserTab() throws Exception {
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		View tab = userTab();
		ModifyPwdActivity modify = openFromTab(tab, R.id.wft_user_modify_pwd, ModifyPwdActivity.class);
		type(modify, R.id.wft_modifypwd_oldpwd, TestSupport.PASSWORD);
		type(modify, R.id.wft_modifypwd_newpwd, "changed77");
		type(modify, R.id.wft_modifypwd_newpwd2, "changed77");
		// A successful change also clears the saved user.
		clickFor(modify, R.id.wft_modifypwd_btn, "密码修改成功，请重新登录");
		assertEquals("changed77", store.user(TestSupport.MERCHANT).optString("password"));
		assertNull(userDb.find());

		deliver(modify);
		assertTrue(shown(tab, R.id.wft_user_loginot_layout));
		// After the result is handed back, the tab shows the logged-out layout and starts
		// LoginActivity for a result.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void changePasswordChecksAndWrongOldPassword() throws Exception {
		TestSupport.loginAs(TestSupport.MERCHANT, "2");
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		clickFor(modify, R.id.wft_modifypwd_btn, "请输入原始密码");
		type(modify, R.id.wft_modifypwd_oldpwd, "wrong999");
		clickFor(modify, R.id.wft_modifypwd_btn, "请输入新密码");
		type(modify, R.id.wft_modifypwd_newpwd, "abcdef");
		clickFor(modify, R.id.wft_modifypwd_btn, "请重复输入新密码");
		type(modify, R.id.wft_modifypwd_newpwd2, "abcdeg");
		clickFor(modify, R.id.wft_modifypwd_btn, "新密码输入不一致");
		type(modify, R.id.wft_modifypwd_newpwd2, "abcdef");
		clickFor(modify, R.id.wft_modifypwd_btn, "密码必须包含字母与数字且长度大于等于6");
		type(modify, R.id.wft_modifypwd_newpwd, "abcdef1");
		type(modify, R.id.wft_modifypwd_newpwd2, "abcdef1");
		clickFor(modify, R.id.wft_modifypwd_btn, "原密码错误");
		// The refusal keeps the saved user, leaves the screen open, and leaves the server's
		// password as it was.
		assertNotNull(userDb.find());
		assertTrue(!modify.isFinishing());
		assertEquals(TestSupport.PASSWORD, store.user(TestSupport.MERCHANT).optString("password"));
	}
}
