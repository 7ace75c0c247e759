/*
 * Wraps one shared DesEncrypt so request parameters become an encrypted string and encrypted
 * responses become JSON again. Parameter maps are turned into JSON text, encrypted, and put under
 * the Url.URL_REQ key of a new map for sending. Responses take the reverse path through
 * decryptToJson, which returns null when the decrypted text cannot be parsed.
 */
package com.fenvadex.saomapay.common.util;

import android.text.TextUtils;

import com.fenvadex.saomapay.http.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务加密工具类
 */
public class DesEncrypTool {
	private DesEncrypt desEncrypt;
	private static DesEncrypTool manager;

	private DesEncrypTool() {
		desEncrypt = new DesEncrypt();
	}

	public static synchronized DesEncrypTool getInstance() {
		if (manager == null) {
			synchronized (DesEncrypTool.class) {
				if (manager == null) {
					manager = new DesEncrypTool();
				}
			}
		}
		return manager;
	}

	public String decrypt(String str) {
		String decrypt = "";
		// Blank input is returned unchanged instead of being passed to the cipher.
		if (!TextTool.isBlank(str)) {
			decrypt = desEncrypt.decrypt(str);
		} else {
			return str;
		}
		return decrypt;
	}

	public String encrypt(String str) {
		String encrypt = "";
		if (!TextTool.isBlank(str)) {
			encrypt = desEncrypt.encrypt(str);
		} else {
			return str;
		}
		return encrypt;
	}

	public String encrypt(Map<String,String> param) {
		return encrypt(new JSONObject(param).toString());
	}

	public Map<String, String> encryptToMap(Map<String,String> param) {
		String encrypt = encrypt(param);
		Map<String, String> params = new HashMap<String, String>();
		params.put(Url.URL_REQ,encrypt);
		return params;
	}

	public JSONObject decryptToJson(String in) {
		JSONObject jsonObject = null;
		try {
			String decRes = desEncrypt.decrypt(in);
			if (!TextUtils.isEmpty(decRes)) {
				// Null JSON values are rewritten as empty single-quoted strings before parsing, so
				// {"a":null} becomes {"a":''}, which org.json reads as an empty string.
				decRes = decRes.replaceAll(":null", ":''");
			}
			jsonObject = new JSONObject(decRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
