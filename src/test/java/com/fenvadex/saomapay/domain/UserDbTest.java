/*
 * Exercises the local user store against Robolectric's application context: saving, reading back,
 * the stored account, removal, and in-place balance and status updates. Each test saves users from
 * the user helper, so they differ only in name.
 */
package com.fenvadex.saomapay.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvadex.saomapay.domain.db.UserDb;
import com.fenvadex.saomapay.http.response.UserStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDbTest {

	/**
	 * Builds a user from the JSON fields User.newUser reads, then sets the password after
	 * construction; the first test reads it back through getAccount.
	 */
	private User user(String name) throws Exception {
		User user = User.newUser(new JSONObject().put("userName", name).put("checked", "1").put("userBalance", 12.5));
		user.setPassword("abc123");
		return user;
	}

	@Test
	public void keepsOneUserAndItsAccount() throws Exception {
		UserDb db = new UserDb(RuntimeEnvironment.getApplication());
		db.save(user("13800000001"));
		db.save(user("13800000002"));
		// The second save replaces the first rather than adding to it, so the count stays 1 and
		// find returns the later name.
		assertEquals(1, db.count());
		assertEquals("13800000002", db.find().getUserName());
		assertEquals("abc123", db.getAccount().getPassword());
		db.removeAll();
		assertNull(db.find());
		assertNull(db.getAccount().getUserName());
	}

	@Test
	public void updatesBalanceAndStatus() throws Exception {
		UserDb db = new UserDb(RuntimeEnvironment.getApplication());
		db.save(user("13800000001"));
		db.updateBalance(99.25);
		db.updateStatus(UserStatus.newInstance(new JSONObject().put("certStatus", "2")));
		assertEquals(99.25, db.find().getUserBalance(), 0.001);
		assertEquals("2", db.find().getChecked());
		// An empty certStatus leaves the checked value null, not an empty string.
		db.updateStatus(UserStatus.newInstance(new JSONObject().put("certStatus", "")));
		assertNull(db.find().getChecked());
	}
}
