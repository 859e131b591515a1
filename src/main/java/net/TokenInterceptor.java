/*
 * OkHttp interceptor that adds the stored token as the Authorization header. With a null or empty
 * token, requests pass through unchanged.
 */
package net;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {

    private String token=null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest=chain.request();

        // A header already set by the caller is left as is rather than overwritten.
        if(!TextUtils.isEmpty(token)&&originalRequest.header("Authorization")==null){
            Request newRequest=originalRequest.newBuilder().header("Authorization",token).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(originalRequest);
    }
}
