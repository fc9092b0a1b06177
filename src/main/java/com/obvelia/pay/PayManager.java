/*
 * Holds a fixed catalogue of twenty purchasable items, picks a billing channel and sends each
 * purchase to it. The constructor first sets PayChannelType.channelType from the operator code. It
 * then sends an install report once per installation and starts an asynchronous ReportTask that
 * can overwrite channelType from a server answer. Finally it creates the channel object for
 * whatever value channelType holds at that moment. pay() stores the item in the static
 * currentItem, which the channel classes and ChannelResultRunnable read later, so it must be set
 * before any channel runs. The fallback channels call payByChannel(1, ...) back on this object
 * when their own billing fails.
 */
package com.obvelia.pay;

import android.app.Activity;
import android.util.Log;

import com.obvelia.pay.channel.EgamePayChannel;
import com.obvelia.pay.channel.MmsmsPayChannel;
import com.obvelia.pay.channel.DeviceHelper;
import com.obvelia.pay.channel.PayCallback;
import com.obvelia.pay.channel.PayChannelType;
import com.obvelia.pay.channel.PayItem;
import com.obvelia.pay.channel.ReportTask;
import com.obvelia.pay.channel.NetMessage;
import com.obvelia.pay.channel.TpadBillingPayment;
import com.obvelia.pay.channel.UnicomPayment;
import com.obvelia.pousser.TpadPousserConfig;

import java.util.ArrayList;

public final class PayManager {

	/** 计费点基本信息 */
	public static String appId = "YOUR_MM_APP_ID"; // 计费Id
	
	public static String appKey = "YOUR_MM_APP_KEY"; // 计费key
	
	public static String versionFlag = "1";
	
	/**
	 * ReportTask joins cpCode and sequenceCode with "_" into the "chargeTime" field of pay
	 * reports.
	 */
	public static String cpCode = "00000033";
	
	public static String sequenceCode = "0000";
	
	/** 存储计费点列表 */
	public ArrayList payItems = new ArrayList();

	/** 当前要支付的计费点信息 */
	public static PayItem currentItem;

	/** 当前需要操作的activity */
	private Activity activity;

	/** 包含所有支付渠道 */
	private MmsmsPayChannel mmsmsChannel;

	/**
	 * Channel objects are created lazily. The constructor creates at most one of them, and
	 * payByChannel creates any other on first use and reuses it afterwards.
	 */
	private UnicomPayment woChannel;
	
	private EgamePayChannel ayxChannel;

	private TpadBillingPayment tpadChannel;

	/**
	 * Supplies the persisted first-install flag and the manifest meta-data passed to StartPousser.
	 */
	private DeviceHelper configStore;

	private ReportTask reportTask;

	public PayItem gunAwmItem;
	public PayItem gunDeItem;
	public PayItem gunAk47Item;
	public PayItem gunM4Item;
	public PayItem gunM249Item;
	public PayItem gunGatlingItem;
	public PayItem gunAkGoldenItem;
	public PayItem gunAwm2Item;
	public PayItem gunAk47_2Item;
	public PayItem gunM4_2Item;
	public PayItem gunM249_2Item;
	public PayItem shop01Item;
	public PayItem shop02Item;
	public PayItem shop03Item;
	public PayItem shop04Item;
	public PayItem shop05Item;
	public PayItem weaponRocketItem;
	public PayItem weaponNuclearItem;
	public PayItem activePayItem;
	public PayItem reviveItem;

