/*
 * AsyncTask that sends one request on a background thread, chosen by requestType. Types 1 and 2
 * post a pay report from buildPayParams, and type 3 posts a device report from buildParams. Type 4
 * asks the selector service for a channel name and stores it in PayChannelType. onPostExecute is
 * empty, so the only lasting effect of a type 4 answer is the static channelType.
 */
package com.obvelia.pay.channel;

import android.content.Context;
import android.os.AsyncTask;

import com.obvelia.pay.PayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ReportTask extends AsyncTask {
	private DeviceHelper configStore;

	private NetMessage netMessage;

	private Context context;

	/**
	 * Stays -1 unless set by a constructor; a value outside 1 to 4 matches no case, and
	 * sendRequest returns null.
	 */
	private int requestType = -1;

	/**
	 * Sent as "dt": "install" for the first-install report, or the item's payDoType for pay
	 * reports.
	 */
	private String eventTag = "";

	/**
	 * Sent as "deduct", for example "success_mmsms" or "error_ayx_cancel".
	 */
	private String resultCode = "";

	private String price = "";

	public ReportTask(Context context, int requestType, String eventTag) {
		this.context = context;
		this.requestType = requestType;
		this.eventTag = eventTag;
		this.netMessage = NetMessage.getInstance(this.context);
		this.configStore = new DeviceHelper(context);
	}

	public ReportTask(Context context, int requestType, String resultCode,
			PayItem payItem) {
		this.context = context;
		this.requestType = requestType;
		// For shop01Item this gives the tag "pay_shop01" and the price "100".
		this.eventTag = payItem.payDoType;
		this.resultCode = resultCode;
		this.price = payItem.payPrice;

		this.netMessage = NetMessage.getInstance(this.context);

		this.configStore = new DeviceHelper(context);
		this.configStore.getInt(payItem.payName);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Returns the server response as the task result; params is ignored.
		return sendRequest();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	// 发送请求
	private String sendRequest() {
		String response = null;
		StringBuffer url = null;
		List values = null;

		switch (this.requestType) {
		// Cases 1 and 2 send identical requests. Success and failure differ only in the deduct
		// field carried in the JSON.
		case 1: // 日志收集第一类
			url = new StringBuffer()
					.append("http://stats.example/UMS/log/coop?");
		
			values = new ArrayList();
			values.add(new BasicNameValuePair("params", buildPayParams(this.netMessage)));
			try {
				// Exceptions are printed and swallowed, leaving response null.
				response = DeviceHelper.postFormToServer(url.toString(), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 2: // 日志收集第一类
			url = new StringBuffer()
					.append("http://stats.example/UMS/log/coop?");

			values = new ArrayList();
			values.add(new BasicNameValuePair("params", buildPayParams(this.netMessage)));
			try {
				response = DeviceHelper.postFormToServer(url.toString(), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 3: // 日志收集第二类
			url = new StringBuffer()
					.append("http://stats.example/UMS/log/coop?");

			values = new ArrayList();
			values.add(new BasicNameValuePair("params", buildParams(this.netMessage)));
			try {
				response = DeviceHelper.postFormToServer(url.toString(), values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 4: // 获取计费通道接口
			try {
				// 获取运营商，如果运营商信息为空，则不进行数据提交
				String op = netMessage.getMobileType();
				// An unknown operator skips the request and returns "", which setChannelByName
				// would also ignore.
				if (op == null || op.equals("")) {
					return "";
				}
				
				// 这里请求计费通道
				HashMap param = new HashMap();
				// For fm "ltwo_01" and client type "c" this sends "ltwo_01@c".
				param.put("fm", netMessage.getFmValue() + "@" + netMessage.getClientType());
				param.put("operator", op);
				
				// The raw response goes to setChannelByName, so only an exact name changes the
				// channel. This write happens on the background thread while PayManager reads the
				// value on the UI thread.
				response = DeviceHelper.postParamsToUrl("http://selector.example/sdk-selector/receive-data", param);
				
				// 根据服务测返回的不同，设置计费通道
				PayChannelType.setChannelByName(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return response;
	}

	/**
	 * Device fields plus "dt" and "ct". A failing put is printed, and the JSON built up to that
	 * point is still returned.
	 */
	private String buildParams(NetMessage netMessage) {
		JSONObject jsob = new JSONObject();
		try {
			jsob.put("imei", netMessage.getImei());
			jsob.put("imsi", netMessage.getImsi());
			jsob.put("v", netMessage.getVersion());
			jsob.put("fm", netMessage.getFmValue());
			jsob.put("op", netMessage.getMobileType());
			jsob.put("net", netMessage.getNetType());
			jsob.put("l", netMessage.getLanguage());
			jsob.put("app", netMessage.getAppName());
			jsob.put("r", netMessage.getDensity());
			jsob.put("dt", this.eventTag);
			jsob.put("ct", netMessage.getClientType());
			jsob.put("model", netMessage.getPhoneModel());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsob.toString();
	}
	
	/**
	 * Same device fields plus price, deduct and "charge". "charge" is the channel name at send
	 * time, so a tpad fallback under channelType 7 is still reported as "mmsms_tpad".
	 */
	private String buildPayParams(NetMessage netMessage) {
		JSONObject jsob = new JSONObject();
		try {
			jsob.put("imei", netMessage.getImei());
			jsob.put("imsi", netMessage.getImsi());
			jsob.put("v", netMessage.getVersion());
			jsob.put("fm", netMessage.getFmValue());
			jsob.put("op", netMessage.getMobileType());
			jsob.put("net", netMessage.getNetType());
			jsob.put("l", netMessage.getLanguage());
			jsob.put("app", netMessage.getAppName());
			jsob.put("r", netMessage.getDensity());
			jsob.put("model", netMessage.getPhoneModel());
			jsob.put("dt", this.eventTag);
			jsob.put("ct", netMessage.getClientType());
			jsob.put("price", this.price);
			jsob.put("deduct", this.resultCode);
			jsob.put("charge", PayChannelType.getChannelName());
			jsob.put("chargeTime", PayManager.cpCode + "_" + PayManager.sequenceCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsob.toString();
	}
}
