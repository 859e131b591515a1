/*
 * Lazily created singleton that owns one OkHttpClient and a Retrofit ApiService. The client has
 * body logging, a token header interceptor and timeouts. The service targets a base URL read from
 * the default SharedPreferences. reloadServerConfig rebuilds Retrofit and apiService from the
 * current preferences while reusing the same client. The constructor calls it once, so
 * getApiService has a value after getInstance. Callers holding an older ApiService keep the old
 * base URL until they fetch it again.
 */
package net;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import core.AppContextHolder;
import app.bus.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import net.lorbeno.zjmw.utils.MyTypeAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import net.alsanix.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile ApiClient instance;
    /**
     * Dates are parsed and written as "yyyy-MM-dd HH:mm:ss" by this Gson instance, which the
     * converter factory reuses on every reload.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapterFactory(new MyTypeAdapterFactory()).create();
    private ApiService apiService;
    private final OkHttpClient okHttpClient;
    private final TokenInterceptor tokenInterceptor;
    private Retrofit retrofit;

    private ApiClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        tokenInterceptor = new TokenInterceptor();

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before the token interceptor adds its Authorization header.
        okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(tokenInterceptor).connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

        reloadServerConfig();

    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public void reloadServerConfig(){
        // Needs AppContextHolder's application to be available before the first getInstance.
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication().getApplicationContext());

        String app=sp.getString("server_app",null);
        // When server_app is "mw", all stored server keys are removed, so the defaults below
        // apply. Reads below still see the removals because apply updates the in-memory values at
        // once.
        if("mw".equals(app)){
            SharedPreferences.Editor editor=sp.edit();
            editor.remove("server_ip");
            editor.remove("server_use_https");
            editor.remove("server_path");
            editor.remove("server_port");
            editor.remove("server_app");
            editor.apply();
        }
        boolean https=sp.getBoolean("server_use_https",false);
        String ip=sp.getString("server_ip","server.example");
        String path=sp.getString("server_path","");
        int port=80;
        try {
            // getInt throws ClassCastException when the stored value is a String. The catch then
            // parses that string and falls back to 80.
            port=sp.getInt("server_port",80);
        }catch (ClassCastException e){
            // older versions stored the port as a string
            port=DialogHelper.parseIntOrDefault(sp.getString("server_port",null),80);
        }

        String proto= (https?"https":"http");
        String url=proto+"://"+ip+(port==80?"":(":"+port))+"/"+(path.isEmpty()?"":path+"/");

        retrofit=new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).
                addCallAdapterFactory(RxJava3CallAdapterFactory.create()).baseUrl(url).build();

        apiService=retrofit.create(ApiService.class);
    }
}
