/*
 * Passes connectivity changes from one shared receiver to the listeners added with addListener.
 * register counts calls per application context, so the receiver is registered with the system
 * only on the first call and unregistered on the matching last unregister. On each connectivity
 * broadcast the current network type is compared with the last one seen, and only a change reaches
 * the listeners.
 */
package com.lorrolio.uphoto.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.upload.callback.NetworkChangeListener;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Last type seen. It is set in the constructor, so the first broadcast notifies listeners only
     * if the type differs from the one at startup.
     */
    public NetworkUtils.NetworkType networkType;

    public final List<NetworkChangeListener> listeners = new ArrayList<>();
    public static final Map<Context, Integer> registeredContexts = new ConcurrentHashMap<>();
    /**
     * Keeps the count check and the system register or unregister call together, so two threads
     * cannot both read zero and register twice.
     */
    public static final Object lock = new Object();

    public NetStateChangeReceiver() {
        networkType = NetworkUtils.getNetworkType();
    }

    public static void addListener(NetworkChangeListener listener) {
        if (listener == null) return;
        if (!Holder.getInstance().listeners.contains(listener)) {
            Holder.getInstance().listeners.add(listener);
        }
    }

    public static void register(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (lock) {
            // The key is the application context, so every caller in the app shares one count. For
            // example, two register calls give 2, and only the second unregister removes the
            // receiver.
            int count = registeredContexts.getOrDefault(appContext, 0);
            if (count == 0) {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                appContext.registerReceiver(Holder.getInstance(), intentFilter);
            }
            registeredContexts.put(appContext, count + 1);
        }
    }

    public static void removeListener(NetworkChangeListener listener) {
        if (listener == null) return;
        Holder.getInstance().listeners.remove(listener);
    }

    public static void unregister(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (lock) {
            Integer count = registeredContexts.get(appContext);
            if (count != null) {
                if (count <= 1) {
                    try {
                        appContext.unregisterReceiver(Holder.getInstance());
                        KLog.debug("注销成功");
                        registeredContexts.remove(appContext);
                    } catch (IllegalArgumentException e) {
                        // 已经注销过了
                    }
                } else {
                    registeredContexts.put(appContext, count - 1);
                }
            }
        }
    }

    public final void updateNetworkType(NetworkUtils.NetworkType networkType) {
        KLog.debug("网络状态监听");
        if (this.networkType == networkType) return;
        KLog.debug("networkType = " + networkType);
        // Losing the network goes to onNetworkStateChanged. Any other change, including
        // reconnecting, goes to onNetworkTypeChanged. The new type is stored only after all
        // listeners have run.
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkStateChanged(networkType);
            }
        } else {
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkTypeChanged(networkType);
            }
        }
        this.networkType = networkType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            updateNetworkType(NetworkUtils.getNetworkType());
        }
    }

    /**
     * Holds the single instance that every static method uses and that is registered with the
     * system.
     */
    public static class Holder {
        public static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
        public static NetStateChangeReceiver getInstance() {
            return INSTANCE;
        }
    }

}
