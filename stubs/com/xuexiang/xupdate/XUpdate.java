// Stand-in for the XUpdate library (com.xuexiang.xupdate), which Maven Central does not serve.
// It does the real check: XUpdate.newBuild(context).updateUrl(url).update() posts the configured
// parameters to the URL through the IUpdateHttpService the app hands in, reads the answer
// {"Code", "Msg", "UpdateStatus", "VersionCode", "VersionName", "ModifyContent", "DownloadUrl"},
// and either reports "no new version" (UpdateError 2004) or offers the update, downloads it and
// hands the APK to the package installer.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

/** The global update settings. */
public class XUpdate {
    private static final XUpdate instance = new XUpdate();

    final Map<String, Object> params = new LinkedHashMap<>();
    IUpdateHttpService httpService;
    boolean wifiOnly = true;
    boolean forceUpdate;
    boolean silent;
    private OnUpdateFailureListener failureListener;
    boolean initialised;

    public static XUpdate get() {
        return instance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /** When set, a check runs only on Wi-Fi. */
    public XUpdate setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /** Accepted; this stand-in shows no download notification. */
    public XUpdate setNotifyOn(boolean notifyOn) {
        return this;
    }

    /** When set, the offered update cannot be put off. */
    public XUpdate setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /** Accepted; this stand-in installs once the update is downloaded. */
    public XUpdate setAutoInstall(boolean autoInstall) {
        return this;
    }

    /** When set, a newer version is downloaded without asking. */
    public XUpdate setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public XUpdate addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setUpdateCallback(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public XUpdate setHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        initialised = true;
    }

    void onFailure(int code, String message) {
        if (failureListener != null) failureListener.onFailure(new UpdateError(code, message));
    }
}
