/*
 * Configures RxHttp for the app: the OkHttp client, the body converter that ResponseParser relies
 * on, logging, a response cache and headers stamped onto every request; it must run before any
 * request is sent.
 */
package com.lorrolio.uphoto.http;

import android.app.Application;

import com.lorrolio.uphoto.utils.UmengHelper;
import com.lorrolio.uphoto.utils.UserManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import config.DebugConfig;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import rxhttp.wrapper.cache.CacheMode;

import rxhttp.RxHttpPlugins;


public class RxHttpInit {
    /**
     * Builds the OkHttp client with the platform default trust store and the platform default hostname
     * verifier.
     */
    public static void initRxHttp(Application application, Boolean debug) {
        // retryOnConnectionFailure(false) makes a dropped connection surface as an error instead
        // of a resend; up to 30 idle connections are pooled, each kept for 5 minutes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .retryOnConnectionFailure(false)
                .connectionPool(new ConnectionPool(30, 5L, TimeUnit.MINUTES))
                .addInterceptor(new LoggingInterceptor());

        OkHttpClient client = builder.build();
        // Lives under the external cache directory; the cache holds at most 100000 bytes, and
        // NETWORK_SUCCESS_WRITE_CACHE sends requests to the network and writes successful
        // responses to it.
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        RxHttpPlugins
                .init(client)
                .setConverter(CustomerIConverter.createDefault())
                .setDebug(debug, true,-1)
                .setCache(cacheDir ,100000, CacheMode.NETWORK_SUCCESS_WRITE_CACHE)
                .setOnParamAssembly(param -> {
                    // Runs as each request is assembled, so the token from UserManager is read per
                    // request and a later login takes effect without re-initialising.
                    param.addHeader("applicationId", DebugConfig.getApplicationId());
                    param.addHeader("versionCode", "" + DebugConfig.getVersionCode());
                    param.addHeader("appToken", UserManager.getInstance().getToken());
                    param.addHeader("channelName", UmengHelper.getChannel());
                });
    }
}
