/*
 * Startup task that turns on runtime checks for thread, VM and performance problems and keeps
 * per-type sampling ratios. On the first execute with a context it loads the sampling config, then
 * installs the check policies. The config comes from shared preferences with a built-in JSON
 * default. A remote config listener replaces it and writes it back to preferences whenever a valid
 * update arrives, so the next start reads the latest value. samplingFilters is replaced as a whole
 * map each time parsing succeeds.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.monitor.olympic.OlympicPerformanceCompat;
import com.taobao.monitor.olympic.OlympicThreadCompat;
import com.taobao.monitor.olympic.OlympicVmCompat;
import com.taobao.monitor.olympic.common.ActivityManagerProxy;
import com.taobao.monitor.olympic.common.Global;
import com.taobao.monitor.olympic.logger.Logger;
import com.taobao.monitor.olympic.plugins.strictmode.ViolationSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigListener;
import config.RemoteConfig;
import ha.HaAdapter;
import ha.PluginName;
import sampling.FilterConfig;
import task.callback.PluginArgs;
import task.callback.Task;

public class OlympicPlugin implements Task {
    /**
     * Set once on the first execute with a non-null context; later calls return early even if
     * setup threw.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps a type string such as HA_MEM_LEAK to its ratio; null until a config parses, and
     * replaced whole rather than edited.
     */
    public Map<String, FilterConfig> samplingFilters = null;

    @Override
    public void execute(PluginArgs args) {
        Context context = args.context;
        if(context == null) {
            Log.i("AliHaAdapter", "init olympic failed. context is null.");
            return;
        }

        try {
            // The guard sits inside the try, so an exception from sampling or policy setup is
            // logged and the flag stays set.
            if(!initialized.compareAndSet(false, true)) {
                return;
            }
            // The sampling config is loaded before the policies are installed.
            loadSamplingConfig(args);
            initPolicies(context, args.debug);
        } catch (Exception e) {
            Log.i("AliHaAdapter", "init olympic exception. " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return PluginName.olympic.name();
    }

    private void initPolicies(Context context, boolean debug) {
        // The shared context is set before any policy is built and installed.
        Global.instance().setContext(context);
        // The proxy takes the debug flag from the arguments, while the three policies below read
        // it from HaAdapter.
        ActivityManagerProxy.instance(debug);
        Logger.setDebug(HaAdapter.getInstance().isDebug());
        //事件监控通知回调
        ViolationSubject.instance()
                .setObserver(new ViolationSubject.Observer() {
                });

        OlympicThreadCompat.Policy.Builder threadPolicy =
                new OlympicThreadCompat.Policy.Builder()
                        .detectCustomSlowCalls()
                        .detectResourceMismatches()
                        .detectUnbufferedIo();
        // penaltyLog is added only in debug mode, so detected issues are logged only then.
        if(HaAdapter.getInstance().isDebug()) {
            threadPolicy.penaltyLog();
        }
        //在线程中设置上述策略
        OlympicThreadCompat.setPolicy(threadPolicy.build());
        OlympicVmCompat.Policy.Builder vmPolicy =
                new OlympicVmCompat.Policy.Builder()
                        .detectNonSdkApiUsage()
                        .detectContentUriWithoutPermission()
                        .detectLeakedClosableObjects()
                        .detectLeakedRegistrationObjects()
                        .detectLeakedSqlLiteObjects();
        if(HaAdapter.getInstance().isDebug()) {
            vmPolicy.penaltyLog();
        }
        //设置VM策略
        OlympicVmCompat.setPolicy(vmPolicy.build());
        OlympicPerformanceCompat.Policy.Builder performancePolicy = new OlympicPerformanceCompat.Policy.Builder()
                .detectActivityLeaked()
                .detectMainThreadBlocked()
                .detectMultiBindService()
                .detectMultiRegisterReceiver()
                .detectOverBitmap();
        if(HaAdapter.getInstance().isDebug()) {
            performancePolicy.penaltyLog();
        }
        OlympicPerformanceCompat.setPerformancePolicy(performancePolicy.build());
    }

    private void loadSamplingConfig(PluginArgs args) {
        // A stored value wins over the default; with nothing stored, the default gives
        // HA_RESOURCE_LEAK denominator 1000 and numerator 1, and HA_MEM_LEAK 50 and 1.
        SharedPreferences preferences = args.context.getSharedPreferences("emas_crash_sample", Context.MODE_PRIVATE);
        String samplingConfig = preferences.getString("crash_sampling_rate",
                "{\"filterConfigs\":[{\"type\":\"HA_RESOURCE_LEAK\",\"ratio\":[1000,1]},{\"type\":\"HA_MAIN_THREAD_IO\",\"ratio\":[500,1]},{\"type\":\"HA_BIG_BITMAP\",\"ratio\":[200,1]},{\"type\":\"HA_MAIN_THREAD_BLOCK\",\"ratio\":[100,1]},{\"type\":\"HA_MEM_LEAK\",\"ratio\":[50,1]}]}");
        // The parse result is ignored here; the listener is registered whether or not the stored
        // config was valid.
        parseConfig(samplingConfig);
        registerConfigListener(args);
    }

    private boolean parseConfig(String samplingConfig) {
        // Empty input leaves the current map untouched.
        if(TextUtils.isEmpty(samplingConfig)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(samplingConfig);
            JSONArray filterConfigsArr = jsonObject.optJSONArray("filterConfigs");
            // A missing or empty filterConfigs array returns false and keeps the previous map.
            if(filterConfigsArr != null && filterConfigsArr.length() > 0) {
                Map<String, FilterConfig> tempSamplingFilters = new HashMap();
                for(int i = 0; i != filterConfigsArr.length(); i++) {
                    JSONObject filterObj = filterConfigsArr.optJSONObject(i);
                    if(filterObj != null) {
                        String type = filterObj.optString("type");
                        JSONArray ratioArr = filterObj.optJSONArray("ratio");
                        // Entries without a type or without exactly two ratio numbers are skipped;
                        // a duplicate type keeps the later entry.
                        if(!TextUtils.isEmpty(type) && ratioArr != null && ratioArr.length() == 2) {
                            FilterConfig filterConfig = new FilterConfig();
                            filterConfig.ratio = ratioArr.toString();
                            // The first number is the denominator and the second the numerator:
                            // [500,1] gives denominator 500 and numerator 1, with the raw text
                            // "[500,1]" kept in ratio and the counter starting at 0.
                            filterConfig.denominator = ratioArr.getInt(0);
                            filterConfig.numerator = ratioArr.getInt(1);
                            filterConfig.counter = 0;
                            tempSamplingFilters.put(type, filterConfig);
                        }
                    }
                }
                // The field is assigned once, after all entries are read, so a failed parse leaves
                // the previous map in place.
                this.samplingFilters = tempSamplingFilters;
                return true;
            }
        } catch (JSONException e) {
            // A non-numeric ratio makes getInt throw and lands here, so one bad entry rejects the
            // whole update.
            e.printStackTrace();
        }
        return false;
    }

    private void registerConfigListener(PluginArgs args) {
        RemoteConfig configManager = RemoteConfig.create(args.appSecret, "crash");
        configManager.setAppVersion(args.appVersion)
                .setContext(args.context)
                .setApplication(args.application);

        // Listens on the same key that the preferences store.
        configManager.addListener("crash_sampling_rate", String.class, new ConfigListener<String>() {
            // Failures are ignored and the current map stays in effect.
            @Override
            public void onFailure() {
            }

            @Override
            public void onUpdate(String key, String value) {
                // An update is stored only if it parses, so a bad remote value replaces neither
                // the map nor the stored copy read at the next start.
                if(!TextUtils.isEmpty(value) && OlympicPlugin.this.parseConfig(value)) {
                    SharedPreferences sp = args.context.getSharedPreferences("emas_crash_sample", Context.MODE_PRIVATE);
                    sp.edit().putString("crash_sampling_rate", value).apply();
                }
            }
        });
    }
}
