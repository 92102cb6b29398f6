package com.example.dell.nongdidi.base.net;

import android.os.Handler;
import android.os.Looper;

import com.example.dell.nongdidi.network.Url;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 的唯一地方，BaseActivity 与 BaseFragment 共用。
 * Base URL: system property "nongdidi.host", falling back to Url.HOST.
 * Absolute paths under Url.HOST (PRODUCT_SUPPLY_LIST, PRODUCT_PURCHASE_LIST) go to the same host.
 * Callbacks are posted to the main looper, as on a device.
 * A reply with an HTTP error status has no body: it goes to the callbacks' onFailure, as a failed request.
 */
public class RetrofitHelper {

    public static final String HOST_PROPERTY = "nongdidi.host";

    public static Retrofit create() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String host = System.getProperty(HOST_PROPERTY, Url.HOST);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                if (url.startsWith(Url.HOST)) {
                    request = request.newBuilder().url(host + url.substring(Url.HOST.length())).build();
                }
                Response response = chain.proceed(request);
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                return response;
            }
        }).build();
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
