/*
 * Builds request parameters for the server's user-account calls and posts each one with a flag
 * string, then turns each successful reply into a domain object for the CBHttp callback. The calls
 * cover login, registration, verification codes, passwords, real-name certification, bank cards,
 * balances, profits, sub-users, QR codes, levels and device binding. Each public method fills a
 * map and calls post with a flag. The base class later hands that same flag back to httpSuccess or
 * httpFail, and the flag chooses how the data is parsed. Signed-in calls take credentials from the
 * stored account in userDb or start from getBaseParams. The flags are the link between request and
 * reply, so a flag changed in one place must be changed in the other.
 */
package com.fenvadex.saomapay.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.fenvadex.saomapay.common.page.Page;
import com.fenvadex.saomapay.domain.User;
import com.fenvadex.saomapay.http.Url;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.response.Balance;
import com.fenvadex.saomapay.http.response.BankCardBind;
import com.fenvadex.saomapay.http.response.CheckStatus;
import com.fenvadex.saomapay.http.response.Level;
import com.fenvadex.saomapay.http.response.Order;
import com.fenvadex.saomapay.http.response.Qrcode;
import com.fenvadex.saomapay.http.response.RealName;
import com.fenvadex.saomapay.http.response.SubProfit;
import com.fenvadex.saomapay.http.response.SubUser;
import com.fenvadex.saomapay.http.response.SubUserCount;
import com.fenvadex.saomapay.http.response.TotalProfit;
import com.fenvadex.saomapay.http.response.UserStatus;
import com.fenvadex.saomapay.http.vo.Account;
import com.fenvadex.saomapay.http.vo.FindPwdVo;
import com.fenvadex.saomapay.http.vo.LoginVo;
import com.fenvadex.saomapay.http.vo.ModifyPwdVo;
import com.fenvadex.saomapay.http.vo.RegisterVo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpRequest extends BaseHttpRequest{

	/**
	 * TAG is the fully qualified class name, so every flag below gets this prefix; for example,
	 * LOGIN_FLAG becomes "com.fenvadex.saomapay.http.request.UserHttpRequest_LOGIN".
	 */
	private static final String TAG = UserHttpRequest.class.getName();

	/**
	 * Each flag is passed to post and returns as the flag argument of httpSuccess or httpFail.
	 * login and reLogin share LOGIN_FLAG, so both replies are parsed into a User in the same way.
	 */
	public static final String LOGIN_FLAG=TAG+"_LOGIN";
	public static final String REGISTER_FLAG=TAG+"_REGISTER";
	public static final String VALIDE_CODE_FLAG=TAG+"_VALIDE_CODE";
	public static final String FIND_PWD_FLAG =TAG+"_FIND_PWD";
	public static final String MODIFY_PWD_FLAG =TAG+"_MODIFY_PWD";
	public static final String CHECK_CERT_FLAG=TAG+"_CHECK_CERT";
	public static final String GET_CHECK_CERT_INFO_FLAG=TAG+"_CHECK_CERT_INFO";
	public static final String GET_BANK_CARD_CHECK_INFO_FLAG=TAG+"_BANK_CARD_CHECK_INFO";
	public static final String SAVE_BANK_CARD_FLAG=TAG+"_BIND_BANK_CARD";
	public static final String USER_RULE_FLAG=TAG+"_USER_RULE";
	public static final String CERT_CHECK_STATUS_FLAG=TAG+"_CERT_CHECK_STATUS";
	public static final String BANK_BIND_STATUS_FLAG=TAG+"_BANK_BIND_STATUS";
	public static final String USER_BALANCE_FLAG=TAG+"_USER_BALANCE";
	public static final String TOTAL_PROFIT_FLAG=TAG+"_TOTAL_PROFIT";
	public static final String GET_SUB_USERS_FLAG=TAG+"_GET_SUB_USERS";
	public static final String GET_QRCODE_FLAG=TAG+"_GET_QRCODE";
	public static final String GET_PROFITS_FLAG=TAG+"_GET_PROFITS";
	public static final String GET_LEVELS_FLAG=TAG+"_GET_LEVELS";
	public static final String USER_STATUS_FLAG=TAG+"_USER_STATUS";
	public static final String GET_SUB_USER_COUNT=TAG+"_SUB_USER_COUNT";
	
	/**
	 * These are the values for the "type" field that getValideCode sends; "1" requests a code for
	 * registration.
	 */
	public static final String VALIDECODE_TYPE_REGISTER="1";
	//找回密码
	public static final String VALIDECODE_TYPE_FINDPWD="2";

	/**
	 * The context and callback go to the base class; callback is the receiver that httpSuccess and
	 * httpFail forward to.
	 */
	public UserHttpRequest(Context mCtx, CBHttp callback) {
		super(mCtx, callback);
	}

	/**
	 * Sends the typed user name and password together with the inherited client version field;
	 * success yields a User built from the reply JSON.
	 */
	public void login(LoginVo login){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("userName", login.getUserName());
		params.put("password", login.getPassword());
		params.put("version", version);
		post(Url.LOGIN, params, LOGIN_FLAG);
	}
	
	/**
	 * Resends the stored credentials. If either the stored name or password is empty, nothing is
	 * posted and no callback fires, so a caller waiting for LOGIN_FLAG gets no reply in that case.
	 */
	public void reLogin(){
		Account account=userDb.getAccount();
		if(!TextUtils.isEmpty(account.getUserName())&&!TextUtils.isEmpty(account.getPassword())){
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("userName", account.getUserName());
			params.put("password", account.getPassword());
			params.put("version", version);
			post(Url.LOGIN, params, LOGIN_FLAG);
		}
	}

	/**
	 * Sends account, referee, company and address fields plus the verification code the user
	 * entered; success forwards null data, so the caller gets only the message.
	 */
	public void register(RegisterVo register){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("userName", register.getUserName());
		params.put("password", register.getPassword());
		params.put("refereeUserName", register.getRefereeUserName());	
		
		params.put("companyName", register.getCompanyName());
		params.put("provinceName", register.getProvinceName());
		params.put("cityName", register.getCityName());
		params.put("districtName", register.getDistrictName());
		params.put("companyAddress", register.getCompanyAddress());
		params.put("valideCode", register.getValideCode());
		params.put("version", version);
		post(Url.REGISTER, params, REGISTER_FLAG);
	}

	/**
	 * type is expected to be one of the VALIDECODE_TYPE_* strings; the reply carries no data and
	 * only confirms that a code was sent.
	 */
	public void getValideCode(String mobile,String type){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("version", version);
		params.put("type", type);		
		post(Url.VALIDE_CODE, params, VALIDE_CODE_FLAG);
	}

	/**
	 * Sends no stored credentials and identifies the user by mobile number and verification code,
	 * so it works without a logged-in account.
	 */
	public void findPassword(FindPwdVo findPwd){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("mobile", findPwd.getMobile());
		params.put("password", findPwd.getPassword());		
		params.put("valideCode", findPwd.getValideCode());
		params.put("version", version);
		post(Url.FIND_PASSWORD, params, FIND_PWD_FLAG);

	}

	/**
	 * Sends the old and new passwords together with the stored credentials; this method does not
	 * change the stored account itself.
	 */
	public void modifyPassword(ModifyPwdVo modifyPwd){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("oldPassword", modifyPwd.getOldPassword());
		params.put("newPassword", modifyPwd.getNewPassword());
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());	
		params.put("version", version);
		post(Url.MODIFY_PASSWORD, params, MODIFY_PWD_FLAG);

	}

	/**
	 * getProvince and getCity must be non-null, and so must the card front, card back and photo
	 * URLs, because startsWith is called on them directly. The license URL may be null or empty,
	 * and then no license image is sent.
	 */
	public void checkCert(RealName realName){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("trueName", realName.getTrueName());
		params.put("certNum", realName.getCertNum());
		params.put("bankCardNo", realName.getBankCardNo());
		params.put("bankName", realName.getBankName());
		params.put("provinceName", realName.getProvince().getProvinceName());
		params.put("cityName", realName.getCity().getCityName());
		params.put("bankSiteAddress", realName.getBankSiteAddress());

		// Only upload images that are local files, not already on the server
		if (!realName.getCardFrontUrl().startsWith("http://")) {
            params.put("cardFrontImage", new File(realName.getCardFrontUrlSmall()));
		}
        if(!realName.getCardBackUrl().startsWith("http://")) {
            params.put("cardBackImage", new File(realName.getCardBackUrlSmall()));
        }
		if(!realName.getPhotoUrl().startsWith("http://")){
			params.put("photoImage", new File(realName.getPhotoUrlSmall()));
		}
        if (!TextUtils.isEmpty(realName.getLicenseUrl()) && !realName.getLicenseUrl().startsWith("http://")) {
            params.put("licenseImage", new File(realName.getLicenseUrlSmall()));
        }
		// The credentials and version are added after the optional images, so whichever images
		// were skipped, every request still carries them.
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());		
		params.put("version", version);
		post(Url.CHECK_CERT, params, CHECK_CERT_FLAG);

	}

	/**
	 * Fetches the certification data saved earlier; httpSuccess parses the reply with
	 * RealName.newRealName.
	 */
	public void getCheckCertInfo(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post(Url.GET_CHECK_CERT_INFO,params ,GET_CHECK_CERT_INFO_FLAG );
	}

	/**
	 * The reply is parsed into a BankCardBind, in the same way as getBankCard's reply.
	 */
	public void getBankCardBindInfo(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post(Url.GET_BANK_CARD_CHECK_INFO,params ,GET_BANK_CARD_CHECK_INFO_FLAG );
	}
	
	/**
	 * Uses the URL constant itself as the flag, so httpSuccess matches Url.GET_BANK_CARD and not a
	 * TAG-based flag.
	 */
	public void getBankCard(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post(Url.GET_BANK_CARD,params ,Url.GET_BANK_CARD );
	}

	/**
	 * getProvince and getCity must be non-null; only their names are sent. Success forwards null
	 * data.
	 */
	public void saveBankCard(BankCardBind bankCard){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		params.put("bankUserName", bankCard.getBankUserName());
		params.put("bankCardNo", bankCard.getBankCardNo());
		params.put("bankName", bankCard.getBankName());
		params.put("provinceName", bankCard.getProvince().getProvinceName());
		params.put("cityName", bankCard.getCity().getCityName());
		params.put("bankSiteAddress", bankCard.getBankSiteAddress());
		post(Url.SAVE_BANK_CARD, params, SAVE_BANK_CARD_FLAG);
	}

	/**
	 * Needs no credentials; httpSuccess forwards only the reply's "content" string.
	 */
	public void getUserRule(){
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		post(Url.USER_RULE,params ,USER_RULE_FLAG );
	}

	/**
	 * Posts to a fixed literal address instead of a Url constant; the reply is parsed into a
	 * CheckStatus.
	 */
	@Deprecated
	public void getRealNameAuthStatus(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post("http://pay.example:8088/Appservice/getCertCheckStatus.html",params ,CERT_CHECK_STATUS_FLAG );
	}
	/**
	 * Parsed into a CheckStatus as well, but under its own flag, so a caller can tell this reply
	 * from the certification status reply.
	 */
	@Deprecated
	public void getBankBindStatus(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post("http://pay.example:8088/Appservice/getBankCardCheckStatus.html",params ,BANK_BIND_STATUS_FLAG );
	}
	/**
	 * Starts from getBaseParams in the base class instead of reading userDb here; the same holds
	 * for the methods below that call it.
	 */
	public void getUserStatus(){
		Map<String,Object> params=getBaseParams();
		post(Url.USER_STATUS,params ,USER_STATUS_FLAG );
	}
	
	/**
	 * Builds the credentials by hand instead of calling getBaseParams; the reply becomes a
	 * Balance.
	 */
	public void getUserBalance(){
		Account account=userDb.getAccount();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("version", version);
		params.put("userName", account.getUserName());
		params.put("password", account.getPassword());
		post(Url.USER_BALANCE,params ,USER_BALANCE_FLAG );
	}

	public void getTotalProfit(){
		Map<String,Object> params=getBaseParams();
		post(Url.TOTAL_PROFIT,params ,TOTAL_PROFIT_FLAG );
	}

	/**
	 * pageNo and pageSize select the page, and hierarchy comes from the chosen SubUserCount entry.
	 * The reply must be a JSON array, which is turned into a SubUser list.
	 */
	public void getSubUsers(Page page,SubUserCount subUserCount){
		Map<String,Object> params=getBaseParams();
		params.put("pageNo", page.getPageNo());
		params.put("pageSize", page.getPageSize());
		params.put("hierarchy", subUserCount.getHierarchyName());
		post(Url.GET_SUB_USERS,params ,GET_SUB_USERS_FLAG );

	}

	/**
	 * type is sent as an int; the reply object becomes a Qrcode.
	 */
	public void getQrcode(int type){
		Map<String,Object> params=getBaseParams();
		params.put("type", type);
		post(Url.GET_QRCODE,params ,GET_QRCODE_FLAG );

	}

	/**
	 * Pages through profit records; the reply array becomes a SubProfit list.
	 */
	public void getSubProfits(Page page){
		Map<String,Object> params=getBaseParams();
		params.put("pageNo", page.getPageNo());
		params.put("pageSize", page.getPageSize());
		post(Url.GET_PROFITS,params ,GET_PROFITS_FLAG );

	}

	public void getLevels(){
		Map<String,Object> params=getBaseParams();
		post(Url.GET_LEVELS,params ,GET_LEVELS_FLAG );
	}

	public void updateLevel(String originalLevelId,String targetLevelId,String districtName){
		Map<String,Object> params=getBaseParams();
		params.put("orderType", Order.ORDER_TYPE_2);
		params.put("originalLevelId", originalLevelId);
		params.put("targetLevelId", targetLevelId);
		params.put("districtName", districtName);
	}

	/**
	 * The reply array becomes a SubUserCount list, which is where getSubUsers takes its hierarchy
	 * value from.
	 */
	public void getSubUserCount(){
		Map<String,Object> params=getBaseParams();
		post(Url.GET_SUB_USER_COUNT,params ,GET_SUB_USER_COUNT );
	}

	/**
	 * The URL constant doubles as the flag; success forwards the reply's "content" string.
	 */
	public void getLoginAlert() {
		Map<String,Object> params=getBaseParams();
		post(Url.GET_LOGIN_ALERT,params ,Url.GET_LOGIN_ALERT );
	}

	/**
	 * Sends the push identifiers with deviceType fixed at "1"; the URL constant is also the flag,
	 * and success forwards null data.
	 */
	public void bindDevice(String appid, String userId, String channelId,String requestId) {
		Map<String,Object> params=getBaseParams();
		params.put("appId", appid);
		params.put("userId", userId);
		params.put("channelId", channelId);
		params.put("requestId", requestId);
		params.put("deviceType", "1");
		post(Url.BIND_DEVICE,params,Url.BIND_DEVICE);
	}

	/**
	 * The URL constant is also the flag; success forwards null data.
	 */
	public void activateUser() {
		Map<String,Object> params=getBaseParams();
		post(Url.ACTIVATE_USER,params,Url.ACTIVATE_USER);
	}

    /**
     * Chooses the parsing by flag: each branch casts data to a JSONObject or a JSONArray, so a
     * reply whose shape differs from what the branch expects throws ClassCastException. A flag
     * that matches no branch forwards nothing at all.
     */
    @Override
    public void httpSuccess(String flag, Object data, String msg) {
        // flag.equals is used, so flag must be non-null; the reply object is turned into a User.
        if(flag.equals(LOGIN_FLAG)){
            JSONObject jsObject=(JSONObject)data;
            callback.httpSuccess(flag, User.newUser(jsObject), msg);
        }
		else if(flag.equals(REGISTER_FLAG)){
			callback.httpSuccess(flag, null, msg);
		}
		else if(flag.equals(VALIDE_CODE_FLAG)){
			// 验证码只发到手机，由服务器在注册、找回密码时校验
			callback.httpSuccess(flag,null , msg);

		}
		else if(flag.equals(MODIFY_PWD_FLAG)){
			callback.httpSuccess(flag,null , msg);
		}
		else if(flag.equals(GET_CHECK_CERT_INFO_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,RealName.newRealName(jsObject) , msg);

		}
		else if(flag.equals(CHECK_CERT_FLAG)){
			callback.httpSuccess(flag,null , msg);
		}
		else if(flag.equals(GET_BANK_CARD_CHECK_INFO_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,BankCardBind.newBankCardBind(jsObject) , msg);
		}
		else if(flag.equals(Url.GET_BANK_CARD)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,BankCardBind.newBankCardBind(jsObject) , msg);
		}
		else if(flag.equals(SAVE_BANK_CARD_FLAG)){
			callback.httpSuccess(flag,null , msg);

		}
		else if(flag.equals(FIND_PWD_FLAG)){
			callback.httpSuccess(flag,null , msg);
		}
		else if(flag.equals(USER_RULE_FLAG)){
			// optString returns an empty string when "content" is missing, so the caller gets ""
			// and not null.
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,jsObject.optString("content") , msg);
		}
		else if(flag.equals(CERT_CHECK_STATUS_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,CheckStatus.newInstance(jsObject) , msg);

		}
		else if(flag.equals(BANK_BIND_STATUS_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,CheckStatus.newInstance(jsObject) , msg);

		}
		else if(flag.equals(USER_BALANCE_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,Balance.newInstance(jsObject) , msg);

		}
		else if(flag.equals(TOTAL_PROFIT_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,TotalProfit.newInstance(jsObject) , msg);

		}
		else if(flag.equals(GET_SUB_USERS_FLAG)){
			// List endpoints deliver a JSONArray, which the response type's newList turns into a
			// list.
			JSONArray jsArray=(JSONArray)data;
			callback.httpSuccess(flag,SubUser.newList(jsArray) , msg);

		}
		else if(flag.equals(GET_QRCODE_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag, Qrcode.newInstance(jsObject), msg);

		}
		else if(flag.equals(GET_PROFITS_FLAG)){
			JSONArray jsArray=(JSONArray)data;
			callback.httpSuccess(flag, SubProfit.newList(jsArray), msg);

		}
		else if(flag.equals(GET_LEVELS_FLAG)){
			JSONArray jsArray=(JSONArray)data;
			callback.httpSuccess(flag, Level.newList(jsArray), msg);

		}
		else if(flag.equals(USER_STATUS_FLAG)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,UserStatus.newInstance(jsObject) , msg);

		}
		else if(flag.equals(GET_SUB_USER_COUNT)){
			JSONArray jsArray=(JSONArray)data;
			callback.httpSuccess(flag,SubUserCount.newList(jsArray) , msg);

		}
		else if(flag.equals(Url.GET_LOGIN_ALERT)){
			JSONObject jsObject=(JSONObject)data;
			callback.httpSuccess(flag,jsObject.optString("content"),msg);
		}
		else if(flag.equals(Url.BIND_DEVICE)){
			callback.httpSuccess(flag,null,msg);
		}
		else if(flag.equals(Url.ACTIVATE_USER)){
			callback.httpSuccess(flag,null,msg);
		}
    }

    /**
     * Failures pass straight through with the same flag and error text, with no per-flag handling.
     */
    @Override
    public void httpFail(String flag, String error) {
        callback.httpFail(flag, error);
    }
}
