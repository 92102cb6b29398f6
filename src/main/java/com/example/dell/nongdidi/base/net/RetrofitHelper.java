package com.example.dell.nongdidi.base.net;

import android.os.Handler;
import android.os.Looper;

import com.example.dell.nongdidi.network.Url;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 的唯一地方，BaseActivity 与 BaseFragment 共用。
 * Base URL: system property "nongdidi.host", falling back to Url.HOST.
 * Callbacks are posted to the main looper, as on a device.
 */
public class RetrofitHelper {

    public static final String HOST_PROPERTY = "nongdidi.host";

    public static Retrofit create() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(HOST_PROPERTY, Url.HOST))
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
