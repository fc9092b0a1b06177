package stubs;

import android.os.AsyncTask;

import com.mm.jni.NativeCallJava;
import com.mm.jni.ShadowNativeInterface;
import com.obvelia.jsdx.AppProcess;
import com.obvelia.jsdx.GameActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the native game engine, and the README's example: Android (Robolectric here)
 * starts GameActivity, then this calls NativeCallJava as the engine does and prints what comes
 * back. It asserts nothing: run it with mvn -q test -Dtest=Engine.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine {
	@Test
	public void play() throws Exception {
		ReportServer.start();
		Robolectric.buildActivity(GameActivity.class).setup();

		NativeCallJava.showPay(0, 0, 0);
		for (int[] result : ShadowNativeInterface.results) {
			System.out.println("engine got payResult(" + result[0] + ", " + result[1] + ")");
		}
		NativeCallJava.toast("Welcome back", false);
		System.out.println("engine showed toast: " + ShadowToast.getTextOfLatestToast());
		NativeCallJava.doLog(5, 0, 0);
		System.out.println("engine logged: " + AppProcess.lastLog("NativeCallJava"));

		// The reports go out one after another on AsyncTask's serial executor: wait for them.
		CountDownLatch sent = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
		sent.await(30, TimeUnit.SECONDS);
	}
}
