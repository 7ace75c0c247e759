/*
 * Builds every endpoint once, when the class is initialized, from a base address read from the
 * saomapay.server system property, with a built-in fallback. HTTP_PREFIX joins that base and the
 * service name, and the endpoints append a page to it, so LOGIN becomes base +
 * "/Appservice/login.html". QQ_IMAGE_URL hangs directly off the base, and URL_REQ is a parameter
 * name, not an address. The property must be set before Url is first used, and IP_PORT must stay
 * declared above HTTP_PREFIX to avoid an illegal forward reference. CHECK_BIND_BANK_STATUS and
 * BANK_BIND_STATUS share a page, as do CERT_CHECK_STATUS and CHECK_REALNAME_AUTH_STATUS.
 */
package com.fenvadex.saomapay.http;

/**
 * 声明所有URL的类
 */
public class Url {
	
	/**
	 * 服务器地址和端口
	 */
	public static final String IP_PORT = System.getProperty("saomapay.server", "http://pay.example:8088");
	
	/**
	 * 服务名
	 */
	public static final String SERVICE = "Appservice";
	
	/**
	 * 请求参数名
	 */
	public static final String URL_REQ = "req";
	
	/**
	 * http地址的前缀
	 */
	public static final String HTTP_PREFIX = IP_PORT + "/" + SERVICE;
	
	/**
	 * 客服QQ图片地址
	 */
	public static final String QQ_IMAGE_URL = IP_PORT + "/app/saomapay/114.png";
	
	/**
	 * 获取验证码地址
	 */
	public static final String VALIDE_CODE = HTTP_PREFIX + "/getCode.html";
	
	/**
	 * 注册地址
	 */
	public static final String REGISTER = HTTP_PREFIX + "/register.html";
	
	/**
	 * 登录地址
	 */
	public static final String LOGIN = HTTP_PREFIX + "/login.html";
	
	/**
	 * 绑定设备地址
	 */
	public static final String BIND_DEVICE = HTTP_PREFIX + "/bindDevice.html";
	
	/**
	 * 获取支持的支付接口列表
	 */
	public static final String PAY_LIST = HTTP_PREFIX + "/getPayChannels.html";
	
	/**
	 * 获取交易列表
	 */
	public static final String ORDER_LIST = HTTP_PREFIX + "/getOrders.html";
	
	/**
	 * 获取交易详情
	 */
	public static final String ORDER_DETAIL = HTTP_PREFIX + "/getOrder.html";
	
	/**
	 * 获取公告列表
	 */
	public static final String GET_NEWS = HTTP_PREFIX + "/getNews.html";
	
	/**
	 * 获取公告详情
	 */
	public static final String GET_NEWS_DETAIL = HTTP_PREFIX + "/getNewsContent.html";

	/**
	 * 下单地址
	 */
	public static final String SAVE_ORDER = HTTP_PREFIX + "/saveOrder.html";
	
	/**
	 * 确认订单地址
	 */
	public static final String CONFIRM_ORDER = HTTP_PREFIX + "/confirmOrder.html";
	
	/**
	 * 获取证件审核信息
	 */
	public static final String GET_CHECK_CERT_INFO = HTTP_PREFIX + "/getCertCheckInfo.html";
	
	/**
	 * Like its neighbours, this is not a compile-time constant because it depends on a property
	 * read at run time. Other classes therefore read its value from Url when they run, instead of
	 * having it copied in when they are compiled. It resolves to the checkCert.html page, which is
	 * separate from the getCertCheckInfo.html and getCertCheckStatus.html pages above.
	 */
	public static final String CHECK_CERT = HTTP_PREFIX + "/checkCert.html";
	
	/**
	 * 激活用户
	 */
	public static final String ACTIVATE_USER = HTTP_PREFIX + "/activateUser.html";
	
	/**
	 * 密码找回
	 */
	public static final String FIND_PASSWORD = HTTP_PREFIX + "/retrievePassword.html";

	/**
	 * 修改密码
	 */
	public static final String MODIFY_PASSWORD = HTTP_PREFIX + "/modifyPassword.html";
	
	/**
	 * Banner图url
	 */
	public static final String BANNERS = HTTP_PREFIX + "/getBanners.html";
	
	/**
	 * 获取结算列表
	 */
	public static final String CLEARING_LIST = HTTP_PREFIX + "/getClearings.html";

	/**
	 * 获取账户状态
	 */
	public static final String USER_STATUS = HTTP_PREFIX + "/getUserStatus.html";
	
	/**
	 * 检测更新
	 */
	public static final String UPDATE_CHECK = HTTP_PREFIX + "/checkUpdate.html";
	
	/**
	 * 获取登录公告
	 */
	public static final String GET_LOGIN_ALERT = HTTP_PREFIX + "/getLoginAlert.html";

