/*
 * Implements XUpdate's HTTP service on top of OkHttp: a form-encoded POST, a GET with query
 * parameters, a file download with progress, and download cancellation. Network and file work runs
 * on OkHttp's threads. Every listener callback except the bad-URL error in asyncGet is posted to a
 * Handler on the main looper, so listener code runs on the UI thread in the order it was posted.
 * Downloads in progress are kept in a synchronized map keyed by URL so cancelDownload can find and
 * cancel them; an entry is removed on failure, on a write error, on completion and on cancel.
 */
package net.lorbeno.zjmw.utils;

import android.os.Handler;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lorbeno.app.base.MainApplication;

public class HttpClientWrapper implements IUpdateHttpService {

    private final OkHttpClient client;
    /**
     * Keyed by URL, so a second download of the same URL replaces the first entry, and
     * cancelDownload then reaches only the latest call.
     */
    private final Map<String, Call> calls = Collections.synchronizedMap(new HashMap<>());
    /**
     * Built when the object is created, so MainApplication's instance must already exist at that
     * point.
     */
    private final Handler mainHandler = new Handler(MainApplication.getInstance().getMainLooper());

    public HttpClientWrapper() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level.NONE, so the interceptor is in place but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Timeouts are 10 s to connect, 5 minutes to read and 50 minutes to write. This client is
        // shared by asyncPost and asyncGet.
        this.client = new OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(10, TimeUnit.SECONDS)      //超时时间设置（秒）
            .readTimeout(5 * 60, TimeUnit.SECONDS)
            .writeTimeout(50 * 60, TimeUnit.SECONDS)
            .build();
    }

    /**
     * post
     * @param url url
     * @param params
     * @param callback
     */
    @Override
    public void asyncPost(String url, Map<String, Object> params, IUpdateHttpService.Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // params must not be null. Null values are skipped, and every other value is sent as its
        // toString().
        for (String key : params.keySet()) {
            Object item = params.get(key);
            if (item == null) continue;
            builder.add(key, item.toString());
        }

        Request req = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 失败回调
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody resp = response.body();
                // The whole body is read into a string on the OkHttp thread, because string() does
                // blocking I/O. Only the finished string is passed to the main thread, and a
                // missing body is passed as "".
                final String content = resp == null ? "" : resp.string();

                // 成功回调
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        callback.onSuccess(content);
                    }
                });
            }
        });
    }

    /**
     * get
     * @param url url
     * @param params
     * @param callback
     */
    @Override
    public void asyncGet(String url, Map<String, Object> params, IUpdateHttpService.Callback callback) {
        // parse returns null for a malformed URL. That error is reported right away on the calling
        // thread instead of being posted.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null) {
            callback.onError(new Exception("Url错误"));
            return;
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();
        // As in asyncPost, null values are skipped. The rest are added as query parameters, which
        // the builder encodes.
        for (String key : params.keySet()) {
            Object item = params.get(key);
            if(item == null) continue;
            builder.addQueryParameter(key,item.toString());
        }

        Request req = new Request.Builder().url(builder.build()).get().build();

        client.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody resp = response.body();
                final String content = resp == null ? "" : resp.string();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(content);
                    }
                });
            }
        });
    }

    @Override
    public void download(String url, String dir, String fileName, IUpdateHttpService.DownloadCallback listener) {
        // A separate client with no cache and OkHttp's default timeouts is used, not the
        // long-timeout client above.
        OkHttpClient client = new OkHttpClient.Builder().cache(null).build();

        final Call call = client.newCall(new Request.Builder()
                .addHeader("Cache-Control", "no-cache")
                .url(url).build());

        // 增加进行中的call, before it runs, so that a fast download removes it after it is added
        calls.put(url, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The entry is removed before the error is posted, so a retry of the same URL
                // starts with an empty slot.
                calls.remove(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody resp = response.body();
                // With no body, an error is reported and the method returns before any directory
                // or file is created.
                if(resp == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new Exception("Content empty"));
                        }
                    });

                    return;
                }

                // The result of mkdirs is not checked. If the directory still cannot be used, the
                // FileOutputStream below throws and the catch block reports the error.
                File dirFile = new File(dir);
                if(!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                // Posted before any bytes are read. Because all posts go to the same Handler,
                // onStart reaches the listener before any progress update.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });

                // contentLength() is -1 when the server sends no length.
                long total = resp.contentLength(), current = 0;
                int len;
                File file = new File(dirFile, fileName);
                // Try-with-resources closes both streams whether the copy ends normally or with an
                // IOException.
                try(InputStream is = resp.byteStream();
                    FileOutputStream fos = new FileOutputStream(file)) {
                    // One progress post is sent for each read of up to 2048 bytes. For example,
                    // with a total of 10,000 bytes the first full read reports 2048 / 10000 =
                    // 0.2048.
                    byte[] buf = new byte[2048];
                    while((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // An unknown length (-1) reports no progress.
                        final float progress = total > 0 ? (current += len) * 1.0f / total : 0;
                        // 进度回调
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, total);
                            }
                        });
                    }
                } catch (IOException e) {
                    // 失败回调
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                    calls.remove(url);
                    return;
                }

                // 完成回调
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(file);
                    }
                });

                // 移除完成的call
                calls.remove(url);
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // Cancelling makes OkHttp end the call with an IOException, in onFailure or in the read
        // loop, so the listener usually still receives onError.
        Call call = calls.get(url);
        if(call != null) {
            call.cancel();
            calls.remove(url);
        }
    }
}
