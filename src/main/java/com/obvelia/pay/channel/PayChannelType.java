/*
 * Holds the global channel number read by PayManager, the listeners and the reports. It also
 * converts between that number and the names the selector server returns.
 */
package com.obvelia.pay.channel;

public final class PayChannelType {
	// 默认计费通道，移动mmsms
	public static int channelType = 2;

	/**
	 * Maps 1 to 9 to report names and returns "" for anything else. Combined names use "_" here
	 * but "," in setChannelByName, so 7 is read from "mmsms,tpad" and written as "mmsms_tpad".
	 */
	public static String getChannelName() {
		String channelName = "";
		
		switch(channelType) {
		case 1:
			channelName = "tpad";
			break;
		case 2:
			channelName = "mmsms";
			break;
		case 3:
			channelName = "wo";
			break;
		case 4:
			channelName = "ayx";
			break;
		case 5:
			channelName = "tpad_sky";
			break;
		case 6:
			channelName = "sky";
			break;
		case 7:
			channelName = "mmsms_tpad";
			break;
		case 8:
			channelName = "wo_tpad";
			break;
		case 9:
			channelName = "ayx_tpad";
			break;
		default:
			channelName = "";
			break;
		}
		
		return channelName;
	}
	
	/**
	 * Needs an exact, case-sensitive match. Null, "" or an unknown name leaves channelType
	 * unchanged, so an unexpected server answer keeps the earlier choice.
	 */
	public static void setChannelByName(String name) {
		if (name == null || name.equals("")) {
			return;
		}
		
		if (name.equals("tpad")) {
			PayChannelType.channelType = 1;
		} else if (name.equals("mmsms")) {
			PayChannelType.channelType = 2;
		} else if (name.equals("wo")) {
			PayChannelType.channelType = 3;
		} else if (name.equals("ayx")) {
			PayChannelType.channelType = 4;
		} else if (name.equals("tpad,sky")) {
			PayChannelType.channelType = 5;
		} else if (name.equals("sky")) {
			PayChannelType.channelType = 6;
		} else if (name.equals("mmsms,tpad")) {
			PayChannelType.channelType = 7;
		} else if (name.equals("wo,tpad")) {
			PayChannelType.channelType = 8;
		} else if (name.equals("ayx,tpad")) {
			PayChannelType.channelType = 9;
		} 
	}
}
