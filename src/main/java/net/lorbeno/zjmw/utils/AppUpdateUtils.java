/*
 * Runs the app-update check at most once every two hours by keeping a timestamp in the default
 * shared preferences and passing the check to XUpdate. It also reads the installed version name
 * and offers int and long preference readers with fallbacks. getIntPref falls back to getLongPref
 * when the stored value cannot be read as an int, and getLongPref falls back to the caller's
 * default.
 */
package net.lorbeno.zjmw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;


import androidx.preference.PreferenceManager;

import com.xuexiang.xupdate.XUpdate;

public class AppUpdateUtils {
    /**
     * Two hours in milliseconds: 2 * 3600 * 1000 = 7,200,000.
     */
    private static final long CHECK_INTERVAL_TIME = 2 * 3600 * 1000L;
    private static final String UPDATE_SERVER_URL = "http://update.vendor.example/check";

    /**
     *
     * @param context
     * @param ignoreInterval 是否忽略距离上次验证的时间间隔
     */
    public static void checkUpgrade(Context context, boolean ignoreInterval) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of 0 makes the first check always pass the interval test, because now minus
        // 0 is far above two hours.
        long lastCheckTime = preference.getLong("last_check_upgrade_time", 0);

        // 是否忽略相隔时间间隔
        if(!ignoreInterval && System.currentTimeMillis() - lastCheckTime <= CHECK_INTERVAL_TIME) return;

        XUpdate.newBuild(context)
                .updateUrl(UPDATE_SERVER_URL)
                .update();

        // The timestamp is written once update() returns, so it marks when a check was started,
        // not whether one succeeded.
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("last_check_upgrade_time", System.currentTimeMillis());
        editor.apply();
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = info.versionName;
            // A null version name becomes "", and any exception also leaves "". Callers therefore
            // never receive null.
            if(TextUtils.isEmpty(version)) {
                version = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getIntPref(SharedPreferences sharedPreferences, String prefKey, int defaultValue) {
        int resultValue = 0;
        try {
            // getInt throws when the key holds a long, so the value is read as a long and cast to
            // int, which keeps only its low 32 bits.
            resultValue = sharedPreferences.getInt(prefKey, defaultValue);
        } catch (Exception ex) {
            // 读取失败时按long读取
            resultValue = (int) getLongPref(sharedPreferences, prefKey, defaultValue);
        }

        return resultValue;
    }

    public static long getLongPref(SharedPreferences sharedPreferences, String prefKey, long defaultValue) {
        long resultValue = 0L;
        try {
            // Any read failure, such as a value of another type, yields defaultValue.
            resultValue = sharedPreferences.getLong(prefKey, defaultValue);
        } catch (Exception ex) {
            // 读取失败时返回默认值
            resultValue = defaultValue;
        }

        return resultValue;
    }
}
