/*
 * JUnit rule wrapped around each test. Before the test it clears two singletons by reflection,
 * saves the pay channel, routes AsyncTask work into a paused executor and readies ReportServer.
 * After the test it restores the channel and the stubs' paid flags. Tests use start, lastLog and
 * runReports in between.
 */
package com.obvelia.jsdx;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.pay.channel.DeviceHelper;
import com.obvelia.pay.channel.NetMessage;
import com.obvelia.pay.channel.PayChannelType;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Field;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ReportServer;

/**
 * Each test runs as a new app process would: no singletons kept from an earlier test, the report
 * server up and empty, the reports held back until runReports(), and the pay channel and the
 * billing stand-ins left as they were found.
 */
public final class AppProcess extends ExternalResource {
	/**
	 * Queues each AsyncTask until runAll, so a test can check state from before and after the
	 * reports are sent.
	 */
	private final PausedExecutorService reports = new PausedExecutorService();
	private int channelType;

	@Override
	protected void before() throws Exception {
		for (Class<?> singleton : new Class<?>[] { NetMessage.class, DeviceHelper.class }) {
			// Reads the private static field named instance; setting it with a null receiver
			// clears the static value, so the next use in the test starts with none.
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Saved before the test can change it, and put back in after.
		channelType = PayChannelType.channelType;
		ShadowPausedAsyncTask.overrideExecutor(reports);
		ReportServer.start();
		ReportServer.reports.clear();
		ReportServer.queries.clear();
	}

	@Override
	protected void after() {
		PayChannelType.channelType = channelType;
		// The chained assignment clears all four paid flags in one statement.
		TPADPaySDK.paid = SMSPurchase.paid = Utils.paid = EgamePay.paid = false;
	}

	/** Starts GameActivity as Android does, on a SIM of the given operator code. */
	public GameActivity start(String simOperator) {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Tests pass "" for a SIM without an operator code.
		shadowOf(tm).setSimOperator(simOperator);
		// setup takes the activity through onCreate to resumed, as a real launch does.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** The last message logged under tag, as the stand-ins log what they were given. */
	public static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// null when nothing was logged under tag; otherwise the message of the last entry.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** Sends the reports and channel queries made so far, as their AsyncTasks would. */
	public void runReports() {
		reports.runAll();
	}
}
