/*
 * Backend replacement for tests and the start command (not the real server): stand-in for the
 * billing side. The server asks it whether an order got paid (quick-pay confirmOrder, the H5 /
 * QR pay page). The default declines: no money moves unless a test sets a processor that pays
 * (BackendServer.setPaymentProcessor).
 */
package backend;

import org.json.JSONObject;

public interface PaymentProcessor {

	/** 向支付渠道请求扣款，order 为服务器中的订单；true 表示已付款 */
	boolean pay(JSONObject order) throws Exception;

	/** 默认：未付款 */
	PaymentProcessor DECLINE = new PaymentProcessor() {
		@Override
		public boolean pay(JSONObject order) {
			return false;
		}
	};
}
