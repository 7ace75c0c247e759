/*
 * Checks DesEncrypTool both ways: a map of request parameters that is encrypted and then decrypted
 * must come back with the same keys and string values. A reply with a JSON null must decrypt with
 * that value as an empty string, and input that is not encrypted must give null instead of an
 * exception.
 */
package com.fenvadex.saomapay.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvadex.saomapay.common.util.DesEncrypTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesEncrypToolTest {

	@Test
	public void requestAndReplyRoundTrip() throws Exception {
		DesEncrypTool tool = DesEncrypTool.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", "13800000001");
		params.put("money", "100.0");
		// Uses the Map overload of encrypt; the values are strings, so "100.0" must come back as
		// exactly "100.0", not as a number.
		String req = tool.encrypt(params);
		JSONObject back = tool.decryptToJson(req);
		assertEquals("13800000001", back.getString("userName"));
		assertEquals("100.0", back.getString("money"));
	}

	@Test
	public void replyNullsBecomeEmptyText() throws Exception {
		DesEncrypTool tool = DesEncrypTool.getInstance();
		// Uses the String overload of encrypt, so the JSON text is encrypted as it stands, and its
		// null "data" must decrypt to "".
		JSONObject reply = tool.decryptToJson(tool.encrypt("{\"code\":\"1\",\"data\":null}"));
		assertEquals("", reply.getString("data"));
		// Plain text that cannot be decrypted gives null, so callers must check for null before
		// reading keys.
		assertNull(tool.decryptToJson("not encrypted"));
	}
}
