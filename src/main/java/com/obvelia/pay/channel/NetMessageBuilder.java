/*
 * Fills a NetMessage from DeviceHelper reads, Build.MODEL and manifest meta-data. It is called
 * from NetMessage.getInstance, so it normally runs once per process.
 */
package com.obvelia.pay.channel;

import android.content.Context;
import android.os.Build;

public final class NetMessageBuilder {

	private DeviceHelper configStore;

	/**
	 * 通过手机上下文创建网络上传包
	 */
	public NetMessageBuilder(Context context) {
		this.configStore = new DeviceHelper(context);
	}

	/**
	 * Each value is read once. The network type is "WIFI" when wifi is connected and the
	 * DeviceHelper type name otherwise, and spaces in the phone model become underscores, so "A B"
	 * gives "A_B".
	 */
	public final NetMessage build() {
		NetMessage netMessage = new NetMessage();

		// 版本
		netMessage.setVersion(this.configStore.getAppVersion());

		// 分辨率
		netMessage.setDensity(this.configStore.getScreenSize());

		// Imei
		netMessage.setImei(this.configStore.getImei());

		// Imsi
		netMessage.setImsi(this.configStore.getImsi());

		// 渠道号
		if (this.configStore.getMetaData("TPAD_FMTYPE").equals("mm")) {
			// TPAD_FMTYPE chooses the fm value: "mm" gives "mm_" plus the channel, "wo" gives
			// "ltwo_01", and "ayx" gives "tpayx_01". equals is called on the meta-data result, so
			// it must not be null.
			netMessage.setFmValue("mm_" + this.configStore.getChannel());
		} else if (this.configStore.getMetaData("TPAD_FMTYPE").equals("wo")) {
			netMessage.setFmValue("ltwo_" + "01");
		} else if (this.configStore.getMetaData("TPAD_FMTYPE").equals("ayx")) {
			netMessage.setFmValue("tpayx_" + "01");
		} else {
			// Any other TPAD_FMTYPE takes the fm value from the config/fm.txt resource.
			netMessage.setFmValue(this.configStore
					.readResourceFile("config/fm.txt"));
		}

		// 语言
		netMessage.setLanguage(this.configStore.getLanguage());

		// 运营商
		netMessage.setMobileType(this.configStore.getOperatorCode());

		// 网络链接类型
		if (this.configStore.isWifiConnected())
			netMessage.setNetType("WIFI");
		else
			netMessage.setNetType(this.configStore.getNetworkTypeName());

		// 手机型号
		netMessage.setPhoneModel(Build.MODEL.replace(" ", "_"));

		// Mac
		netMessage.setMac(this.configStore.getMacAddress());

		// 应用名称
		netMessage.setAppName(this.configStore.getMetaData("TPAD_APPNAME"));

		// 客户端类型
		String tmpClientType = this.configStore.getMetaData("TPAD_CM");
		String clientType;
		// TPAD_CM "a" appends "_cpa", so a client type "c" becomes "c_cpa". Any other value keeps
		// TPAD_CLIENTTYPE unchanged.
		if (tmpClientType.equals("a")) {
			clientType = this.configStore.getMetaData("TPAD_CLIENTTYPE") + "_cpa";
		} else {
			clientType = this.configStore.getMetaData("TPAD_CLIENTTYPE");
		}
		netMessage.setClientType(clientType);

		return netMessage;
	}
}
