/*
 * Checks the JSON reports and channel queries that reach ReportServer: a single install report,
 * the selector query that changes the channel, and the start and result reports around pays. Each
 * test calls runReports first, because AppProcess holds the report tasks back until then.
 */
package com.obvelia.pay.channel;

import static org.junit.Assert.assertEquals;

import com.obvelia.jsdx.AppProcess;
import com.obvelia.jsdx.GameActivity;
import com.obvelia.pay.PayManager;

import java.util.Arrays;
import java.util.Collections;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {
	@Rule
	public final AppProcess app = new AppProcess();

	private static JSONObject report(int i) throws Exception {
		return new JSONObject(ReportServer.reports.get(i));
	}

	@Test
	public void firstStartReportsTheInstallOnce() throws Exception {
		app.start("");
		// The second start sends no install report of its own, so only one report arrives.
		app.start("");
		app.runReports();
		assertEquals(1, ReportServer.reports.size());
		JSONObject install = report(0);
		assertEquals("install", install.getString("dt"));
		assertEquals("mm_0000000000", install.getString("fm"));
		assertEquals("1.0", install.getString("v"));
		assertEquals("jsdx", install.getString("app"));
		assertEquals("game", install.getString("ct"));
	}

	@Test
	public void selectorAnswerSetsTheChannel() {
		app.start("46000");
		// Before the reports run, the operator code alone picks channel 2.
		assertEquals(2, PayChannelType.channelType);
		app.runReports();
		assertEquals(Arrays.asList("YD"), ReportServer.queries);
		// The query is sent as "YD", and the selector's answer then moves the channel to 7.
		assertEquals(7, PayChannelType.channelType);
	}

	@Test
	public void noSimOperatorAsksNoChannel() {
		app.start("");
		app.runReports();
		assertEquals(Collections.emptyList(), ReportServer.queries);
		// Without an operator no query is sent, so the default channel 2 stays.
		assertEquals(2, PayChannelType.channelType);
	}

	@Test
	public void payReportsStartOnceThenEachResult() throws Exception {
		GameActivity activity = app.start("");
		PayManager pm = new PayManager(activity);
		PayCallback ignore = new PayCallback() {
			@Override
			public void onPaySuccess(PayItem payItem) {
			}

			@Override
			public void onPayFailure(PayItem payItem) {
			}
		};
		pm.pay(pm.gunAwmItem, ignore);
		pm.pay(pm.gunAwmItem, ignore);
		SMSPurchase.paid = true;
		// Three pays on the default channel: two answered unpaid, then one answered paid.
		pm.pay(pm.gunAwmItem, ignore);
		app.runReports();

		// Report 0 is the install and report 1 the start; the start is sent only for the first
		// pay. Reports 2 to 4 are the three results.
		assertEquals(5, ReportServer.reports.size());
		JSONObject start = report(1);
		assertEquals("start", start.getString("deduct"));
		assertEquals("pay_gun_awm", start.getString("dt"));
		assertEquals("400", start.getString("price"));
		assertEquals("mmsms", start.getString("charge"));
		assertEquals("error_mmsms_1002", report(2).getString("deduct"));
		assertEquals("error_mmsms_1002", report(3).getString("deduct"));
		assertEquals("success_mmsms", report(4).getString("deduct"));
		assertEquals("pay_gun_awm", report(4).getString("dt"));
		// After the three pays, DeviceHelper holds 3 under the item's pay name.
		assertEquals(3, DeviceHelper.getInstance(activity).getInt(pm.gunAwmItem.getPayName()));
	}
}
