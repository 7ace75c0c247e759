/*
 * Handles results that WeChat delivers to the app. onCreate builds the API object with the
 * configured app id and passes the launching intent to handleIntent, which dispatches to onReq or
 * onResp. onResp shows a toast for the result code and closes the screen.
 */
package com.fenvadex.saomapay.wxapi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvadex.saomapay.R;
import com.fenvadex.saomapay.common.Constants;
import com.fenvadex.saomapay.common.util.ToastTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
    private IWXAPI wxapi;
 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        wxapi.handleIntent(getIntent(), this);
    }
 
    public void onReq(BaseReq req) {}
 
    public void onResp(BaseResp resp) {
    	int result;
 
    	// Success, user cancel and auth denied each get their own message; every other code gets
    	// the unknown message.
    	switch (resp.errCode) {
	    	case BaseResp.ErrCode.ERR_OK:
	    		result = R.string.wx_errcode_success;
	    		break;
	    	case BaseResp.ErrCode.ERR_USER_CANCEL:
	    		result = R.string.wx_errcode_cancel;
	    		break;
	    	case BaseResp.ErrCode.ERR_AUTH_DENIED:
	    		result = R.string.wx_errcode_deny;
	    		break;
	    	default:
	    		result = R.string.wx_errcode_unknown;
	    		break;
    	}
 
    	ToastTool.showShortToast(this, getResources().getString(result));
    	// Closes right after the toast, since the screen exists only to receive this callback.
    	finish();
    }
}
