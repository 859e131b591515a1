/*
 * Static helpers shared across the app: item totals by code prefix, a throttled update check, unit
 * and number conversions, date formatting, device and SIM identifiers, network state, and
 * plain-text request bodies for OkHttp. The only state they share is one date formatter, plus the
 * default shared preferences used by checkUpgrade. Device identifiers are read from system
 * properties by reflection, with the Android ID as the fallback.
 */
package net.lorbeno.zjmw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import io.realm.RealmResults;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model2.Item;
import net.lorbeno.app.base.MainApplication;
import core.AppContextHolder;
import com.xuexiang.xupdate.XUpdate;
import logging.AppLog;

public class AppUtils {

	/**
	 * A single formatter is reused by every formatDate call; it uses a seconds-resolution pattern
	 * in the default locale.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Items whose code starts with "10" add their num to the first total, and all others add to
	 * the second; an empty result gives {0, 0}. For example, codes 1001 (num 3), 2001 (num 2) and
	 * 1002 (num 1) give {4, 2}.
	 */
	public static long[] sumNumbersByCode(RealmResults<Item> results) {
		long[] counts = new long[2];
		counts[0] = 0;
		counts[1] = 0;
		for(Item item : results) {
			if (item.getCode().startsWith("10")) {
				counts[0] += item.getNum();
			} else {
				counts[1] += item.getNum();
			}
		}
		return counts;
	}

	public static void checkUpgrade(Context context, boolean quietly) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		long lastCheckTime = sharedPrefs.getLong("last_check_upgrade_time", 0L);
		// A check runs when quietly is true or when more than 3600 * 2000 ms (two hours) have
		// passed since the stored check time. An unset time reads as 0, so the first call always
		// checks. The time is stored after the update starts, whatever its outcome.
		if (quietly || System.currentTimeMillis() - lastCheckTime > 3600 * 2000) {
			XUpdate.newBuild(context).updateUrl("http://update.app-vendor.example/check").update();
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putLong("last_check_upgrade_time", System.currentTimeMillis());
			editor.apply();
		}
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 5 dp at
		// density 1.5 is 7.5 + 0.5 = 8 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Reads a system property through reflection; returns null if the lookup fails.
	 */
	@SuppressLint("PrivateApi")
	private static String getSystemProperty(String key) {
		String serial;
		try {
			Class<?> serialNumberClz = Class.forName("android.os.SystemProperties");
			final Method getMethod = serialNumberClz.getMethod("get", String.class);
			serial = (String) getMethod.invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A call that succeeds but yields null becomes an empty string, so null comes back only
		// from a failed lookup.
		return (serial == null) ? "" : serial;
	}

	/**
	 * A missing or empty versionName and a failed package lookup both give an empty string.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			if(TextUtils.isEmpty(versionName)) {
				return "";
			} else {
				return versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * A null date prints as ---.
	 */
	public static String formatDate(Date date) {
		if(date == null) {
			return "---";
		} else {
			return dateFormat.format(date);
		}
	}

	@SuppressLint("HardwareIds")
	public static String getDeviceSerial() {
		String serial = firstNonEmptyProperty("persist.sys.product.serialno", "ro.serialno");
		// Fall back to the Android ID when no serial property is set
		if(TextUtils.isEmpty(serial)) {
			serial = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return serial;
	}

	/**
	 * Properties are tried in order and the first non-empty value wins. If none has a value, the
	 * last lookup's result (null or empty) is returned, which getDeviceSerial treats as empty.
	 */
	private static String firstNonEmptyProperty(String... properties) {
		String serial = null;
		for (String prop : properties) {
			serial = AppUtils.getSystemProperty(prop);
			if (!TextUtils.isEmpty(serial)) {
				return serial;
			}
		}
		return serial;
	}

	/**
	 * A SecurityException, thrown when the phone-state permission is missing, is logged and gives
	 * an empty string.
	 */
	@SuppressLint("HardwareIds")
	public static String getSimSerial() {
		Context context = AppContextHolder.getApplication().getApplicationContext();
		String serial;
		try {
			TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			serial = telephonyMgr.getSimSerialNumber();
		} catch (SecurityException e) {
			AppLog.error(e);
			serial = "";
		}
		return serial;
	}

	/**
	 * True when any network reported by getAllNetworkInfo is CONNECTED. A missing service or no
	 * networks gives false.
	 */
	public static boolean isNetworkConnected() {
		Context context = AppContextHolder.getApplication().getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null) {
			return false;
		}
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		if (networkInfos != null) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Empty text or a NumberFormatException gives def, so "1.5" yields 1.5 and "abc" yields def.
	 */
	public static Float parseFloatOrDefault(String txt, Float def) {
		if (!TextUtils.isEmpty(txt)) {
			try {
				return Float.parseFloat(txt);
			} catch (NumberFormatException e) {
				// Wrong number format, fall back to the default
			}
		}
		return def;
	}

	/**
	 * Same rule as parseFloatOrDefault: "12" yields 12, while "1.5" or an empty string yields def.
	 */
	public static Integer parseIntOrDefault(String txt, Integer def) {
		if (!TextUtils.isEmpty(txt)) {
			try {
				return Integer.parseInt(txt);
			} catch (NumberFormatException e) {
				// Wrong number format, fall back to the default
			}
		}
		return def;
	}

	/**
	 * new BigDecimal(d) takes the exact binary value, so a half that is stored slightly low rounds
	 * down. For example, 2.675 is held as 2.67499999… and gives 2.67.
	 */
	public static double roundToTwoDecimals(double d) {
		return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Both overloads wrap the value as a text/plain body; this int form sends its decimal string.
	 */
	public static RequestBody toTextBody(int value) {
		return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
	}

	public static RequestBody toTextBody(String value) {
		return RequestBody.create(MediaType.parse("text/plain"), value);
	}
}
