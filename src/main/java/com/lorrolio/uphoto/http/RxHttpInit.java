package com.lorrolio.uphoto.http;

import android.app.Application;

import com.lorrolio.uphoto.utils.UmengHelper;
import com.lorrolio.uphoto.utils.UserManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import appconfig.DebugConfig;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import rxhttp.wrapper.cache.CacheMode;

import ssl.SslUtils;


public class RxHttpInit {
    /**
     * Builds the OkHttp client with fixed SSL parameters and the platform default hostname
     * verifier.
     */
    public static void initRxHttp(Application application, Boolean debug) {
        SslUtils.SSLParams sslParams = SslUtils.getSslParams();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .k(60, TimeUnit.SECONDS)
                .j0(60, TimeUnit.SECONDS)
                .R0(120, TimeUnit.SECONDS)
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .l0(false)
                .connectionPool(new ConnectionPool(30, 5L, TimeUnit.MINUTES))
                .c(new LoggingInterceptor());

        OkHttpClient client = builder.f();
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        rxhttp.c_2
                .l(client)
                .u(ConverterFactory.create())
                .x(debug, true,-1)
                .s(cacheDir ,100000, CacheMode.NETWORK_SUCCESS_WRITE_CACHE)
                .z(param -> {
                    param.addHeader("applicationId", DebugConfig.getApplicationId());
                    // Concatenation with an empty string turns the version code into header text.
                    param.addHeader("versionCode", "" + DebugConfig.getVersionCode());
                    // The token is read each time the lambda runs, not captured once here.
                    param.addHeader("appToken", UserManager.getInstance().getToken());
                    param.addHeader("channelName", UmengHelper.getChannelName());
                });
    }
}
