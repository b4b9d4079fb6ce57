/*
 * Static helpers for an SDK. They pick service base URLs from the testMode flag, read device,
 * telephony, network and screen details from Android system services, and gather hardware facts
 * from sysfs and procfs files and from system properties. getDeviceInfoArray combines
 * getSystemProperty, getCpuCount, getCpuMaxFreq and getTotalMemoryMb into one JSON array and
 * caches it in the default shared preferences. getDeviceId falls back from the telephony id to a
 * stored value and then to one built from the Wi-Fi MAC. All state is process-wide static fields,
 * and the URL getters read testMode on each call, so a URL obtained earlier does not follow a
 * later change of the flag.
 */
package com.priravan.usercenter.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.network.PhoneNumberHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class SysUtils {
	private static String filesDirPath;
	private static String localDataDir;

	public static boolean hasUrgentNotice = false;
	/**
	 * When true, the URL getters return addresses built from devHost, payHost or staticHost
	 * instead of their fixed production addresses.
	 */
	public static boolean testMode = false;
	/**
	 * Gates showToastIfEnabled; while false that method shows nothing.
	 */
	public static boolean toastEnabled = false;

	/**
	 * Read only while testMode is true, as the prefix for the API, web base, web and open-login
	 * URLs.
	 */
	public static String devHost = "http://dev2.user.usercenter.example:9912";
	public static String payHost = "http://192.168.0.63:8080/paynew";

	public static String webHost = "http://dev2.user.usercenter.example:9912";
	public static String staticHost = "http://static1.usercenter.example/dev/open/html";

	public static String getApiBaseUrl() {
		if (testMode)
			return devHost + "/web/api/sdk/1/";
		else
			return "http://user.usercenter.example/web/api/sdk/1/";
	}

	public static String getWebBaseUrl() {
		if (testMode)
			return devHost + "/web/api/sdk/1/";
		else
			return "http://user.usercenter.example/web/";
	}

	public static String getStaticHtmlUrl() {
		if (testMode)
			return staticHost;
		else
			return "http://static1.usercenter.example/open/html";
	}

	/**
	 * Unlike the other URL getters, this one ignores testMode and always returns the same address.
	 */
	public static String getStatsUrl() {
		return "http://c.stats.example/bi_api.php";
	}
	
	public static String getPayUrl() {
		if (testMode)
			return payHost + "/web/";
		else
			return "http://203.0.113.91/2.html#";
	}

	public static String getWebUrl() {
		if (testMode)
			return devHost + "/web/";
		else
			return "http://user.usercenter.example/web/";
	}
	
	public static String getOpenLoginUrl(){
		if (testMode)
			return devHost + "/web/api/sdk/1/open-login/";
		else
			return "http://user.usercenter.example/web/api/sdk/1/open-login/";
	}


	public static void setFilesDirPath(String filesDirPath) {
		SysUtils.filesDirPath = filesDirPath;
	}

	public static String getLocalDataDir() {
		return localDataDir;
	}

	public static void setLocalDataDir(String localDataDir) {
		SysUtils.localDataDir = localDataDir;
	}

	/**
	 * Returns 0 when the package lookup throws NameNotFoundException, so 0 means the version could
	 * not be read.
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int version = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getSdkVersion() {
		return "3.1.2";
	}

	/**
	 * Tries the telephony device id first. If it is empty, reads the deviceId saved in the
	 * login_info preferences, and if that is empty too, builds "anz" plus the Wi-Fi MAC with
	 * colons removed, e.g. a1:b2:c3:d4:e5:f6 gives anza1b2c3d4e5f6. Any exception is logged, and
	 * whatever deviceId held at that moment is returned, which may be null.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				SharedPreferences preferences = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
				deviceId = preferences.getString("deviceId", "");
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "anz" + getMacAddress(context).replace(":", "");
					// commit writes synchronously, so later calls find the stored id and return
					// the same value instead of rebuilding it.
					preferences.edit().putString("deviceId", deviceId).commit();
				}
			}
			Logger.error("SysUtils", "deviceId----" + deviceId + "----------" + deviceId.length());
		} catch (Exception e) {
			Logger.error("SysUtils", e);
		}
		return deviceId;
	}

	/**
	 * 获取用户识别码(IMSI)
	 * 
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = null;
		// Exceptions from the telephony call, such as SecurityException when the permission is
		// missing, are logged and yield null.
		try {
			subscriberId = tm.getSubscriberId();
		} catch (Exception e) {
			Logger.error("", e);
		}
		return subscriberId;
	}

	/**
	 * 获取手机mac
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = null;
		try {
			// Yields null if the call throws; getDeviceId concatenates this result into its
			// fallback id.
			macAddress = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Logger.error("", e);
		}
		return macAddress;
	}

	/**
	 * Returns 1 for mobile and 2 for Wi-Fi. It returns 0 when there is no active network, when
	 * that network is not available, or when it is of any other type.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		int type = 0;
		if (ni != null && ni.isAvailable()) {
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = 1;
			} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 2;
			}
		}

		return type;
	}

	/**
	 * @return 0:未知 1:中国移动, 2:中国联通, 3:中国电信
	 */
	public static int getOperatorType(Context context) {
		// Classifies by the five-character prefix of the subscriber id; both 46000 and 46002 map
		// to 1. A null, empty or unmatched id leaves 0.
		int type = 0;
		String subscriberId = getSubscriberId(context);

		if (!TextUtils.isEmpty(subscriberId)) {
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
				type = 1;
			} else if (subscriberId.startsWith("46001")) {
				type = 2;
			} else if (subscriberId.startsWith("46003")) {
				type = 3;
			}
		}
		return type;
	}

	public static String getPhoneNumber(Context context) {
		return PhoneNumberHelper.getPhoneNumber(context);
	}

	/**
	 * 取得屏幕分辨率
	 * 
	 * @param context
	 * @return 分辨率的固定格式：1920X2560 格式X同意用大写X
	 */
	public static String getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Puts the smaller side first so the string does not depend on orientation: a 1080 by 1920
		// display reads 1080X1920 whether it is held upright or sideways.
		return String.valueOf(Math.min(width, height)) + "X" + String.valueOf(Math.max(width, height));
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		// Checks only that an active network exists, not whether it is available or connected;
		// getNetworkType additionally requires isAvailable.
		return info != null;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * wifi地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getWifiIp(Context context) {
		String ipString = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns an empty string unless Wi-Fi is enabled and connection info exists.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				ipString = intToIp(wifiInfo.getIpAddress());
			}
		}
		return ipString;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * int转ip字符串
	 * 
	 * @param ipInt
	 * @return
	 */
	private static String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// The address int keeps its first octet in the lowest byte, so bytes are read from low to
		// high: 0x0100A8C0 becomes 192.168.0.1. Masking with 0xFF after each shift keeps every
		// octet in 0 to 255, even when the int is negative.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	// -------------------------------------------------------------------------------------------

	private static StatFs storageStats = null;

	// -------------------------------------------------------------------------------------------

	/**
	 * 将秒级时间戳格式化为 yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimestamp(String timestamp) {
		// The input is seconds since the epoch as a decimal string and is multiplied by 1000 for
		// Date; a non-numeric string throws NumberFormatException. The output uses the default
		// time zone, e.g. 86400 gives 1970-01-02 in UTC. A new formatter per call avoids sharing a
		// SimpleDateFormat between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(Long.parseLong(timestamp) * 1000l);
		return formatter.format(date);
	}

	// -------------------------------------------------------------------------------------------

	public static int getCpuAbiFlags() {
		// ORs the flags of the primary and the secondary ABI: armeabi-v7a plus armeabi gives 2 | 1
		// = 3.
		return abiToFlag(getSystemProperty("ro.product.cpu.abi")) | abiToFlag(getSystemProperty("ro.product.cpu.abi2"));
	}

	/**
	 * Unknown, null or empty ABI strings map to 0 and so add no bit.
	 */
	private static int abiToFlag(String abi) {
		int flag = 0;
		if (!TextUtils.isEmpty(abi)) {
			if ("armeabi".equals(abi)) {
				flag = 1;
			} else if ("armeabi-v7a".equals(abi)) {
				flag = 1 << 1;
			} else if ("x86".equals(abi)) {
				flag = 1 << 2;
			} else if ("mips".equals(abi)) {
				flag = 1 << 3;
			}
		}
		return flag;
	}

	// -------------------------------------------------------------------------------------------
	public final static String getSystemProperty(String property) {
		String rvStr = null;
		try {
			// Reaches android.os.SystemProperties through reflection; any failure is logged and
			// null is returned.
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method method = clz.getMethod("get", String.class);
			// get is static, so the receiver passed to invoke is null.
			rvStr = method.invoke(null, property).toString();
		} catch (ClassNotFoundException e) {
			Logger.error("SysUtils", e);
		} catch (SecurityException e) {
			Logger.error("SysUtils", e);
		} catch (Exception e) {
			Logger.error("SysUtils", e);
		}
		return rvStr;
	}

	public static String getSimSerialNumber(Context context) {
		String serialNumber = null;
		// A null context skips the lookup and returns null.
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				serialNumber = tm.getSimSerialNumber();
			} catch (Exception e) {
				Logger.error("SysUtils", e);
			}
		}

		return serialNumber;
	}

	// -------------------------------------------------------------------------------------------

	public static void showToastIfEnabled(Context context, String toast) {
		if (toastEnabled) {
			// Works only when context is a BaseActivity; a failed cast or any other exception is
			// swallowed, so callers see no error.
			try {
				((BaseActivity) context).showToast(toast, Toast.LENGTH_LONG);
			} catch (Exception e) {
			}
		}
	}

	// -------------------------------------------------------------------------------------------
	/**
	 * 获取手机cpu 核数
	 * 
	 * @return
	 */
	public static int getCpuCount() {
		int count = 1;
		try {
			// Counts the entries that CpuFilter accepts in the sysfs cpu directory. If listing
			// fails, the exception is swallowed and the count stays at 1.
			count = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
		} catch (Exception e) {
		}
		return count;
	}

	// -------------------------------------------------------------------------------------------
	/**
	 * 
	 * 获取CPU最大频率（单位KHZ）
	 */
	public static String getCpuMaxFreq() {
		// Only cpu0 is read; the text is returned unparsed, or null if the file cannot be read.
		String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
		return readFirstLine(path);
	}

	// -------------------------------------------------------------------------------------------
	private static String readFirstLine(String path) {
		String result = null;
		BufferedReader br = null;
		FileReader fr = null;
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr, 1024);

			result = br.readLine();
			// For /proc/version only, keeps the third whitespace-separated token. Other paths
			// return the whole first line, or null when the file is empty or cannot be opened.
			if (path.equals("/proc/version")) {
				String[] args = result.split("\\s+");
				if (args.length >= 3) {
					result = args[2];
				}
			}
		} catch (FileNotFoundException e) {
			Logger.error("SysUtils", e);
		} catch (IOException e) {
			Logger.error("SysUtils", e);
		} finally {
			try {
				// Closes the buffered reader before the file reader. A close failure is logged and
				// does not change the result.
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				Logger.error("SysUtils", e);
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------------------------
	/**
	 * 获取总内存大小（单位MB）
	 * 
	 * @return
	 */
	public static long getTotalMemoryMb() {
		long memory = 0l;
		// /proc/meminfo读出的内核信息进行解释
		String path = "/proc/meminfo";
		String firstLine;
		String[] parts;

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(path);
			bufferedReader = new BufferedReader(fileReader, 1024);
			// The first line of /proc/meminfo is split on whitespace, and its second token, in kB,
			// is divided by 1024 and rounded: 2048000 kB gives 2000 MB. Any failure, including a
			// parse error, leaves 0.
			firstLine = bufferedReader.readLine();
			parts = firstLine.split("\\s+");

			memory = Math.round((float) (Integer.valueOf(parts[1]) / 1024.0));
		} catch (Throwable e) {
			Logger.error("SysUtils", e);
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (IOException e) {
				Logger.error("SysUtils", e);
			}
		}

		return memory;
	}

	// -------------------------------------------------------------------------------------------
	@SuppressLint("NewApi")
	public static JSONArray getDeviceInfoArray(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		JSONArray deviceInfo = null;

		String savedDeviceInfo = sharedPreferences.getString("key_deviceinfo", null);

		// The device info is computed once and cached as a JSON string under key_deviceinfo. Later
		// calls only parse that cache, so memory, density and the other values are not measured
		// again while the preference exists.
		if (savedDeviceInfo == null || savedDeviceInfo.trim().length() == 0) {
			String board_platform = getSystemProperty("ro.board.platform");
			int cpu_core = getCpuCount();
			String cpu_max_freq = getCpuMaxFreq();

			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

			boolean isTablet = false;

			int screenLayout = context.getResources().getConfiguration().screenLayout;

			// Both the large and the xlarge screen size classes count as tablet.
			if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				isTablet = true;
			else if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				isTablet = true;

			deviceInfo = new JSONArray();

			// The array has no keys, so its order is its only schema: platform, core count, max
			// frequency, memory in MB, density as a string, tablet flag. Null strings become empty
			// strings.
			deviceInfo.put(board_platform == null ? "" : board_platform);
			deviceInfo.put(cpu_core);
			deviceInfo.put(cpu_max_freq == null ? "" : cpu_max_freq);
			deviceInfo.put(getTotalMemoryMb());
			deviceInfo.put(String.valueOf(displayMetrics.density));
			deviceInfo.put(isTablet);

			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("key_deviceinfo", deviceInfo.toString());
			edit.commit();
		} else {
			try {
				// A cached string that does not parse is logged, and null is returned.
				deviceInfo = new JSONArray(savedDeviceInfo);
			} catch (JSONException e) {
				Logger.error("SysUtils", e);
			}
		}

		return deviceInfo;
	}

	// -------------------------------------------------------------------------------------------

}
