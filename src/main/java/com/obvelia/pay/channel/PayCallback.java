/*
 * Receives the final purchase outcome on the UI thread from ChannelResultRunnable, with the item
 * being bought.
 */
package com.obvelia.pay.channel;

public interface PayCallback {
	void onPaySuccess(PayItem payItem);

	void onPayFailure(PayItem payItem);
}
