/*
 * Drives real request classes against the test backend started in setUp and records every callback
 * result in one shared list. Successes add the parsed object and failures add the error text. Each
 * test then waits on that list: a non-empty list means a reply arrived, and a list still empty
 * after cancelling means none did.
 */
package com.fenvadex.saomapay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvadex.saomapay.TestSupport;
import com.fenvadex.saomapay.http.callback.CBHttp;
import com.fenvadex.saomapay.http.dao.BaseHttp;
import com.fenvadex.saomapay.http.request.ClearingHttpRequest;
import com.fenvadex.saomapay.http.request.ProvinceHttpRequest;
import com.fenvadex.saomapay.http.response.Province;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {

	/**
	 * Both callback methods write here, so the refusal test tells the failure path by the element
	 * being a String.
	 */
	private final List<Object> replies = new ArrayList<Object>();

	private final CBHttp callback = new CBHttp() {
		@Override
		public void httpSuccess(String flag, Object obj, String message) {
			replies.add(obj);
		}

		@Override
		public void httpFail(String flag, String error) {
			replies.add(error);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void provinceListComesBackDecryptedAndParsed() throws Exception {
		new ProvinceHttpRequest(RuntimeEnvironment.getApplication(), callback).getProvinceList();
		TestSupport.waitFor(() -> !replies.isEmpty());
		@SuppressWarnings("unchecked")
		List<Province> provinces = (List<Province>) replies.get(0);
		assertFalse(provinces.isEmpty());
		assertFalse(provinces.get(0).getProvinceName().isEmpty());
	}

	@Test
	public void expiredLoginCancelsThePendingRequestsOfEveryScreen() throws Exception {
		new ProvinceHttpRequest(RuntimeEnvironment.getApplication(), callback).getProvinceList();
		new ProvinceHttpRequest(RuntimeEnvironment.getApplication(), callback).getProvinceList();
		BaseHttp.cancelGlobalAll();
		// The sleep gives both requests time to reach the callback if the cancel had not stopped
		// them, so an empty list afterwards means neither replied.
		Thread.sleep(1000);
		TestSupport.waitFor(() -> true);
		assertTrue(replies.isEmpty());
	}

	@Test
	public void refusalHandsOnTheServersMessage() throws Exception {
		// 未登录时结算列表被服务器拒绝，界面拿到服务器的提示
		new ClearingHttpRequest(RuntimeEnvironment.getApplication(), callback).getClearingList(null, 0);
		TestSupport.waitFor(() -> !replies.isEmpty());
		assertEquals(String.class, replies.get(0).getClass());
		assertFalse(((String) replies.get(0)).isEmpty());
	}
}
