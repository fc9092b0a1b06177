/*
 * Gathers device and app details (SIM and device IDs, screen size, language, network type, SIM
 * operator, app version, manifest meta-data, a channel name from an XML resource) and sends form
 * data over HTTP. Each instance keeps a Context and a private SharedPreferences file through which
 * boolean flags and ints are read and saved. getInstance caches the first instance it builds in a
 * static field. The two static POST helpers differ in what they return: postFormToServer returns
 * only "success" or "error", while postParamsToUrl parses the reply as Java properties and returns
 * its "sdk.order" value. Debug logging goes through logDebug and is gated by the static DEBUG
 * flag.
 */
package com.obvelia.pay.channel;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取设备信息
 */
public final class DeviceHelper {

	private Context context;
	/**
	 * Preferences come from the file "push_shared_file" in private mode, and the one editor made
	 * here is reused by every save.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ContentResolver resolver;
	/**
	 * Holds the first instance getInstance builds, together with the Context of whoever called it
	 * first.
	 */
	private static DeviceHelper instance;
	//是否显示调试信息
	private static boolean DEBUG = false;


	public DeviceHelper(Context ctx) {
		context = ctx;
		resolver = context.getContentResolver();
		prefs = context.getSharedPreferences("push_shared_file",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * Once the instance exists, later ctx arguments are ignored. There is no synchronization, so
	 * two threads calling this at once can each build an instance.
	 */
	public static DeviceHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new DeviceHelper(ctx);
		return instance;
	}
	
	/** 
	 * POST FORM REQUEST
	 * @param url
	 * @param params
	 */
	public static String postFormToServer(String url,List<NameValuePair> params) {
		// Stays "error" unless the server answers 200; encoding, protocol and I/O failures are
		// printed and also return "error".
		String result = "error";
		final HttpParams param = new BasicHttpParams();  
		// Both the connect timeout and the read timeout are 15000 ms.
		HttpConnectionParams.setConnectionTimeout(param, 15000);
		HttpConnectionParams.setSoTimeout(param, 15000);
		HttpClient client = new DefaultHttpClient(param);
		HttpEntityEnclosingRequestBase method = new HttpPost(url);  
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
	        method.setEntity(entity);  
	        HttpResponse httpResponse = client.execute(method);
	        int code = httpResponse.getStatusLine().getStatusCode();
	        if(code == HttpURLConnection.HTTP_OK){
	        	result = "success";
	        }else{
	        	logDebug("Utils","sendMessageToServerByPostFun() Error Response is : "
	        			+ httpResponse.getStatusLine().toString());
	        }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return result;
	}
	
	/**
	 * Returns the "sdk.order" property of the reply. It returns null if the reply lacks that key,
	 * and "" if params is null or reading the reply fails.
	 */
	public static String postParamsToUrl(String url,Map<String,String> params){
		String key = "";
		if(params==null)
			return key;
		// Keys and values are joined without URL-encoding. For example, {a=1, b=2} builds
		// "a=1&b=2&", and the trailing '&' is cut when the string is used, giving "a=1&b=2"; pair
		// order follows the map's iteration order.
		StringBuffer buffer = new StringBuffer();
		for(Map.Entry<String,String> e : params.entrySet()){
			buffer.append(e.getKey());
			buffer.append("=");
			buffer.append(e.getValue());
			buffer.append("&");
		}
		
		logDebug("Utils","send_url:"+url);
		// The argument is built even when DEBUG is false, so an empty map reaches substring(0, -1)
		// here and throws StringIndexOutOfBoundsException out of the method.
		logDebug("Utils","send_data:"+buffer.substring(0, buffer.length()-1));
		HttpURLConnection conn = null;
	    try{
	        URL getUrl = new URL(url);  
	        conn = (HttpURLConnection) getUrl.openConnection();  
	        conn.setRequestMethod("POST");
	        conn.setDoOutput(true);  
	        conn.setDoInput(true);  
	        conn.setUseCaches(false);
	        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");  
	        // The body is written as UTF-8, matching the form content type set above.
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(),"UTF-8");  
	        wr.write(buffer.substring(0, buffer.length()-1));  
	        wr.flush();  
	        wr.close();  
	    }catch (Exception e){  
	        e.printStackTrace();
	    } 
	    // The reply body is read as a properties file of key=value lines. If the connection could
	    // not be opened, conn is null and the exception is caught here, leaving key as "".
	    try{  
	        Properties p = new Properties();
	        p.load(conn.getInputStream());
	        Set<String> keys = (Set) p.keySet();
	        for(String s : keys){
	        	logDebug("Utils",s+":"+p.get(s));
	        }
	        key = (String) p.get("sdk.order");
	    }catch (Exception e){  
	        e.printStackTrace();
	    }
	    if(conn!=null)
	    	conn.disconnect();
		
		return key;
		
	}
	
