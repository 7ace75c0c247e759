/*
 * Backend replacement for tests and the start command (not the real server): the in-memory state.
 * Loaded from backend-data.json (system property saomapay.backend.data, default
 * stubs/server/backend-data.json relative to the working directory); reset() reloads the seed.
 * Tests may read and change `data` directly (e.g. user("13800138000").put("certStatus", "2")).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

	/** 全部数据：参考数据 + users / creditCards / orders / clearings / profits / smsCodes */
	public JSONObject data;

	/** 上传的文件："/files/n.png" → 字节 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Store() throws Exception {
		reset();
	}

	/** 恢复为数据文件中的初始状态 */
	public synchronized void reset() throws Exception {
		String path = System.getProperty("saomapay.backend.data", "stubs/server/backend-data.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\\$\\{today(-\\d+)?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
			m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
		}
		m.appendTail(sb);
		data = new JSONObject(sb.toString());
		// 手机号 → {code, type}，type: "1" 注册，"2" 找回密码，"order" 快捷支付订单
		data.put("smsCodes", new JSONObject());
		files.clear();
	}

	public JSONObject user(String userName) {
		return find("users", "userName", userName);
	}

	public JSONObject order(String orderNo) {
		return find("orders", "orderNo", orderNo);
	}

	/** 最近一次发往该手机号的短信验证码，没有则为 null */
	public String smsCode(String mobile) {
		JSONObject sms = data.optJSONObject("smsCodes").optJSONObject(mobile);
		return sms == null ? null : sms.optString("code");
	}

	JSONObject find(String list, String key, String value) {
		JSONArray arr = data.optJSONArray(list);
		for (int i = 0; value != null && i < arr.length(); i++) {
			if (value.equals(arr.optJSONObject(i).optString(key))) {
				return arr.optJSONObject(i);
			}
		}
		return null;
	}

	/** list 中 key 等于 value 的元素（value 为 null 时全部） */
	List<JSONObject> where(String list, String key, String value) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray arr = data.optJSONArray(list);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			if (value == null || value.equals(item.optString(key))) {
				result.add(item);
			}
		}
		return result;
	}

	int nextId(String list, String idKey) {
		int max = 0;
		for (JSONObject item : where(list, null, null)) {
			max = Math.max(max, item.optInt(idKey));
		}
		return max + 1;
	}

	JSONObject add(String list, JSONObject item) {
		data.optJSONArray(list).put(item);
		return item;
	}

	void remove(String list, JSONObject item) {
		JSONArray arr = data.optJSONArray(list);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optJSONObject(i) == item) {
				arr.remove(i);
				return;
			}
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
