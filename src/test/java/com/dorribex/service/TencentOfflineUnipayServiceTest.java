/*
 * Tests the SMS payment path for each carrier. It sets the SIM operator code and the China Mobile
 * MM flag, then checks the company name Unity is told and the failure text each payment base
 * returns. Under Robolectric every purchase here ends in TencentOfflinePayFail, so the bases are
 * told apart by the text after that prefix.
 */
package com.dorribex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.dorribex.PluginTest;
import com.dorribex.config.JDKProjectConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class TencentOfflineUnipayServiceTest extends PluginTest {
	/**
	 * Ends with a space, so stripping it leaves just the reason.
	 */
	private static final String FAIL = "PaymentService<TencentOfflinePayService> TencentOfflinePayFail ";

	private void sim(String mccMnc, boolean mm) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(mccMnc);
		// The MM flag is static, and PluginTest sets it back to false before each test.
		JDKProjectConfig.useChinaMobileMM = mm;
	}

	/** Pays for the gold as Unity does and returns what Unity is told. */
	private static String payGold() throws InterruptedException {
		TencentOfflineUnipayService.Unity_tencenterOfflinePay("offer", "001", "ch", "g1", "Game", "gold", "Gold", "6", "1");
		// Returns only the text after the failure prefix.
		return awaitMessage(FAIL).substring(FAIL.length());
	}

	@Test
	public void chinaMobilePaysThroughHeOrMm() throws Exception {
		sim("46000", false);
		assertEquals("mobile", TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		String he = payGold();
		assertTrue(he, he.startsWith("购买道具：[001] 失败：") && he.contains("game base 11"));
		// Drops the singletons and earlier messages, so the second payment runs as on a fresh game
		// start, this time with MM enabled.
		restart();
		UnityPlayer.messages.clear();
		sim("46007", true);
		assertEquals("mobile", TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		String mm = payGold();
		assertTrue(mm, mm.startsWith("订购结果：") && mm.contains("game base 12"));
	}

	@Test
	public void chinaUnicomPaysThroughUnicomBase() throws Exception {
		sim("46001", false);
		assertEquals("unicom", TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		String unicom = payGold();
		assertTrue(unicom, unicom.startsWith("resultCode = -1") && unicom.contains("game base 1,"));
	}

	@Test
	public void chinaTelecomPaysThroughTelecomBase() throws Exception {
		sim("46011", false);
		assertEquals("telecom", TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		String telecom = payGold();
		assertTrue(telecom, telecom.startsWith("resultCode = -1") && telecom.contains("game base 20"));
	}

	@Test
	public void unknownSimCannotPayThroughMm() throws Exception {
		// An operator code outside the tested carriers still reports "mobile", but MM refuses to
		// pay through it.
		sim("31026", true);
		assertEquals("mobile", TencentOfflineUnipayService.Unity_tencenterOfflinePayCompany());
		assertEquals("China Mobile MM not support none sms card.", payGold());
	}

	@Test
	public void payBeforeInitHasRunFails() throws Exception {
		sim("46000", false);
		// Paying from a thread other than the main one fails with "handler is null"; the loop
		// waits up to 250 × 20 ms = 5 s for that message.
		Thread unity = new Thread(() -> TencentOfflineUnipayService.Unity_tencenterOfflinePay("offer", "001", "ch", "g1",
				"Game", "gold", "Gold", "6", "1"));
		unity.start();
		unity.join();
		for (int i = 0; i < 250 && UnityPlayer.messages.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(FAIL + "handler is null", UnityPlayer.messages.get(0));
	}
}
