/*
 * Value holder for one purchasable item, with no setters. Its fields are package-private so that
 * channel classes and ReportTask read payReserved1, payReserved3, payPrice and payDoType directly.
 */
package com.obvelia.pay.channel;

public final class PayItem {
	String payId;
	String payName;
	String payPrice;
	String payDoType;
	String payReserved1;
	String payReserved2;
	String payReserved3;

	public PayItem(String payId, String payName, String payPrice,
			String payDoType, String payReserved1, String payReserved2,
			String payReserved3) {
		this.payId = payId;
		this.payName = payName;
		this.payPrice = payPrice;
		this.payDoType = payDoType;
		this.payReserved1 = payReserved1;
		this.payReserved2 = payReserved2;
		this.payReserved3 = payReserved3;
	}

	public final String getPayId() {
		return this.payId;
	}

	public final String getPayName() {
		return this.payName;
	}

	@Override
	public final boolean equals(Object object) {
		// Equality depends on payId alone; null gives false, and any other argument is cast to
		// PayItem.
		return object == null ? false : ((PayItem) object).payId
				.equals(this.payId);
	}

	@Override
	public final String toString() {
		// PayManager.pay logs this string.
		return "PayBean [payID=" + this.payId + ", payName="
				+ this.payName + ", payPrice=" + this.payPrice
				+ ", payDotype=" + this.payDoType + ", payReserved1="
				+ this.payReserved1 + ", payReserved2=" + this.payReserved2
				+ ", payReserved3=" + this.payReserved3 + "]";
	}
}
