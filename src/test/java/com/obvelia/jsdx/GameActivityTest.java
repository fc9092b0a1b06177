/*
 * Starts GameActivity through AppProcess and calls NativeCallJava as the engine would. The tests
 * check the channel picked for each SIM operator, the pay codes the billing stubs log, the results
 * the engine receives, and toasts and event logs.
 */
package com.obvelia.jsdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.obvelia.jsdx.AppProcess.lastLog;

import android.widget.Toast;

import com.mm.jni.NativeCallJava;
import com.mm.jni.ShadowNativeInterface;
import com.obvelia.pay.channel.PayChannelType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public final AppProcess app = new AppProcess();

	@Test
	public void startTakesTheOperatorsChannelAndStartsPush() {
		// 46000 is YD (mmsms), 46001 LT (wo), 46003 DX (tpad); the selector has not answered yet.
		String[] operators = { "46000", "46001", "46003" };
		// These are the channels right after start: the selector query sits in AppProcess's paused
		// executor until runReports, so it cannot change them yet.
		int[] channels = { 2, 3, 1 };
		for (int i = 0; i < operators.length; i++) {
			app.start(operators[i]);
			assertEquals(operators[i], channels[i], PayChannelType.channelType);
		}
		// Every start logs the same push arguments, so checking the last entry is enough.
		assertEquals("StartPousser mm_0000000000 jsdx game game game", lastLog("TpadPousserConfig"));
	}

	@Test
	public void showPayPaysThroughTheDefaultChannelAndAnswersTheEngine() {
		// With no operator the default channel is 2, the SMSPurchase channel, as ReportTaskTest
		// also shows.
		app.start("");
		NativeCallJava.showPay(0, 0, 0);
		// payId 0 gives pay code ID01 and payId 19 gives ID16, so a code is looked up rather than
		// computed as payId + 1.
		assertEquals("order YOUR_MM_APP_ID01", lastLog("SMSPurchase"));
		NativeCallJava.showPay(19, 0, 0);
		assertEquals("order YOUR_MM_APP_ID16", lastLog("SMSPurchase"));
		NativeCallJava.showPay(20, 0, 0);
		// 20 is rejected before any pay, so it gets no result below.
		assertEquals("invalid payId: 20", lastLog("NativeCallJava"));

		// The billing stand-ins answer unpaid: result 1 for each valid id, none for 20.
		assertEquals(2, ShadowNativeInterface.results.size());
		// The shadow's resetter empties results between tests, so only this test's two pays are
		// here; 1 is the unpaid answer.
		assertArrayEquals(new int[] { 0, 1 }, ShadowNativeInterface.results.get(0));
		assertArrayEquals(new int[] { 19, 1 }, ShadowNativeInterface.results.get(1));
	}

	@Test
	public void toastShowsTheMessageLongOrShort() {
		app.start("");
		NativeCallJava.toast("long one", true);
		assertEquals("long one", ShadowToast.getTextOfLatestToast());
		// true gives LENGTH_LONG and false gives LENGTH_SHORT.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		NativeCallJava.toast("short one", false);
		assertEquals("short one", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void doLogSendsTheEventNameOrLogsAnInvalidId() {
		app.start("");
		NativeCallJava.doLog(5, 0, 0);
		// Id 5 sends the event named logId_05; 98 is outside the known ids and is only logged.
		assertEquals("logId :5, name: logId_05", lastLog("NativeCallJava"));
		NativeCallJava.doLog(98, 0, 0);
		assertEquals("invalid logId: 98", lastLog("NativeCallJava"));
	}
}