	public PayManager(Activity activity) {
		this.activity = activity;

		// 初始化配置计费信息
		if (this.payItems.isEmpty()) {
			// The PayItem arguments are: id, name, price, the report tag (payDoType), payReserved1
			// (appended to appId for the MM order), payReserved2, and payReserved3 (sent to Egame
			// as toolsAlias).
			gunAwmItem = new PayItem("1", "\ufffd\u047b\ufffd\ufffd\ufffd\u01f9", "400", "pay_gun_awm",
					"01", "001", "144376");
			gunDeItem = new PayItem("2", "\u0273\u012e\u05ae\u04e5", "400", "pay_gun_de",
					"02", "002", "144377");
			gunAk47Item = new PayItem("3", "ak47", "400", "pay_gun_ak47",
					"03", "003", "144378");
			gunM4Item = new PayItem("4", "m4", "400", "pay_gun_m4",
					"04", "004", "144379");
			gunM249Item = new PayItem("5", "\ufffd\u063b\ufffd\u01f9", "400", "pay_gun_m249",
					"05", "005", "144380");
			gunGatlingItem = new PayItem("6", "\ufffd\ufffd\ufffd\u05bb\ufffd\u01f9", "600", "pay_gun_gatling",
					"06", "006", "144381");
			gunAkGoldenItem = new PayItem("7", "\ufffd\u01bd\ufffdak", "600", "pay_gun_akGolden",
					"07", "007", "144382");
			// Items 8 to 11 reuse the reserved codes of items 1, 3, 4 and 5, and item 19 reuses
			// payReserved3 of item 1. The channels therefore bill them as the same products, while
			// their payId and report tag stay distinct.
			gunAwm2Item = new PayItem("8", "\ufffd\u047b\ufffd\ufffd\ufffd\u01f9\ufffd\ufffd\ufffd", "400",
					"pay_gun_awm_2", "01", "001",
					"144376");
			gunAk47_2Item = new PayItem("9", "AK47\ufffd\ufffd\ufffd", "400",
					"pay_gun_ak47_2", "03", "003",
					"144378");
			gunM4_2Item = new PayItem("10", "M4\ufffd\ufffd\u01f9\ufffd\ufffd\ufffd", "400",
					"pay_gun_m4_2", "04", "004",
					"144379");
			gunM249_2Item = new PayItem("11", "\ufffd\u063b\ufffd\u01f9\ufffd\ufffd\ufffd", "400",
					"pay_gun_m249_2", "05", "005",
					"144380");
			shop01Item = new PayItem("12", "2000\ufffd\ufffd\ufffd", "100",
					"pay_shop01", "08", "008",
					"144383");
			shop02Item = new PayItem("13", "11000\ufffd\ufffd\ufffd", "400",
					"pay_shop02", "09", "009",
					"144384");
			shop03Item = new PayItem("14", "18000\ufffd\ufffd\ufffd", "600",
					"pay_shop03", "10", "010",
					"144385");
			shop04Item = new PayItem("15", "48888\ufffd\ufffd\ufffd", "1500",
					"pay_shop04", "11", "011",
					"144386");
			shop05Item = new PayItem("16", "5000\ufffd\ufffd\ufffd", "200",
					"pay_shop05", "12", "012",
					"144387");
			weaponRocketItem = new PayItem("17", "\u0568\ufffd\ufffd",
					"600", "pay_weapon_rocket", "13", "013",
					"144388");
			weaponNuclearItem = new PayItem("18", "\ufffd\u02f5\ufffd",
					"600", "pay_weapon_nuclear", "14",
					"014", "144389");
			activePayItem = new PayItem("19", "\ufffd\ufffd\u6f24\ufffd\ufffd",
					"400", "pay_active", "15",
					"015", "144376");
			reviveItem = new PayItem("20", "\u052d\ufffd\u0638\ufffd\ufffd\ufffd", "200",
					"pay_revive", "16", "016",
					"144375");

			// List order is search order. findItemById returns the first match, so the payIds "1"
			// to "20" must stay unique.
			payItems.add(gunAwmItem);
			payItems.add(gunDeItem);
			payItems.add(gunAk47Item);
			payItems.add(gunM4Item);
			payItems.add(gunM249Item);
			payItems.add(gunGatlingItem);
			payItems.add(gunAkGoldenItem);
			payItems.add(gunAwm2Item);
			payItems.add(gunAk47_2Item);
			payItems.add(gunM4_2Item);
			payItems.add(gunM249_2Item);
			payItems.add(shop01Item);
			payItems.add(shop02Item);
			payItems.add(shop03Item);
			payItems.add(shop04Item);
			payItems.add(shop05Item);
			payItems.add(weaponRocketItem);
			payItems.add(weaponNuclearItem);
			payItems.add(activePayItem);
			payItems.add(reviveItem);
		}

		// 根据运营商选择默认计费通道
		String operatorCode = DeviceHelper.getInstance(activity).getOperatorCode();
		// "YD" maps to 2, "LT" to 3 and "DX" to 1. A null or any other code leaves channelType as
		// it was, which is 2 in a fresh process.
		if ((operatorCode != null) && (operatorCode.equals("YD")))
			PayChannelType.channelType = 2;
		else if ((operatorCode != null) && (operatorCode.equals("LT")))
			PayChannelType.channelType = 3;
		else if ((operatorCode != null) && (operatorCode.equals("DX")))
			PayChannelType.channelType = 1;
		
		this.configStore = new DeviceHelper(this.activity);

		// 首次安装上报
		if (!this.configStore.getFlag("fir_install_client")) {
			// Type 3 with tag "install". The flag is saved right after the task starts, so a
			// failed request is not sent again on a later launch.
			this.reportTask = new ReportTask(activity, 3, "install");
			reportTask.execute(new String[] { "" });
			this.configStore.saveFlag("fir_install_client");
		}
		
		// 向服务器请求计费通道
		this.reportTask = new ReportTask(activity, 4, "");
		reportTask.execute(new String[] { "" });

		switch (PayChannelType.channelType) {
		case 1: // tpad通道
			this.tpadChannel = new TpadBillingPayment(this, activity);
			break;
		case 2: // 移动mmsms通道
			this.mmsmsChannel = new MmsmsPayChannel(this, activity);
			break;
		case 3: // 联通wo通道
			this.woChannel = new UnicomPayment(this, activity);
			break;
		case 4: // 爱游戏通道
			this.ayxChannel = new EgamePayChannel(this, activity);
			break;
		case 7: // 移动mmsms通道，失败时改用tpad
			this.mmsmsChannel = new MmsmsPayChannel(this, activity);
			break;
		case 8: // 联通wo通道，失败时改用tpad
			this.woChannel = new UnicomPayment(this, activity);
			break;
		case 9: // 爱游戏通道，失败时改用tpad
			this.ayxChannel = new EgamePayChannel(this, activity);
			break;
		// Values 5, 6 and any other unmapped value become 1 here without creating the tpad object.
		// payByChannel creates that object on the first purchase.
		default:
			PayChannelType.channelType = 1;
		}
		
		// The fm value comes from the NetMessage singleton, and TPAD_CLIENTTYPE is passed in two
		// argument positions.
		TpadPousserConfig.getInstance().StartPousser(activity,
				NetMessage.getInstance(activity).getFmValue(), 
				configStore.getMetaData("TPAD_APPNAME"),
				configStore.getMetaData("TPAD_CLIENTTYPE"),
				"game",
				configStore.getMetaData("TPAD_CLIENTTYPE"));
	}

