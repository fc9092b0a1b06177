package com.obvelia.jar.pay;

import android.os.Bundle;

/**
 * Stand-in for the TPAD billing SDK's listener (see TPADPaySDK).
 */
public interface BillingListener {
	void onInitResult(int code);

	void onBillingResult(int code, Bundle bundle);
}
