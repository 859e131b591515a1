/*
 * A stub application that the platform starts first. It records startup timestamps in GlobalStats
 * and sets up the Sophix hot-patch manager inside attachBaseContext, after MultiDex. Through
 * @SophixEntry it names MainApplication as the real application. Patch load results are only
 * logged.
 */
package net.lorbeno.app.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.util.TimeUtils;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.util.Arrays;

import androidx.multidex.MultiDex;

public class SophixStubApplication extends SophixApplication {

    private final String logTag = "SophixStubApplication";

    {
        // The instance initializer runs during construction, so this timestamp marks the end of
        // the constructor, before attachBaseContext.
        GlobalStats.appConstructorEndTime = TimeUtils.currentTimeMillis();
    }

    private void initSophix() {
        // This is the fallback if the package lookup throws, so patch setup still proceeds with a
        // placeholder version.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setUsingEnhance(true)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setTags(Arrays.asList("hz_new"))
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            Log.i(logTag, "sophix load patch success!");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启
                            Log.i(logTag, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        GlobalStats.appAttachBaseContextStartTime = TimeUtils.currentTimeMillis();
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Runs after MultiDex.install and inside attachBaseContext, so patches are in place before the
        // real application's onCreate.
        initSophix();
        GlobalStats.appAttachBaseContextEndTime = TimeUtils.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        GlobalStats.appOnCreateStartTime = TimeUtils.currentTimeMillis();
        super.onCreate();
        GlobalStats.appOnCreateEndTime = TimeUtils.currentTimeMillis();
    }

    @Keep
    @SophixEntry(MainApplication.class)
    static class RealApplicationStub {
    }
}
