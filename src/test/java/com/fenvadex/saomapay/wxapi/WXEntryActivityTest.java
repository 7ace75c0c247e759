/*
 * Checks that WXEntryActivity turns the error code in its start intent into a toast and then
 * finishes; the two arrays pair codes and expected texts by index, and the last pair expects the
 * fallback text for -1.
 */
package com.fenvadex.saomapay.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void showsTheResultAndCloses() {
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -1 };
		String[] texts = { "操作成功", "操作已取消", "授权被拒绝", "未知错误" };
		for (int i = 0; i < codes.length; i++) {
			// A fresh activity is built for each code, so the latest toast is the one this code
			// produced.
			Intent result = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, codes[i]);
			WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, result).setup().get();
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}
}
