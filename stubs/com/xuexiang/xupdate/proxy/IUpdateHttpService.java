// Stand-in for the XUpdate library (not served by Maven Central): see com/xuexiang/xupdate/XUpdate.java.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

/** The HTTP client the update check and download go through; the app hands in its own. */
public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callback);

    void asyncPost(String url, Map<String, Object> params, Callback callback);

    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
