/*
 * Process-wide snapshot of device and app details used in report bodies and in the channel
 * request. getInstance builds it with NetMessageBuilder on the first call and then always returns
 * the same object. Values such as network type therefore reflect the state at that first call. The
 * setters change the shared snapshot for every later report.
 */
package com.obvelia.pay.channel;

import android.content.Context;

import java.util.HashMap;

public final class NetMessage {
	private String version;
	private String density;
	private String imei;
	private String imsi;
	private String fmValue;
	private String language;
	private String mobileType;
	private String netType;
	private String phoneModel;
	private String mac;
	private String appName;
	private HashMap payInfo;
	private String clientType;
	/**
	 * Null until the first getInstance call.
	 */
	private static NetMessage instance;

	/**
	 * Only the context from the first call is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static NetMessage getInstance(Context context) {
		if (instance == null) {
			instance = new NetMessageBuilder(context).build();
		}
		return instance;
	}

	public final String getVersion() {
		return this.version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getDensity() {
		return this.density;
	}

	public final void setDensity(String density) {
		this.density = density;
	}

	public final String getImei() {
		return imei;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final String getImsi() {
		return this.imsi;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	/**
	 * Used both as the "fm" report field and, joined with "@" and the client type, in the channel
	 * request, as well as by PayManager for StartPousser.
	 */
	public final String getFmValue() {
		return this.fmValue;
	}

	public final void setFmValue(String fmValue) {
		this.fmValue = fmValue;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * The operator code. When it is null or empty, a type 4 ReportTask returns without contacting
	 * the server.
	 */
	public final String getMobileType() {
		return mobileType;
	}

	public final void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	/**
	 * Holds "WIFI" or the DeviceHelper network type name chosen at build time.
	 */
	public final String getNetType() {
		return this.netType;
	}

	public final void setNetType(String netType) {
		this.netType = netType;
	}

	public final String getPhoneModel() {
		return phoneModel;
	}

	public final void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * May end in "_cpa" when the TPAD_CM meta-data is "a".
	 */
	public final String getClientType() {
		return clientType;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * Lists every field in declaration order inside "ConnectNetMessage [...]", printing null for
	 * unset values.
	 */
	@Override
	public final String toString() {
		return "ConnectNetMessage [" +
				"Version=" + this.version + ", " +
				"Desity=" + this.density + ", " +
				"Imei=" + this.imei + ", " +
				"Imsi=" + this.imsi + ", " +
				"FmValue=" + this.fmValue + ", " +
				"Language=" + this.language + ", " +
				"MobileType=" + this.mobileType + ", " +
				"NetType=" + this.netType + ", " +
				"PhoneModle=" + this.phoneModel + ", " +
				"Mac=" + this.mac + ", " +
				"AppName=" + this.appName + ", " +
				"PayInfo=" + this.payInfo + ", " +
				"ClientType=" + this.clientType +
				"]";
	}
}
