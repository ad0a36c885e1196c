/*
 * Builds a set of client identity values once per process and caches them: a persisted uid, a
 * tnConfig string, a user-agent string and a device description. It then adds them to outgoing
 * URLs as query parameters and packs them into the body of the activation request. getInstance
 * creates the single instance, and its init fills the fields in a fixed order from the "identity"
 * SharedPreferences, the raw tnconfig resource, Build and the package info. Every append method
 * goes through appendQuery, which skips a parameter whose text is already in the query. activate
 * starts a background ping only while the stored "active" flag is false.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.util.codec.UrlCrypto;
import com.baidu.searchbox_gionee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchParams{
	
	SharedPreferences prefs;
	
	/**
	 * Created once; only the context passed on the first getInstance call is ever used.
	 */
	private static SearchParams instance;
	
	/**
	 * Default used in the user agent when the package lookup fails; buildUserAgent overwrites it
	 * otherwise.
	 */
	String version ="1.0.0.0";
	
	private String uid;
	
	private String tnConfig;
	
	private String userAgent;
	
	private String deviceInfo;
	
	private Context context;
	
	static final String TAG = SearchParams.class.getSimpleName();
	
	public static String activeUrl = "http://m.searchbox.example/searchbox?action=active";
	
	private SearchParams (Context context) {
		init(context);
	}
	
	
	/**
	 * 
	 * @param context Context 
	 * @return SearchParams 返回SearchParams单例
	 */
	public static SearchParams getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the singleton from holding whichever Activity
			// called first; later calls ignore their argument.
			instance = new SearchParams(context.getApplicationContext());
		}
		return instance;
	}
	

	/**
	 * Produces "longitude,latitude,---" with six decimals, e.g. longitude 116.4 and latitude 39.9
	 * give "116.400000,39.900000,---".
	 */
	private String formatLocation(LocationInfo loc) {
        String result = "";
        StringBuffer sbuffer=new StringBuffer();
        // A decimal point whatever the device locale, since commas separate the values.
        DecimalFormat df=new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        sbuffer.append(df.format(loc.longitude));
        sbuffer.append(",");
        sbuffer.append(df.format(loc.latitude));
        sbuffer.append(",");
        sbuffer.append("---");
        result = sbuffer.toString();
        return result;
    }
	
	private void init(Context context) {
		// prefs must be set first because loadUid and loadTnConfig read and write it; context is
		// assigned last and is used only by appendLocation and buildAcParam.
		prefs = context.getSharedPreferences("identity", Context.MODE_PRIVATE);
		uid = loadUid(context);
		tnConfig = loadTnConfig(context);
		deviceInfo = getDeviceInfo();
		userAgent = buildUserAgent(context);
		this.context = context;
	}
	
	/**
	 * 
	 * @Title:          loadTnConfig
	 * @Description:    读取本地tnConfig文件
	 */
	private String loadTnConfig(Context context) {
		// A value cached in prefs wins; the raw resource is read only when none is stored, and
		// only its first line is used.
		String tnConfig = prefs.getString("tnconfig", "");
		if( TextUtils.isEmpty(tnConfig)) {
			InputStream is = context.getResources().openRawResource(R.raw.tnconfig);
			BufferedReader br = new BufferedReader(new InputStreamReader(is)); 
			try {
				tnConfig = br.readLine();
				is.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An empty or unreadable resource falls back to the fixed value, which is then
			// persisted so later runs skip the resource.
			if(TextUtils.isEmpty(tnConfig)) {
				tnConfig = "757b";
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("tnconfig",tnConfig);
			editor.commit(); 
		} 
		if( TextUtils.isEmpty(tnConfig)){
			tnConfig = "757b";
		}
		return tnConfig;
	}
	
	/**
	 * 构造userAgent
	 * @param context
	 * @return String userAgent
	 */
	private String buildUserAgent(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		try {
			// On NameNotFoundException the version field keeps its previous value.
			version = context.getPackageManager().getPackageInfo(context
					.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 StringBuffer sb = new StringBuffer();
		 sb.append("BDS_").append(width).append("_").append(height).append("_")
		 .append("android").append("_").append(version).append("_").append("a1");
		 String userAgent = sb.toString();
		return userAgent;
	}
	
	/**
	 * 获取设备信息
	 * @return String 设备型号_设备系统版本号_api level(eg:miui_1.2.3_9)
	 */
	private String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		// Model, release and API level joined by "_", e.g. "X1_4.4.2_19".
		sb.append(android.os.Build.MODEL);
		sb.append("_").append(android.os.Build.VERSION.RELEASE)
		.append("_").append(android.os.Build.VERSION.SDK_INT);
		return sb.toString();
	}
	
	/**
	 * 读取或生成UID
	 * @param Context context
	 * @return uid
	 */
	private String loadUid(Context context) {
		// 读取本地UID
		String uid = prefs.getString("uid", "");
		// A uid is generated only when none is stored, so it stays stable across runs until the
		// preferences are cleared.
		if( TextUtils.isEmpty(uid)) {
			uid = generateUid(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("uid",uid);
			editor.commit();
		}
		return uid;
	}
	
	/**
	 * 根据设备标识生成uid
	 * 规则：BDS_设备标识|十位随机数
	 * @param Context context
	 * @return uid
	 */
	private String generateUid(Context context) {
		String deviceIdentifier = getDeviceIdentifier(context);
		
		Random random = new Random();
		
		StringBuffer sb = new StringBuffer(10);
		// Ten independent digits 0..9, so the suffix can start with zero, e.g. "0381749265".
		for( int i = 0; i < 10; i++) {
			sb.append(random.nextInt(10));
		}
		// e.g. identifier "54321-0" gives "BDS_54321-0|0381749265".
		return  "BDS_" + deviceIdentifier + "|" + sb.toString();
	}
	
	
	
	/**
	 * 
	 * @Title:          buildPostEntity
	 * @Description:    构造激活请求的POST实体
	 */
	final ByteArrayEntity buildPostEntity() {
		// The key is built from this install's uid, so both fields are encrypted with a
		// per-install key.
		String key = uid + "SALT_PLACEHOLDER";
		
		String param = buildAcParam();
		
		String fnplus = "";
		String fn = "";
		
		try {
			// If encryption throws, any field not yet produced stays an empty string and the body
			// is still built.
			fn = UrlCrypto.encrypt(key, tnConfig);
			fnplus =  UrlCrypto.encrypt(key, param);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		// Body has the form "fn=<encrypted tnConfig>&fnplus=<encrypted JSON>"; String.getBytes()
		// uses the platform default charset.
		sb.append("fn=").append(fn).append("&").append("fnplus=").append(fnplus);
		String body = new String(sb);
		return new ByteArrayEntity(body.getBytes());
	}
	
	
	
	/**
	 * 获取用户信息并组成json
	 * @return json字符串，失败时为空串
	 */
	private String buildAcParam() {
		JSONObject jsonObject = new JSONObject();
		
		// The info string goes through CursorUtils.encodeBytes and is then wrapped as the "ac"
		// member, giving {"ac":"..."}.
		String result = CursorUtils.getAcInfo(context);
		result = CursorUtils.encodeBytes(result.getBytes(), false);
		try {
			jsonObject.put("ac", result);
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// On JSON failure an empty string is returned, which buildPostEntity then encrypts as
			// is.
			result = "";
		}
		return result;
	}
	
	
	/**
	 * 获取设备标识
	 * @return 反转的deviceId-ANDROID_ID，缺失的部分为"0"
	 */
	private String getDeviceIdentifier(Context context) {
		String deviceID = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw when the phone permission is absent, so the lookup is guarded
			// and deviceID stays null in that case.
			if (tm != null) {
				deviceID = tm.getDeviceId();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A missing id becomes "0"; a present one is reversed, e.g. "12345" becomes "54321".
		if (TextUtils.isEmpty(deviceID)) {
			deviceID = "0";
		} else {
			// 反转deviceID
			deviceID = new StringBuffer(deviceID).reverse().toString();
		}

		String androidId = android.provider.Settings.Secure.getString(context
				.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			androidId = "0";
		}
		StringBuffer sb = new StringBuffer();
		// e.g. reversed id "54321" with no ANDROID_ID gives "54321-0".
		sb.append(deviceID).append("-").append(androidId);

		return sb.toString();
	}
	
	/**
	 * 获取tnConfig
	 */
	public String getTnConfig(){
		return tnConfig;
	}
	
	/**
	 * 向url添加参数
	 * @param url
	 * @return url
	 */
	public String appendCommonParams(String url) {
		String urlUid = uid;
		try {
			// Encoding turns the "|" in the uid into %7C; if encoding fails the raw uid is used.
			urlUid = URLEncoder.encode(uid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String userInfo = deviceInfo;
		try {
			userInfo = URLEncoder.encode(deviceInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appended in the order uid, ua, from, ut, pkgname; ua and from are added without URL
		// encoding.
		String result = appendQuery(url, "uid=" + urlUid);
		result = appendQuery(result, "ua=" + userAgent);
		result = appendQuery(result, "from="+tnConfig);
		result = appendQuery(result, "ut="+userInfo);
		result = appendQuery(result, "pkgname="+SearchBox.getAppPackageName());
		return result;
	}
	
	/**
	 * 向url添加参数
	 * @param url
	 * @param fromKey
	 * @return url
	 */
	public String appendWidgetParams(String url,String fromKey) {
		String result = url;
		// The widget parameter goes in before the common ones, so it comes first when the URL had
		// no query.
		result = appendQuery(result, "widget="+fromKey);
		result = appendCommonParams(result);
		return result;
	}
	
	/**
	 * 获取UID
	 * @return UID
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * 添加公共参数及passUnit(pu)中的cuid
	 * @param url
	 * @return url
	 */
	public String appendPassUnit(String url) {
		String userInfo = deviceInfo;
		String result;
		try {
			userInfo = URLEncoder.encode(deviceInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		result = appendQuery(url, "ua=" + userAgent);
		result = appendQuery(result, "from="+tnConfig);
		result = appendQuery(result, "ut="+userInfo);
		result = appendQuery(result, "pkgname="+SearchBox.getAppPackageName());
		String urlUid = uid;
		try {
			urlUid = URLEncoder.encode(urlUid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reads the existing pu value from the URL built so far.
		String pu = CursorUtils.getQueryValue(result,"pu");
		
		if(! TextUtils.isEmpty(pu)) {
			// cuid is added only when pu lacks one; an existing cuid is left as it is.
			String cuid = CursorUtils.getKeyValue(pu,"cuid","@",",");
			if( TextUtils.isEmpty(cuid)) {
				// Swaps the raw pu text for its decoded form plus ",cuid@<uid>", e.g. "pu=a@1"
				// becomes "pu=a@1,cuid@BDS_...".
				result = result.replace("pu="+pu, "pu="+Uri.decode(pu)+",cuid@"+urlUid);
			}
		} else {
			// With no pu at all, a new "pu=cuid@<uid>" parameter is appended.
			result = appendQuery(result, "pu=cuid@"+urlUid);
		}
		return result;
	
	}
	
	
	/**
	 * @Title:          appendQuery
	 * @Description:    向url指定query
	 * @param:          @param query
	 * @param:          @param url
	 */
	public String appendQuery(String url,String query) {
		if (!TextUtils.isEmpty(url)) {
			int queryBegin = url.indexOf("?");
			if (queryBegin < 0) {
				url = url + "?" + query;
			} else if (url.indexOf(query, queryBegin) == -1) {
				if (!url.endsWith("&") && !url.endsWith("?")) {
					url = url + "&";
				}
				url = url + query;
			}
		}
		return url;
	}
	
	/**
	 * @Title:          activate
	 * @Description:    激活上报
	 * @param:          @param context
	 */
	public void activate(Context context) {
		// This class only reads the flag and never sets it, so each call made before it becomes
		// true starts another thread.
		boolean isActive = prefs.getBoolean("active",false);
		if( ! isActive) {
			Runnable runnable = new ActivePingTask(this,context);
			new Thread(runnable,"SeachBox-active").start();
		}
	}
	
	/**
	 * 获取保存的时间戳（URL编码）
	 * @return 时间戳，未保存时为"0"
	 */
	public String getTime() {
		// Falls back to "0" when nothing is stored; the value is URL-encoded before return.
		String time = "0";
		if( prefs !=null) {
			time = prefs.getString("time", "0");
		}
		try {
			time = URLEncoder.encode(time, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public String appendVersion(String url) {
		return appendQuery(url, "v=2");
	}
	
	public String getUserAgent() {
		return userAgent;
	}	
	
	public String appendLocation(String url) {
        String queryUrl = url;
        // An empty or null url is returned unchanged without asking for a location.
        if(!TextUtils.isEmpty(queryUrl)) {
            LocationInfo loc = LocationManager.getInstance(context).getLocation();//获取地理位置
            String locationStr = null;
            if( loc != null) {
                locationStr = formatLocation(loc);
            } else {
                // Without a fix, a zero value in the same format is sent.
                locationStr = "0.000000,0.000000,---";
            }
            try {
                // Encoding turns the commas into %2C, e.g. "0.000000%2C0.000000%2C---".
                locationStr = URLEncoder.encode(locationStr,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A URL that already contains "location=" anywhere keeps its own value.
            if(queryUrl != null && queryUrl.indexOf("location=") == -1 ) {
                queryUrl = appendQuery(queryUrl, "location=" + locationStr);
            }
        }
        return queryUrl;
    }
}
