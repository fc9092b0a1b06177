package com.obvelia.pay.channel;

public abstract interface PayCallback {
	public abstract void onPaySuccess(PayItem payItem);

	public abstract void onPayFailure(PayItem payItem);
}
