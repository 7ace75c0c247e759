/*
 * Builds and sends the order requests: listing orders page by page, reading one order's detail,
 * saving a new order and confirming it with an SMS code. List and detail read the stored account
 * and send its user name and password, while save and confirm start from getBaseParams.
 * httpSuccess picks the parser by flag, giving the callback a list of Order, an OrderDetail, an
 * OrderSaveReturn, or null for a confirmation.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;

import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.Order;
import com.fenvadex.saomapay.http.response.OrderDetail;
import com.fenvadex.saomapay.http.response.OrderSaveReturn;
import com.fenvadex.saomapay.http.vo.Account;
import com.fenvadex.saomapay.http.vo.OrderEditVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单请求类
 */
public class OrderHttpRequest extends BaseHttpRequest{

	private static final String TAG = OrderHttpRequest.class.getName();
	
	/**
	 * 订单列表的静态常量
	 */
	public static final String ORDER_LIST_FLAG = TAG+"_ORDER_LIST";
	
	/**
	 * 订单明细的静态常量
	 */
	public static final String ORDER_DETAIL_FLAG = TAG+"_ORDER_DETAIL";
	
	/**
	 * 保存订单静态常量
	 */
	public static final String SAVE_ORDER_FLAG = TAG+"_SAVE_ORDER";
	
	
	public OrderHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	/**
	 * 获取订单列表数据
	 * @param page 分页参数
	 */
	public void getOrderList(Page page){
		Account account = userDb.getAccount();
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		params.put("pageNo", page.getPageNo());
		params.put("pageSize", page.getPageSize());
		
		this.post(Url.ORDER_LIST, params, ORDER_LIST_FLAG);
	}
	
	/**
	 * 获取订单明细
	 * @param orderId 订单ID
	 */
	public void getOrderDetail(String orderId){
		Account account = userDb.getAccount();
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		params.put("orderId", orderId);
		
		this.post(Url.ORDER_DETAIL, params, ORDER_DETAIL_FLAG);
	}
	
	/**
	 * 保存订单
	 * @param edit
	 */
	public void saveOrder(OrderEditVo edit){
		
		// saveOrder does not read userDb itself, so the fields it adds sit on top of whatever
		// getBaseParams supplies.
		Map<String,Object> params = getBaseParams();
		params.put("orderType", edit.getOrderType());
		params.put("orderAmount", edit.getOrderAmount());
		params.put("channelId", edit.getChannelId());
		params.put("districtName", edit.getDistrictName());
		
		// Only orders whose type equals Order.ORDER_TYPE_2 carry the original and target level
		// ids; other types send neither key.
		if (Order.ORDER_TYPE_2.equals(edit.getOrderType())) {
			params.put("originalLevelId", edit.getOriginalLevelId());
			params.put("targetLevelId", edit.getTargetLevelId());
		}
		
		//如果银行卡不为0就是用已存卡的方式
		if (edit.getCreditCardId() != 0) {
			// When the id is 0, the key is left out of the request altogether.
			params.put("creditCardId", edit.getCreditCardId());
		}
		
		this.post(Url.SAVE_ORDER, params, SAVE_ORDER_FLAG);
	}
	
	/**
	 * 确认订单
	 * @param orderNo
	 */
	public void confirmOrder(String orderNo,String code){
		Map<String,Object> params = getBaseParams();
		params.put("orderNo", orderNo);
		params.put("smsCode", code);
		
		// Here the endpoint constant Url.CONFIRM_ORDER doubles as the flag, and httpSuccess
		// matches it the same way.
		this.post(Url.CONFIRM_ORDER, params, Url.CONFIRM_ORDER);
		
	}
	
	@Override
	public void httpSuccess(String flag, Object data, String msg) {
		// Flags are checked in an else-if chain, and a flag matching none of them produces no
		// callback at all.
		if (flag.equals(ORDER_LIST_FLAG)) {
			List<Order> list = Order.list((JSONArray)data);
			callback.httpSuccess(flag,list,msg);
		}
		else if (flag.equals(ORDER_DETAIL_FLAG)) {
			OrderDetail orderDetail = OrderDetail.newOrderDetail((JSONObject)data);
			callback.httpSuccess(flag, orderDetail, msg);
		}
		else if (flag.equals(SAVE_ORDER_FLAG)) {
			OrderSaveReturn orderReturn = OrderSaveReturn.newInstance((JSONObject)data);
			callback.httpSuccess(flag, orderReturn, msg);
		}
		else if (flag.equals(Url.CONFIRM_ORDER)) {
			// A confirmation carries no parsed body, so the callback receives null as its data.
			callback.httpSuccess(flag, null, msg);
		}
	}

	@Override
	public void httpFail(String flag, String error) {
		callback.httpFail(flag, error);
	}

}
