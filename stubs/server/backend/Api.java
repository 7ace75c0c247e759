/*
 * Backend replacement for tests and the start command (not the real server): the /Appservice/
 * endpoints, doing the work on Store. Refusals are code "0" with a Chinese message; every call
 * that carries userName/password is checked against the stored account.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Api {

	/** 拒绝请求：code "0"，message 为原因 */
	static class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	/** 需要 userName + password 的接口 */
	private static final List<String> LOGIN_REQUIRED = Arrays.asList(("modifyPassword checkCert getCertCheckInfo getCertCheckStatus"
			+ " getBankCard getBankCardCheckInfo getBankCardCheckStatus saveBankCard getUserStatus getUserBalance getTotalProfit getProfits"
			+ " getSubUserCount getSubUsers getUserLevels getUserQrcode bindDevice activateUser getPayChannels saveOrder confirmOrder getOrders"
			+ " getOrder getClearings getClearing getClearingFee getClearingLimit saveClearing getCreditCardBanks getCreditCards saveCreditCard"
			+ " delCreditCard").split(" "));

	private final BackendServer server;
	private final Store s;
	private final Random random = new Random();
	/** 当前请求成功时返回的 message */
	private String message;

	Api(BackendServer server, Store store) {
		this.server = server;
		this.s = store;
	}

	/** 处理 /Appservice/{name}.html，返回 {code, message, data}；未知接口抛 FileNotFoundException */
	JSONObject handle(String name, JSONObject p, Map<String, byte[]> files) throws Exception {
		message = "成功";
		try {
			Object data = call(name, p, files);
			return new JSONObject().put("code", "1").put("message", message).put("data", data == null ? new JSONObject() : data);
		} catch (Refusal r) {
			return new JSONObject().put("code", "0").put("message", r.getMessage());
		}
	}

	private Object call(String name, JSONObject p, Map<String, byte[]> files) throws Exception {
		JSONObject d = s.data;
		// ---------- 无需登录 ----------
		switch (name) {
		case "getProvinces": {
			JSONArray out = new JSONArray();
			for (JSONObject pr : list(d.optJSONArray("provinces"))) {
				out.put(pick(pr, "provinceId", "provinceName"));
			}
			return out;
		}
		case "getCities": {
			JSONArray out = new JSONArray();
			JSONObject pr = byKey(d.optJSONArray("provinces"), "provinceId", p.optString("provinceId"));
			for (JSONObject c : list(pr == null ? null : pr.optJSONArray("cities"))) {
				out.put(pick(c, "cityId", "cityName").put("provinceId", pr.optInt("provinceId")));
			}
			return out;
		}
		case "getDistricts": {
			JSONArray out = new JSONArray();
			for (JSONObject pr : list(d.optJSONArray("provinces"))) {
				JSONObject c = byKey(pr.optJSONArray("cities"), "cityId", p.optString("cityId"));
				for (JSONObject di : list(c == null ? null : c.optJSONArray("districts"))) {
					out.put(pick(di, "districtId", "districtName").put("cityId", c.optInt("cityId")));
				}
			}
			return out;
		}
		case "getBanks":
			return d.optJSONArray("banks");
		case "getBanners": {
			JSONArray out = new JSONArray();
			for (JSONObject b : list(d.optJSONArray("banners"))) {
				out.put(pick(b, "bannerId").put("bannerUrl", abs(b.optString("bannerUrl"))));
			}
			return out;
		}
		case "getNews": {
			JSONArray out = new JSONArray();
			List<JSONObject> news = s.where("news", "type", p.optString("type"));
			news.sort(desc("createDate", "newsId"));
			for (JSONObject n : page(news, p)) {
				out.put(pick(n, "newsId", "title", "createDate", "content"));
			}
			return out;
		}
		case "getNewsContent": {
			JSONObject n = s.find("news", "newsId", p.optString("newsId"));
			if (n == null) {
				throw new Refusal("公告不存在");
			}
			return pick(n, "content");
		}
		case "getCustomerService":
			return content("customerService");
		case "getAboutUs":
			return content("aboutUs");
		case "getOperatingInstruction":
			return content("instruction");
		case "getUseterms":
			return content("useTerms");
		case "getLoginAlert":
			// 未登录时客户端不带账号；带了就校验
			if (!p.optString("userName").isEmpty()) {
				auth(p);
			}
			return content("loginAlert");
		case "checkUpdate": {
			JSONObject v = d.optJSONObject("latestVersion");
			boolean require = p.optInt("version") < v.optInt("versionCode");
			message = require ? "发现新版本" : "已是最新版本";
			return new JSONObject().put("requireUpdated", require).put("versionName", v.optString("versionName"))
					.put("appUrl", abs("/app/saomapay.apk")).put("appContent", v.optString("appContent"));
		}
		case "getCode": {
			String mobile = p.optString("mobile");
			String type = p.optString("type");
			if (!mobile.matches("1\\d{10}")) {
				throw new Refusal("手机号错误");
			}
			if ("1".equals(type) && s.user(mobile) != null) {
				throw new Refusal("该手机号已注册");
			}
			if ("2".equals(type) && s.user(mobile) == null) {
				throw new Refusal("该手机号未注册");
			}
			if (!"1".equals(type) && !"2".equals(type)) {
				throw new Refusal("验证码类型错误");
			}
			// 验证码只发到手机，不返回给客户端
			sendSms(mobile, type);
			message = "验证码已发送";
			return null;
		}
		case "register": {
			String userName = p.optString("userName");
			if (!userName.matches("1\\d{10}")) {
				throw new Refusal("手机号错误");
			}
			if (s.user(userName) != null) {
				throw new Refusal("该手机号已注册");
			}
			checkCode(userName, "1", p.optString("valideCode"));
			if (p.optString("password").length() < 6) {
				throw new Refusal("密码至少6位数");
			}
			String referee = p.optString("refereeUserName");
			if (!referee.isEmpty() && s.user(referee) == null) {
				throw new Refusal("推荐人不存在");
			}
			required(p, "请填写完整的注册信息", "companyName", "provinceName", "cityName", "districtName", "companyAddress");
			JSONObject u = pick(p, "userName", "password", "refereeUserName", "companyName", "provinceName", "cityName", "districtName", "companyAddress");
			u.put("refereeUserName", referee).put("trueName", "").put("certNum", "").put("enabled", "1").put("userBalance", 0)
					.put("certStatus", "").put("createTime", Store.now())
					.put("levelId", d.optJSONArray("levels").optJSONObject(0).optInt("levelId"));
			s.add("users", u);
			d.optJSONObject("smsCodes").remove(userName);
			message = "注册成功";
			return null;
		}
		case "retrievePassword": {
			String mobile = p.optString("mobile");
			JSONObject u = s.user(mobile);
			if (u == null) {
				throw new Refusal("该手机号未注册");
			}
			checkCode(mobile, "2", p.optString("valideCode"));
			if (p.optString("password").length() < 6) {
				throw new Refusal("密码至少6位数");
			}
			u.put("password", p.optString("password"));
			d.optJSONObject("smsCodes").remove(mobile);
			message = "密码重置成功";
			return null;
		}
		case "login":
			message = "登录成功";
			return userJson(auth(p));
		}

		// ---------- 需要登录 ----------
		if (!LOGIN_REQUIRED.contains(name)) {
			throw new FileNotFoundException(name);
		}
		JSONObject u = auth(p);
		String me = u.optString("userName");
		switch (name) {
		case "modifyPassword":
			if (!u.optString("password").equals(p.optString("oldPassword"))) {
				throw new Refusal("原密码错误");
			}
			if (p.optString("newPassword").length() < 6) {
				throw new Refusal("新密码至少6位数");
			}
			u.put("password", p.optString("newPassword"));
			message = "密码修改成功，请重新登录";
			return null;
		case "checkCert":
			return checkCert(u, p, files);
		case "getCertCheckInfo": {
			JSONObject cert = u.optJSONObject("cert") == null ? new JSONObject() : u.optJSONObject("cert");
			JSONObject out = placeIds(pick(cert, "trueName", "certNum", "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress", "reason"));
			for (String key : new String[] {"cardFrontUrl", "cardBackUrl", "photoUrl", "licenseUrl"}) {
				out.put(key, abs(cert.optString(key)));
			}
			return out.put("status", u.optString("certStatus"));
		}
		case "getCertCheckStatus":
			return new JSONObject().put("status", u.optString("certStatus"));
		case "getBankCard":
		case "getBankCardCheckInfo": {
			JSONObject bank = u.optJSONObject("bankCard");
			return placeIds(bank == null ? new JSONObject().put("bankUserName", u.optString("trueName"))
					: pick(bank, "bankUserName", "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress"));
		}
		case "getBankCardCheckStatus":
			return new JSONObject().put("status", u.optJSONObject("bankCard") == null ? "" : "2");
		case "saveBankCard":
			checkCertified(u);
			required(p, "请填写完整的银行卡信息", "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress");
			if (!p.optString("bankCardNo").matches("\\d{12,19}")) {
				throw new Refusal("银行卡号格式错误");
			}
			u.put("bankCard", pick(p, "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress").put("bankUserName", u.optString("trueName")));
			message = "银行卡保存成功";
			return null;
		case "getUserStatus":
			return new JSONObject().put("certStatus", u.optString("certStatus"));
		case "getUserBalance":
			return new JSONObject().put("userBalance", u.optDouble("userBalance", 0));
		case "getTotalProfit": {
			double today = 0;
			double total = 0;
			for (JSONObject pr : s.where("profits", "owner", me)) {
				total += pr.optDouble("profitAmount", 0);
				today += pr.optString("createTime").startsWith(Store.now().substring(0, 10)) ? pr.optDouble("profitAmount", 0) : 0;
			}
			return new JSONObject().put("todayProfitAmount", fmt(today)).put("totalProfitAmount", fmt(total));
		}
		case "getProfits": {
			JSONArray out = new JSONArray();
			List<JSONObject> profits = s.where("profits", "owner", me);
			profits.sort(desc("createTime", null));
			for (JSONObject pr : page(profits, p)) {
				out.put(pick(pr, "userName", "orderType", "orderAmount", "profitAmount", "createTime"));
			}
			return out;
		}
		case "getSubUserCount": {
			JSONArray out = new JSONArray();
			JSONArray names = d.optJSONArray("hierarchyNames");
			for (int h = 1; h <= names.length(); h++) {
				out.put(new JSONObject().put("hierarchyName", names.optString(h - 1)).put("count", String.valueOf(subUsers(me, h).size())));
			}
			return out;
		}
		case "getSubUsers": {
			JSONArray out = new JSONArray();
			int h = indexOf(d.optJSONArray("hierarchyNames"), p.optString("hierarchy")) + 1;
			List<JSONObject> subs = subUsers(me, h);
			subs.sort(desc("createTime", null));
			for (JSONObject sub : page(subs, p)) {
				out.put(pick(sub, "userName", "createTime").put("userLevelName", level(sub.optInt("levelId")).optString("levelName"))
						.put("hierarchy", String.valueOf(h)).put("status", "2".equals(sub.optString("certStatus")) ? "已认证" : "未认证"));
			}
			return out;
		}
		case "getUserLevels": {
			JSONArray out = new JSONArray();
			for (JSONObject l : list(d.optJSONArray("levels"))) {
				out.put(pick(l, "levelId", "levelName", "description", "openAmount").put("isCurrent", l.optInt("levelId") == u.optInt("levelId") ? "1" : "0"));
			}
			return out;
		}
		case "getUserQrcode": {
			String type = p.optString("type");
			if (!"1".equals(type) && !"2".equals(type)) {
				throw new Refusal("二维码类型错误");
			}
			// 1 推广（注册链接），2 收款
			String content = abs("1".equals(type) ? "/app/register?referee=" + me : "/app/collect?userName=" + me);
			String image = Base64.getEncoder().encodeToString(BackendServer.qrPng(content, 300));
			boolean share = "1".equals(type);
			return new JSONObject().put("qrcodeUrl", share ? image : "").put("qrcodeContent", share ? content : "")
					.put("qrcodePayUrl", share ? "" : image).put("qrcodePayContent", share ? "" : content);
		}
		case "bindDevice":
			u.put("device", pick(p, "appId", "userId", "channelId", "requestId", "deviceType"));
			message = "绑定成功";
			return null;
		case "activateUser":
			u.put("enabled", "1");
			message = "账户已激活";
			return null;
		case "getPayChannels": {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(d.optJSONArray("payChannels"))) {
				out.put(new JSONObject(c.toString()).put("channelIcon", abs(c.optString("channelIcon"))));
			}
			return out;
		}
		case "saveOrder":
			return saveOrder(u, p);
		case "confirmOrder": {
			JSONObject order = s.order(p.optString("orderNo"));
			if (order == null || !me.equals(order.optString("userName"))) {
				throw new Refusal("订单不存在");
			}
			if ("1".equals(order.optString("status"))) {
				throw new Refusal("订单已支付");
			}
			if (order.optString("smsCode").isEmpty() || !order.optString("smsCode").equals(p.optString("smsCode"))) {
				throw new Refusal("验证码错误");
			}
			if (!settle(order)) {
				throw new Refusal("支付未成功，订单未支付");
			}
			message = "支付成功";
			return null;
		}
		case "getOrders": {
			JSONArray out = new JSONArray();
			List<JSONObject> orders = s.where("orders", "userName", me);
			orders.sort(desc("orderTime", "orderId"));
			for (JSONObject o : page(orders, p)) {
				out.put(orderJson(o));
			}
			return out;
		}
		case "getOrder": {
			JSONObject o = s.find("orders", "orderId", p.optString("orderId"));
			if (o == null || !me.equals(o.optString("userName"))) {
				throw new Refusal("订单不存在");
			}
			return orderJson(o);
		}
		case "getClearings": {
			JSONArray out = new JSONArray();
			String status = p.optString("clearingStatus");
			List<JSONObject> clearings = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("clearings", "userName", me)) {
				if (status.isEmpty() || "0".equals(status) || status.equals(c.optString("clearingStatus"))) {
					clearings.add(c);
				}
			}
			clearings.sort(desc("createTime", "clearingId"));
			for (JSONObject c : page(clearings, p)) {
				out.put(clearingJson(c));
			}
			return out;
		}
		case "getClearing": {
			JSONObject c = s.find("clearings", "clearingId", p.optString("clearingId"));
			if (c == null || !me.equals(c.optString("userName"))) {
				throw new Refusal("结算记录不存在");
			}
			return clearingJson(c);
		}
		case "getClearingFee":
			return d.optJSONArray("clearingFees");
		case "getClearingLimit":
			return d.optJSONObject("clearingLimit");
		case "saveClearing":
			return saveClearing(u, p);
		case "getCreditCardBanks":
			return d.optJSONArray("creditCardBanks");
		case "getCreditCards": {
			JSONArray out = new JSONArray();
			for (JSONObject card : s.where("creditCards", "userName", me)) {
				JSONObject bank = byKey(d.optJSONArray("creditCardBanks"), "bankId", card.optString("bankId"));
				out.put(pick(card, "creditCardId").put("bankName", bank.optString("bankName")).put("bankIcon", abs(bank.optString("bankIcon")))
						.put("cardNo", mask(card.optString("cardNo"))));
			}
			return out;
		}
		case "saveCreditCard":
			return saveCreditCard(u, p);
		case "delCreditCard": {
			JSONObject card = s.find("creditCards", "creditCardId", p.optString("creditCardId"));
			if (card == null || !me.equals(card.optString("userName"))) {
				throw new Refusal("信用卡不存在");
			}
			s.remove("creditCards", card);
			message = "信用卡删除成功";
			return null;
		}
		}
		throw new FileNotFoundException(name);
	}

	// ----------------------- 业务 -----------------------

	private Object checkCert(JSONObject u, JSONObject p, Map<String, byte[]> files) throws Exception {
		String status = u.optString("certStatus");
		if ("2".equals(status)) {
			throw new Refusal("实名认证已通过，无需重复提交");
		}
		if (status.endsWith("1")) {
			throw new Refusal("实名认证审核中，请等待审核完成");
		}
		required(p, "请填写完整的认证信息", "trueName", "certNum", "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress");
		if (!p.optString("certNum").matches("\\d{17}[\\dXx]|\\d{15}")) {
			throw new Refusal("身份证号格式错误");
		}
		JSONObject old = u.optJSONObject("cert") == null ? new JSONObject() : u.optJSONObject("cert");
		JSONObject cert = pick(p, "trueName", "certNum", "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress");
		// 已在服务器上的图片客户端不再上传，沿用上次的地址
		String[][] images = {{"cardFrontImage", "cardFrontUrl", "请上传身份证正面照片"}, {"cardBackImage", "cardBackUrl", "请上传身份证背面照片"},
				{"photoImage", "photoUrl", "请上传手持身份证银行卡照片"}, {"licenseImage", "licenseUrl", null}};
		for (String[] image : images) {
			byte[] bytes = files.get(image[0]);
			if (bytes == null && old.optString(image[1]).isEmpty() && image[2] != null) {
				throw new Refusal(image[2]);
			}
			cert.put(image[1], bytes == null ? old.optString(image[1]) : saveFile(bytes));
		}
		cert.put("reason", "");
		u.put("cert", cert).put("certStatus", "1").put("trueName", cert.optString("trueName")).put("certNum", cert.optString("certNum"));
		u.put("bankCard", pick(cert, "bankCardNo", "bankName", "provinceName", "cityName", "bankSiteAddress").put("bankUserName", cert.optString("trueName")));
		message = "实名认证已提交，请等待审核";
		return null;
	}

	private Object saveOrder(JSONObject u, JSONObject p) throws Exception {
		if (!"1".equals(u.optString("enabled"))) {
			throw new Refusal("账户已暂停，请重新激活");
		}
		checkCertified(u);
		JSONObject channel = byKey(s.data.optJSONArray("payChannels"), "channelId", p.optString("channelId"));
		if (channel == null) {
			throw new Refusal("请选择支付方式");
		}
		String type = p.optString("orderType");
		double amount = p.optDouble("orderAmount", 0);
		JSONObject order = new JSONObject();
		if ("2".equals(type)) {
			// 会员升级：金额为目标等级的开通价
			JSONObject target = level(p.optInt("targetLevelId"));
			if (target == null || target.optInt("levelId") == u.optInt("levelId")) {
				throw new Refusal("会员等级错误");
			}
			amount = target.optDouble("openAmount", 0);
			order.put("originalLevelId", u.optInt("levelId")).put("targetLevelId", target.optInt("levelId"));
		} else if (!"1".equals(type)) {
			throw new Refusal("订单类型错误");
		}
		if (!(amount > 0)) {
			throw new Refusal("请输入订单金额");
		}
		int id = s.nextId("orders", "orderId");
		String orderNo = "SM" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
		double fee = round(amount * Double.parseDouble(channel.optString("tranPercentage", "0")));
		order.put("orderId", id).put("orderNo", orderNo).put("userName", u.optString("userName")).put("orderType", type)
				.put("orderAmount", round(amount)).put("brokerageAmount", fee).put("realAmount", round(amount - fee))
				.put("channelId", channel.optString("channelId")).put("channelName", channel.optString("channelName"))
				.put("channelType", channel.optString("channelType")).put("bankName", "").put("districtName", p.optString("districtName"))
				.put("orderTime", Store.now()).put("status", "0").put("qrcodeContent", abs("/pay/" + orderNo)).put("payUrl", "");
		String channelType = channel.optString("channelType");
		if ("API".equals(channelType)) {
			// 快捷支付：向信用卡预留手机号发送验证码，confirmOrder 时校验
			JSONObject card = s.find("creditCards", "creditCardId", p.optString("creditCardId"));
			if (card == null || !u.optString("userName").equals(card.optString("userName"))) {
				throw new Refusal("请选择信用卡");
			}
			JSONObject bank = byKey(s.data.optJSONArray("creditCardBanks"), "bankId", card.optString("bankId"));
			order.put("creditCardId", card.optInt("creditCardId")).put("bankName", bank.optString("bankName"))
					.put("cardNo", mask(card.optString("cardNo"))).put("smsCode", sendSms(card.optString("reserveMobile"), "order"));
			message = "验证码已发送至预留手机号";
		} else {
			order.put("payUrl", abs("QRCODE".equals(channelType) ? "/qrcode/" + orderNo + ".png" : "/pay/" + orderNo));
			message = "下单成功";
		}
		s.add("orders", order);
		return pick(order, "orderNo", "orderAmount", "payUrl", "qrcodeContent").put("orderId", String.valueOf(id));
	}

	private Object saveClearing(JSONObject u, JSONObject p) throws Exception {
		checkCertified(u);
		if (u.optJSONObject("bankCard") == null) {
			throw new Refusal("请先绑定结算银行卡");
		}
		String tradeType = p.optString("tradeType");
		JSONObject rule = byKey(s.data.optJSONArray("clearingFees"), "tradeType", tradeType);
		if (rule == null) {
			throw new Refusal("结算方式错误");
		}
		double amount = p.optDouble("clearingAmount", 0);
		double balance = u.optDouble("userBalance", 0);
		JSONObject limit = s.data.optJSONObject("clearingLimit");
		if (!(amount > 0)) {
			throw new Refusal("请输入结算金额");
		}
		if (amount < limit.optDouble("minMoney", 0)) {
			throw new Refusal("结算金额不能小于" + fmt(limit.optDouble("minMoney", 0)) + "元");
		}
		if (amount > limit.optDouble("maxMoney", 0)) {
			throw new Refusal("结算总额不能大于结算最大金额");
		}
		if (amount > balance) {
			throw new Refusal("结算总额不能大于账户余额");
		}
		// T+0 = feeMoney + 金额 × additionalRate%，T+1 = feeMoney（additionalRate 为 0）
		double fee = round(rule.optDouble("feeMoney", 0) + amount * rule.optDouble("additionalRate", 0) / 100);
		if (fee >= amount) {
			throw new Refusal("结算金额不足以支付手续费");
		}
		int id = s.nextId("clearings", "clearingId");
		s.add("clearings", new JSONObject().put("clearingId", String.valueOf(id))
				.put("clearingNo", "JS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id)
				.put("userName", u.optString("userName")).put("clearingAmount", round(amount)).put("clearingFee", fee)
				.put("realAmount", round(amount - fee)).put("tradeType", tradeType).put("clearingStatus", "1").put("createTime", Store.now()));
		u.put("userBalance", round(balance - amount));
		message = "结算申请已提交";
		return null;
	}

	private Object saveCreditCard(JSONObject u, JSONObject p) throws Exception {
		JSONObject bank = byKey(s.data.optJSONArray("creditCardBanks"), "bankId", p.optString("bankId"));
		String cardNo = p.optString("cardNo").replace(" ", "");
		if (bank == null) {
			throw new Refusal("请选择银行");
		}
		if (!cardNo.matches("\\d{12,19}")) {
			throw new Refusal("信用卡号格式错误");
		}
		if (!p.optString("reserveMobile").matches("1\\d{10}")) {
			throw new Refusal("预留手机号错误");
		}
		if (!p.optString("validMonth").matches("0?[1-9]|1[0-2]")) {
			throw new Refusal("有效期月份错误");
		}
		if (!p.optString("validYear").matches("\\d{2,4}")) {
			throw new Refusal("有效期年份错误");
		}
		if (!p.optString("cvv").matches("\\d{3}")) {
			throw new Refusal("CVV码错误");
		}
		for (JSONObject card : s.where("creditCards", "userName", u.optString("userName"))) {
			if (cardNo.equals(card.optString("cardNo"))) {
				throw new Refusal("该信用卡已添加");
			}
		}
		s.add("creditCards", pick(p, "reserveMobile", "validMonth", "validYear", "cvv").put("creditCardId", s.nextId("creditCards", "creditCardId"))
				.put("userName", u.optString("userName")).put("bankId", bank.optInt("bankId")).put("cardNo", cardNo));
		message = "信用卡添加成功";
		return null;
	}

	/** 支付页（H5 的 payUrl、二维码内容）：GET 显示订单，POST 向 PaymentProcessor 付款；订单已支付时返回 null（转到结果页） */
	String payPage(String orderNo, boolean pay) throws Exception {
		JSONObject order = s.order(orderNo);
		if (order == null) {
			throw new FileNotFoundException(orderNo);
		}
		if ("1".equals(order.optString("status")) || pay && settle(order)) {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>订单支付</title></head><body>"
				+ "<h3>" + order.optString("channelName") + "</h3><p>订单号：" + orderNo + "</p><p>金额：￥" + fmt(order.optDouble("orderAmount", 0)) + "</p>"
				+ "<p>状态：" + s.data.optJSONObject("orderStatusNames").optString(order.optString("status")) + "</p>" + (pay ? "<p>支付未成功，订单未支付</p>" : "")
				+ "<form method=\"post\" action=\"/pay/" + orderNo + "\"><button type=\"submit\">确认支付</button></form></body></html>";
	}

	/** 问 PaymentProcessor；付款后订单已支付，收款订单余额增加实收金额，升级订单改会员等级 */
	private boolean settle(JSONObject order) throws Exception {
		if (!server.processor().pay(order)) {
			return false;
		}
		order.put("status", "1");
		JSONObject owner = s.user(order.optString("userName"));
		if ("2".equals(order.optString("orderType"))) {
			owner.put("levelId", order.optInt("targetLevelId"));
		} else {
			owner.put("userBalance", round(owner.optDouble("userBalance", 0) + order.optDouble("realAmount", 0)));
		}
		return true;
	}

	// ----------------------- 输出 -----------------------

	private JSONObject userJson(JSONObject u) throws Exception {
		return pick(u, "userName", "trueName", "certNum", "enabled", "userBalance", "companyName")
				.put("levelName", level(u.optInt("levelId")).optString("levelName")).put("checked", u.optString("certStatus"))
				.put("binded", u.optJSONObject("bankCard") == null ? "0" : "1");
	}

	private JSONObject orderJson(JSONObject o) throws Exception {
		return pick(o, "orderNo", "orderAmount", "brokerageAmount", "realAmount", "channelName", "bankName", "orderTime")
				.put("orderId", o.optString("orderId")).put("status", s.data.optJSONObject("orderStatusNames").optString(o.optString("status")));
	}

	private JSONObject clearingJson(JSONObject c) throws Exception {
		return pick(c, "clearingId", "clearingNo", "clearingAmount", "clearingFee", "realAmount", "createTime")
				.put("clearingStatus", s.data.optJSONObject("clearingStatusNames").optString(c.optString("clearingStatus")))
				.put("tradeType", s.data.optJSONObject("tradeTypeNames").optString(c.optString("tradeType")));
	}

	private JSONObject content(String page) throws Exception {
		return new JSONObject().put("content", s.data.optJSONObject("pages").optString(page));
	}

	/** 按省市名称补上 provinceId / cityId（找不到为 0） */
	private JSONObject placeIds(JSONObject out) throws Exception {
		JSONObject pr = byKey(s.data.optJSONArray("provinces"), "provinceName", out.optString("provinceName"));
		JSONObject city = pr == null ? null : byKey(pr.optJSONArray("cities"), "cityName", out.optString("cityName"));
		return out.put("provinceId", pr == null ? 0 : pr.optInt("provinceId")).put("cityId", city == null ? 0 : city.optInt("cityId"));
	}

	// ----------------------- 工具 -----------------------

	private JSONObject auth(JSONObject p) throws Refusal {
		if (p.optString("userName").isEmpty()) {
			throw new Refusal("请先登录");
		}
		JSONObject u = s.user(p.optString("userName"));
		if (u == null || !u.optString("password").equals(p.optString("password"))) {
			throw new Refusal("用户名或密码错误");
		}
		return u;
	}

	private void checkCertified(JSONObject u) throws Refusal {
		if (!"2".equals(u.optString("certStatus"))) {
			throw new Refusal("请先完成实名认证");
		}
	}

	/** 注册、找回密码上送的验证码须是发到该手机号的那一个 */
	private void checkCode(String mobile, String type, String code) throws Refusal {
		JSONObject sms = s.data.optJSONObject("smsCodes").optJSONObject(mobile);
		if (sms == null || !type.equals(sms.optString("type"))) {
			throw new Refusal("请先获取验证码");
		}
		if (!sms.optString("code").equals(code)) {
			throw new Refusal("验证码错误");
		}
	}

	private static void required(JSONObject p, String refusal, String... keys) throws Refusal {
		for (String key : keys) {
			if (p.optString(key).trim().isEmpty()) {
				throw new Refusal(refusal);
			}
		}
	}

	/** “发送”短信：记录在 smsCodes 中（测试从 Store.smsCode 读取） */
	private String sendSms(String mobile, String type) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		s.data.optJSONObject("smsCodes").put(mobile, new JSONObject().put("code", code).put("type", type));
		return code;
	}

	private String saveFile(byte[] bytes) {
		boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		String path = "/files/" + (s.files.size() + 1) + (png ? ".png" : ".jpg");
		s.files.put(path, bytes);
		return path;
	}

	/** 第 h 级下线（推荐人链向上 h 步是 me） */
	private List<JSONObject> subUsers(String me, int h) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject user : s.where("users", null, null)) {
			JSONObject up = user;
			for (int i = 0; i < h && up != null; i++) {
				up = s.user(up.optString("refereeUserName"));
			}
			if (h > 0 && up != null && me.equals(up.optString("userName"))) {
				result.add(user);
			}
		}
		return result;
	}

	private JSONObject level(int levelId) {
		return byKey(s.data.optJSONArray("levels"), "levelId", String.valueOf(levelId));
	}

	private String abs(String path) {
		return path.startsWith("/") ? server.baseUrl() + path : path;
	}

	private static List<JSONObject> page(List<JSONObject> all, JSONObject p) {
		int size = p.optInt("pageSize", 10) > 0 ? p.optInt("pageSize", 10) : 10;
		int from = Math.max(1, p.optInt("pageNo", 1)) * size - size;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** 按 key（再按数字 id）倒序，最新在前 */
	private static Comparator<JSONObject> desc(final String key, final String idKey) {
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString(key).compareTo(a.optString(key));
				return c != 0 || idKey == null ? c : Integer.compare(b.optInt(idKey), a.optInt(idKey));
			}
		};
	}

	private static JSONObject pick(JSONObject src, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			if (src.opt(key) != null) {
				out.put(key, src.opt(key));
			}
		}
		return out;
	}

	private static List<JSONObject> list(JSONArray arr) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			result.add(arr.optJSONObject(i));
		}
		return result;
	}

	private static JSONObject byKey(JSONArray arr, String key, String value) {
		for (JSONObject item : list(arr)) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray arr, String value) {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static String mask(String cardNo) {
		return cardNo.length() > 8 ? cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4) : cardNo;
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private static String fmt(double money) {
		return String.format("%.2f", money);
	}
}
