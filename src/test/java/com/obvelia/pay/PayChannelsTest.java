/*
 * Drives PayManager.pay through each pay channel, chosen by setting PayChannelType.channelType
 * directly. Each test reads what the billing stub logged, which callback ran and the deduct text
 * of the last report. A new PayManager is built on the started activity before each test. Reports
 * reach ReportServer only when lastDeduct runs them.
 */
package com.obvelia.pay;

import static com.obvelia.jsdx.AppProcess.lastLog;
import static org.junit.Assert.assertEquals;

import cn.egame.terminal.paysdk.EgamePay;
import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.jsdx.AppProcess;
import com.obvelia.jsdx.GameActivity;
import com.obvelia.pay.channel.BasePayChannel;
import com.obvelia.pay.channel.PayCallback;
import com.obvelia.pay.channel.PayChannelType;
import com.obvelia.pay.channel.PayItem;
import com.obvelia.pay.channel.TpadBillingPayment;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
	@Rule
	public final AppProcess app = new AppProcess();

	/**
	 * Each callback is recorded as "paid N" or "unpaid N", where N is the item's payId.
	 */
	private final List<String> results = new ArrayList<String>();
	private final PayCallback callback = new PayCallback() {
		@Override
		public void onPaySuccess(PayItem payItem) {
			results.add("paid " + payItem.getPayId());
		}

		@Override
		public void onPayFailure(PayItem payItem) {
			results.add("unpaid " + payItem.getPayId());
		}
	};
	private GameActivity activity;
	private PayManager pm;

	@Before
	public void setUp() {
		activity = app.start("");
		pm = new PayManager(activity);
	}

	private String lastResult() {
		return results.get(results.size() - 1);
	}

	/** The result text of the last pay, as its report carries it. */
	private String lastDeduct() throws Exception {
		// The pay's reports wait in AppProcess's paused executor, so they are sent first and the
		// newest one is then read.
		app.runReports();
		return new JSONObject(ReportServer.reports.get(ReportServer.reports.size() - 1)).getString("deduct");
	}

	@Test
	public void eachChannelHandsItsSdkTheItemsCodeAndAnswersBack() {
		PayItem item = pm.gunAwmItem;
		// 1 is TPAD, 2 SMSPurchase, 3 Utils and 4 EgamePay. Each stub logs its order under its own
		// tag, and gunAwmItem's payId is 1.
		int[] channels = { 1, 2, 3, 4 };
		String[] sdks = { "TPADPaySDK", "SMSPurchase", "Utils", "EgamePay" };
		String[] orders = { "pay 00000033002 400", "order YOUR_MM_APP_ID01", "pay 001",
				"pay 144376 " + item.getPayName() };
		for (int i = 0; i < channels.length; i++) {
			PayChannelType.channelType = channels[i];
			pm.pay(item, callback);
			assertEquals(orders[i], lastLog(sdks[i]));
			// The stubs answer unpaid by default, so each channel must turn that into
			// onPayFailure.
			assertEquals("unpaid 1", lastResult());
		}

		// Once every stub answers paid, each channel must call onPaySuccess for the same item.
		TPADPaySDK.paid = SMSPurchase.paid = Utils.paid = EgamePay.paid = true;
		for (int channel : channels) {
			PayChannelType.channelType = channel;
			pm.pay(item, callback);
			assertEquals("channel " + channel, "paid 1", lastResult());
		}
	}

	@Test
	public void fallbackChannelsPayAgainThroughTpad() throws Exception {
		// Channels 5 to 9 all pay again through TPAD after failing. The deduct text joins each
		// failure: channel 7's own error_mmsms_1002 is followed by TPAD's 2001. Channels 5 and 6
		// show only the TPAD failure. reviveItem's payId is 20.
		int[] channels = { 7, 8, 9, 5, 6 };
		String[] texts = { "error_mmsms_1002_error_tpad_2001", "error_wo_2_error_tpad_2001",
				"error_ayx_-1_error_tpad_2001", "error_tpad_2001", "error_tpad_2001" };
		for (int i = 0; i < channels.length; i++) {
			PayChannelType.channelType = channels[i];
			pm.pay(pm.reviveItem, callback);
			assertEquals(texts[i], lastDeduct());
			assertEquals("unpaid 20", lastResult());
			ReportServer.reports.clear();
		}
	}

	@Test
	public void tpadBillCodeFollowsThePrice() {
		PayChannelType.channelType = 1;
		String[] prices = { "200", "400", "600", "800", "1000", "100" };
		// The TPAD bill code follows only the price, not the item's own codes, and not in price
		// order: "800" gets 005 and "1000" gets 004.
		String[] codes = { "001", "002", "003", "005", "004", "000" };
		for (int i = 0; i < prices.length; i++) {
			pm.pay(new PayItem("99", "item", prices[i], "pay_item", "01", "001", "1"), callback);
			assertEquals("pay 00000033" + codes[i] + " " + prices[i], lastLog("TPADPaySDK"));
		}
	}

	@Test
	public void tpadCode2100CountsAsPaid() {
		TpadBillingPayment tpad = new TpadBillingPayment(pm, activity);
		// onBillingResult reads the static currentItem and callback, so the test sets them
		// directly instead of paying. 2100 must then count as paid for shop01Item, whose payId is
		// 12.
		PayManager.currentItem = pm.shop01Item;
		BasePayChannel.callback = callback;
		tpad.onBillingResult(2100, null);
		assertEquals("paid 12", lastResult());
	}
}
