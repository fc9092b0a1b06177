package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the MM SMS billing SDK, which is not rebuilt here: init answers 1000, and an order
 * answers unpaid (1002, no map) through the listener, or paid (1001) once a test sets paid.
 */
public class SMSPurchase {
	/** Set by a test alone. */
	public static boolean paid;

	public static SMSPurchase getInstance() {
		return new SMSPurchase();
	}

	/**
	 * The app id and key are dropped here, whereas the MM SDK keeps them for its orders.
	 */
	public void setAppInfo(String appId, String appKey, int type) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(1000);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		Log.i("SMSPurchase", "order " + payCode);
		listener.onBillingFinish(paid ? 1001 : 1002, paid ? new HashMap() : null);
	}
}