	/**
	 * 获取用户等级
	 */
	public static final String GET_LEVELS = HTTP_PREFIX + "/getUserLevels.html";

	/**
	 * 获取分润
	 */
	public static final String GET_PROFITS = HTTP_PREFIX + "/getProfits.html";

	/**
	 * 获取证件审核状态
	 */
	public static final String CERT_CHECK_STATUS = HTTP_PREFIX + "/getCertCheckStatus.html";

	/**
	 * 获取用户收款二维码
	 */
	public static final String GET_QRCODE = HTTP_PREFIX + "/getUserQrcode.html";
	
	/**
	 * 获取收款金额限制
	 */
	public static final String CLEARING_LIMIT = HTTP_PREFIX + "/getClearingLimit.html";
	
	/**
	 * 获取服务费金额
	 */
	public static final String CLEARING_FEE = HTTP_PREFIX + "/getClearingFee.html";
	
	/**
	 * 获取账户余额
	 */
	public static final String USER_BALANCE = HTTP_PREFIX + "/getUserBalance.html";
	
	/**
	 * 保存结算申请单
	 */
	public static final String SAVE_CLEARING = HTTP_PREFIX + "/saveClearing.html";
	
	/**
	 * 获取银行卡
	 */
	public static final String GET_BANK_CARD = HTTP_PREFIX + "/getBankCard.html";
	
	/**
	 * 银行卡审核状态
	 */
	public static final String CHECK_BIND_BANK_STATUS = HTTP_PREFIX + "/getBankCardCheckStatus.html";
	
	/**
	 * 获取银行卡审核信息
	 */
	public static final String GET_BANK_CARD_CHECK_INFO = HTTP_PREFIX + "/getBankCardCheckInfo.html";
	
	/**
	 * 保存银行卡
	 */
	public static final String SAVE_BANK_CARD = HTTP_PREFIX + "/saveBankCard.html";
	
	/**
	 * 银行卡审核状态
	 */
	public static final String BANK_BIND_STATUS = HTTP_PREFIX + "/getBankCardCheckStatus.html";

	/**
	 * 查询实名认证状态
	 */
	public static final String CHECK_REALNAME_AUTH_STATUS = HTTP_PREFIX + "/getCertCheckStatus.html";
	
	/**
	 * 银行名称列表
	 */
	public static final String BANK_NAME_LIST = HTTP_PREFIX + "/getBanks.html";
	
	/**
 	 * 城市列表
 	 */
 	public static final String CITY_LIST = HTTP_PREFIX + "/getCities.html";
	
	/**
	 * 县区列表
	 */
	public static final String DISTRICT_LIST = HTTP_PREFIX + "/getDistricts.html";
	
	/**
	 * 结算详情
	 */
	public static final String CLEARING_DETAIL = HTTP_PREFIX + "/getClearing.html";

	/**
	 * 客服信息
	 */
	public static final String CUSTOMER_SERVICE = HTTP_PREFIX + "/getCustomerService.html";
	
	/**
	 * 关于我们
	 */
	public static final String ABOUT_US = HTTP_PREFIX + "/getAboutUs.html";
	
	/**
	 * 省份列表
	 */
	public static final String PROVINCE_LIST = HTTP_PREFIX + "/getProvinces.html";
	
	/**
	 * 获取信用卡银行列表
	 */
	public static final String GET_CREDIT_CARD_BANKS = HTTP_PREFIX + "/getCreditCardBanks.html";
	
	/**
	 * 获取我的信用卡
	 */
	public static final String GET_CREDITS = HTTP_PREFIX + "/getCreditCards.html";
	
	/**
	 * 操作说明
	 */
	public static final String INSTRUCTION = HTTP_PREFIX + "/getOperatingInstruction.html";
	
	/**
	 * 用户协议
	 */
	public static final String USER_RULE = HTTP_PREFIX + "/getUseterms.html";
	
	/**
	 * 保存信用卡信息
	 */
	public static final String SAVE_CREDIT_CARD = HTTP_PREFIX + "/saveCreditCard.html";
	
	/**
	 * 删除信用卡
	 */
	public static final String DEL_CREDIT_CARD = HTTP_PREFIX + "/delCreditCard.html";

	/**
	 * 下级用户数量
	 */
	public static final String GET_SUB_USER_COUNT = HTTP_PREFIX + "/getSubUserCount.html";
	
	/**
	 * 下级用户列表
	 */
	public static final String GET_SUB_USERS = HTTP_PREFIX + "/getSubUsers.html";
	
	/**
	 * 总计分润
	 */
	public static final String TOTAL_PROFIT = HTTP_PREFIX + "/getTotalProfit.html";
	
}