	/**
	 * 调试信息
	 * @param tag
	 * @param s
	 */
	private static void logDebug(String tag,String s){
		// Logs at error level only while DEBUG is true; it starts false.
		if (DEBUG) {
			Log.e(tag, s);
		}
	}
	
	
	/**
	 * Reads an asset as GBK text and returns all its lines joined without separators, or "" if the
	 * asset cannot be opened.
	 */
	private String readAssetFile(String filename) {
		AssetManager am = context.getAssets();
		StringBuffer strB = new StringBuffer("");
		InputStream is;
		try {
			is = am.open(filename);
		} catch (IOException e) {
			return strB.toString();
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "gbk"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			String temp = null;
			// readLine drops line terminators, so a file holding "a", newline, "b" yields "ab".
			while ((temp = reader.readLine()) != null) {
				strB.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strB.toString();
	}

	/**
	 * Builds a new DisplayMetrics from the default display on each call; getScreenSize calls it
	 * twice, once per dimension.
	 */
	private DisplayMetrics getScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Returns false when the key has never been saved.
	 */
	public boolean getFlag(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * Returns 0 when the key has never been saved.
	 */
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	/**
	 * Can only store true; commit writes synchronously before returning.
	 */
	public void saveFlag(String key) {
		prefsEditor.putBoolean(key, true).commit();
	}

	public void saveInt(String key, int value) {
		prefsEditor.putInt(key, value).commit();
	}

	/**
	 * Loads mmiap.xml through the class loader of the context's class and returns the text of the
	 * first channel element. It returns "" if the resource has no such element or parsing fails.
	 * The finally block closes the stream even when the early return fires.
	 */
	public String getChannel() {
		//channel
		InputStream is = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		XmlPullParser xp = Xml.newPullParser();
		try {
			xp.setInput(is, "UTF-8");
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					if (name.equals("channel")){
						return xp.nextText();
					}
					break;
				default:
					break;
				}
				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Reads a class-loader resource as GBK and joins its lines. If the resource is missing, the
	 * null stream makes the reader constructor throw, and the exception is caught. Whenever the
	 * result is empty, the asset "fm.txt" is read through readAssetFile instead.
	 */
	public String readResourceFile(String path) {
		StringBuffer strB = new StringBuffer();
		BufferedReader reader = null;
		ClassLoader loader = context.getClass().getClassLoader();
		InputStream is = loader.getResourceAsStream(path);
		try {
			reader = new BufferedReader(new InputStreamReader(is, "gbk"));
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				strB.append(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (strB.toString().equals(""))
			strB.append(readAssetFile("fm.txt"));
		return strB.toString();
	}

	/**
	 * Needs the phone-state permission, and may return null when no SIM is present.
	 */
	public String getImsi() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId(); //取出IMSI
		return imsi;
	}
	
	public String getImei() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * Returns null if context is null or the package lookup fails.
	 */
	public String getAppVersion(){
		String versionName = null;
		if(context!=null){
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
			} catch (Exception e) {
				e.printStackTrace();
				return versionName;
			}
		}
        return versionName;
    }
	
	public String getMetaData(String metaDataName) {
		ApplicationInfo appInfo;
		String value = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Only NameNotFoundException is caught: if the app declares no meta-data,
			// appInfo.metaData is null and this line throws NullPointerException.
			value = appInfo.metaData.getString(metaDataName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Maps the SIM operator code. "46000", "46002" and "46007" return "YD", "46001" returns "LT",
	 * "46003" returns "DX", and any other code or an empty one returns null.
	 */
	public String getOperatorCode() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 根据 SIM 运营商代码判断运营商
		if (tm == null) {
			// Falls back to a service named by appending "2" to the telephony service name; if
			// that also returns null, the next line throws NullPointerException.
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+"2");
		}
		String simOperator = tm.getSimOperator();
		if (simOperator != null && simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")|| simOperator.equals("46007")) {
				return "YD";
			} else if(simOperator.equals("46001")) {
				return "LT";
			} else if(simOperator.equals("46003")) {
				return "DX";
			}
		}
		return null;
	}

	/**
	 * Formats as width*height in pixels, for example "1080*1920".
	 */
	public String getScreenSize() {
		return new StringBuffer().append(getScreenMetrics().widthPixels)
				.append("*").append(getScreenMetrics().heightPixels).toString();
	}

	/**
	 * Returns the language part of the current locale, such as "zh" or "en".
	 */
	public String getLanguage() {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	/**
	 * 获取手机网络类型
	 * 
	 * @return
	 */
	public String getNetworkTypeName() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephonyManager.getNetworkType();
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO_A";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "IDEN";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOW";
		default:
			break;
		}
		return null;
	}

	/**
	 * 判断wifi是否连接
	 * 
	 * @return
	 */
	public boolean isWifiConnected() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = null;
		try {
			// 获得WiFi信息
			wi = wm.getConnectionInfo();
		} catch (Exception e) {
		}
		// A failed getConnectionInfo leaves wi null and the address 0, so the method returns
		// false. Wi-Fi counts as connected only when it is enabled and holds a nonzero IP.
		int ipAddress = (wi == null) ? 0 : wi.getIpAddress();
		return wm.isWifiEnabled() && ipAddress != 0;
	}
	
	/**
	 * 获取wifi mac地址
	 * @return
	 */
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
}
