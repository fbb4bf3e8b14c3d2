package com.dorribex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorribex.PluginTest;
import com.dorribex.config.JDKProjectConfig;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import orderserver.OrderServer;

public class TencentUnipayServiceTest extends PluginTest {
	private static final String PAY = "PaymentService<TencentPayService> ";
	private OrderServer orders;

	@Before
	public void startOrderServer() throws Exception {
		orders = OrderServer.start();
		JDKProjectConfig.tencentUnipayMakeOrderUrl = orders.url();
	}

	@After
	public void stopOrderServer() {
		orders.stop();
	}

	private static void payGold() {
		// Runs the pay call on its own thread so the test thread stays free to wait for the reply.
		new Thread(() -> TencentUnipayService.Unity_tencenterPay("Gold", "3", "6", "60", "qq", "u-1", "1.0")).start();
	}

	@Test
	public void payMakesOrderAndBillingAnswersUnpaid() throws Exception {
		TencentUnipayService.ShareInstance().bindService();
		payGold();
		assertEquals(PAY + "TencentPayFail " + UnipayPlugAPI.RESULT_UNPAID, awaitMessage(PAY));
		Map<String, String> order = orders.lastOrder;
		assertEquals("3", order.get("payitem"));
		assertEquals("Gold", order.get("goodsmeta"));
		assertEquals("1", order.get("zoneid"));
		assertEquals("u-1", order.get("uuid"));
		assertEquals("1.0", order.get("version"));
		assertFalse(order.get("openid").isEmpty());
		assertFalse(order.get("pay_token").isEmpty());
	}

	@Test
	public void billingAnsweringZeroIsSuccess() throws Exception {
		TencentUnipayService.ShareInstance().unipayStubCallBack.UnipayCallBack(0, 0, 0, 0, 60, "paid", "");
		assertEquals(PAY + "TencentPaySuccess ", awaitMessage(PAY));
	}

	@Test
	public void unboundServiceFailsTheOrder() throws Exception {
		TencentUnipayService.ShareInstance().bindService();
		TencentUnipayService.ShareInstance().unbindService();
		payGold();
		// Unbound, SaveGoods throws RemoteException, which ends as this fail text.
		assertEquals(PAY + "TencentPayFail mkorder savegoods call failed.", awaitMessage(PAY));
	}

	@Test
	public void orderServerErrorGivesNoUrlParams() throws Exception {
		// An empty pay token makes the order server answer an error JSON without url_params.
		cache(TencentService.CACHE_QQ_VERSION, 100 * 3600 * 1000L, 0).putString(TencentService.CACHE_QQ_PAY_TOKEN_KEY, "").commit();
		TencentUnipayService.ShareInstance().bindService();
		payGold();
		assertEquals(PAY + "TencentPayFail can't get url_params", awaitMessage(PAY));
	}

	@Test
	public void orderServerDownFailsTheOrder() throws Exception {
		// With the server stopped, the make-order request cannot reach it.
		orders.stop();
		TencentUnipayService.ShareInstance().bindService();
		payGold();
		assertEquals(PAY + "TencentPayFail mkorder failed", awaitMessage(PAY));
	}
}
