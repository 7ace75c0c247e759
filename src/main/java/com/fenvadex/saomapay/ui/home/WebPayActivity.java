package com.fenvadex.saomapay.ui.home;

/**
 * 网页支付界面：显示 extra "url" 指向的支付页，标题取 extra "title"。
 * 加载到支付成功结果页后返回 RESULT_OK，否则返回 RESULT_CANCELED。
 */
public class WebPayActivity extends WebActivity {

	/** 后台支付成功结果页地址的结尾 */
	public static final String PAY_SUCCESS_URL_SUFFIX = "/payResult.html?status=1";

	@Override
	protected void onPageLoaded(String url) {
		if (url != null && url.endsWith(PAY_SUCCESS_URL_SUFFIX)) {
			setResult(RESULT_OK);
		}
	}
}