	/**
	 * 查找目标计费事件
	 */
	public final PayItem findItemById(int payId) {
		// Compares the string form of the argument with each payId, so 7 matches "7". Returns null
		// when nothing matches, for example for 21.
		for (int i = 0; i < this.payItems.size(); i++) {
			PayItem payItem = (PayItem) this.payItems.get(i);
			if (payItem.getPayId().equals("" + payId))
				return payItem;
		}

		return null;
	}

	public final void payByChannel(int channelType, String pay_status, PayCallback callback)
	{
		// Only case 1 uses pay_status, passing it to payWithOrderNo. Fallback callers supply
		// "cancel" or an error code, while pay() passes null. Cases 7 to 9 run the same code as 2
		// to 4; the fallback lives in the listeners, which check channelType.
		switch (channelType) {
		case 1: // tpad
			if (this.tpadChannel == null) {
				this.tpadChannel = new TpadBillingPayment(this, this.activity);
			}
			this.tpadChannel.payWithOrderNo(callback, pay_status);
			break;
		case 2: // 移动Mmsms
			if (this.mmsmsChannel == null) {
				this.mmsmsChannel = new MmsmsPayChannel(this, this.activity);
			}
			this.mmsmsChannel.pay(callback);
			break;
		case 3: // 联通wo
			if (this.woChannel == null) {
				this.woChannel = new UnicomPayment(this, this.activity);
			}
			this.woChannel.pay(callback);
			break;
		case 4: // 爱游戏
			if (this.ayxChannel == null) {
				this.ayxChannel = new EgamePayChannel(this, this.activity);
			}
			this.ayxChannel.pay(callback);
			break;
		case 7: // 移动Mmsms，失败时改用tpad
			if (this.mmsmsChannel == null) {
				this.mmsmsChannel = new MmsmsPayChannel(this, this.activity);
			}
			this.mmsmsChannel.pay(callback);
			break;
		case 8: // 联通wo，失败时改用tpad
			if (this.woChannel == null) {
				this.woChannel = new UnicomPayment(this, this.activity);
			}
			this.woChannel.pay(callback);
			break;
		case 9: // 爱游戏，失败时改用tpad
			if (this.ayxChannel == null) {
				this.ayxChannel = new EgamePayChannel(this, this.activity);
			}
			this.ayxChannel.pay(callback);
			break;
		default:
			// 默认使用tpad计费
			if (this.tpadChannel == null) {
				this.tpadChannel = new TpadBillingPayment(this, this.activity);
			}
			this.tpadChannel.pay(callback);
			break;
		}
	}
	
	/**
	 * 触发支付事件
	 * 
	 * @param item
	 * @param callback
	 */
	public final void pay(PayItem item, PayCallback callback) {
		// Must come before the channel call, because channels read the static
		// PayManager.currentItem. item must be non-null, since toString is called on it next.
		this.currentItem = item;
		Log.e("TpadPay", this.currentItem.toString());
		
		// 记录日志 支付点
		if (!DeviceHelper.getInstance(this.activity).getFlag("paystart")) {
			DeviceHelper.getInstance(this.activity).saveFlag("paystart");
			this.reportTask = new ReportTask(this.activity, 1, "start",
					this.currentItem);
			reportTask.execute(new String[] { "" });
		}

		// 计费点次数
		int n = DeviceHelper.getInstance(this.activity).getInt(currentItem.getPayName());
		DeviceHelper.getInstance(this.activity).saveInt(currentItem.getPayName(), n + 1);

		// Uses the global channelType, which the type 4 server reply may have changed since
		// construction.
		payByChannel(PayChannelType.channelType, null, callback);
	}
}
