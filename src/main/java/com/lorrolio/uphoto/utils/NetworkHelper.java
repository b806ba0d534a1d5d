/*
 * Static network helpers: map a NetworkType to a display label, find the first non-loopback IPv4
 * address, and check whether Wi-Fi or a hotspot is on. Hotspot detection tries up to three methods
 * in order and returns at the first definite answer. The no-argument is* variants use
 * App.getContext().
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkHelper {
    /**
     * Utils constructor.
     */
    public NetworkHelper() {
        // Throws, so the class serves only as a holder for static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 获取网络连接类型
     *
     * @return 网络类型：Wi-Fi, 2G, 3G, 4G, 5G, 以太网
     */
    public static String getNetworkTypeName(NetworkUtils.NetworkType networkType) {
        // Any type not listed, including null or unknown, yields an empty string.
        String strNetworkType = "";
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            strNetworkType = "Wi-Fi";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_5G) {
            strNetworkType = "5G";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            strNetworkType = "4G";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            strNetworkType = "3G";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            strNetworkType = "2G";
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
            strNetworkType = "以太网";
        }
        return strNetworkType;
    }

    /**
     * 获取设备IP地址
     *
     * @return String 类型IP地址
     */
    public static String getLocalIpAddress() {
        String ipAddress = "";
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, or ""
            // when there is none or listing fails.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            KLog.info(e.getMessage());
        }
        return ipAddress;
    }

    /**
     * 获取WiFi是否开启
     */
    public static boolean isWifiOn() {
        return isWifiEnabled(App.getContext());
    }

    public static boolean isWifiEnabled(Context context) {
        try {
            // Any failure, including a null service, reports Wi-Fi as off.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiManager.isWifiEnabled();
            }
        } catch (Exception e) {
            KLog.error("检查WiFi状态失败: " + e.getMessage());
        }
        return false;
    }

    /* 下块是热点判断相关方法 */

    // 检查热点是否开启
    public static boolean isHotspotActive() {
        return isHotspotEnabled(App.getContext());
    }

    /**
     * If WifiManager is missing, returns false without trying any method. Otherwise it uses the
     * tethered-interface list on Android 10+, then the isWifiApEnabled call, then a scan of
     * interface names and addresses. Any error from one method only moves on to the next.
     */
    public static boolean isHotspotEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return false;
            }

            // 方案1：Android 10+通过ConnectivityManager检测
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        // 反射获取热点接口信息
                        Method getTetheredIfacesMethod = cm.getClass().getDeclaredMethod("getTetheredIfaces");
                        String[] tetheredIfaces = (String[]) getTetheredIfacesMethod.invoke(cm);

                        if (tetheredIfaces != null && tetheredIfaces.length > 0) {
                            // 检查是否有WiFi接口被共享
                            for (String iface : tetheredIfaces) {
                                String ifaceLower = iface.toLowerCase();
                                if (ifaceLower.contains("ap") || ifaceLower.contains("wlan")) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // 反射失败，继续尝试其他方法
                    KLog.debug("使用ConnectivityManager检查热点失败，尝试反射方法: " + e.getMessage());
                }
            }

            // 方案2：反射调用isWifiApEnabled
            try {
                // A successful call returns its answer directly, including false, so the interface
                // scan runs only when this call throws. That includes a null result failing to
                // unbox.
                Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
                method.setAccessible(true);
                return (Boolean) method.invoke(wifiManager);
            } catch (Exception e) {
                // 反射失败，继续尝试其他方法
                KLog.debug("反射调用isWifiApEnabled失败: " + e.getMessage());
            }

            // 方案3：通过网络接口检查（最后的备用方案）
            try {
                // Last resort: an interface that is up, with "ap" in its name and a non-loopback
                // IPv4 address starting with 192.168., counts as a hotspot.
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    String name = networkInterface.getName().toLowerCase();

                    // 检查常见的热点接口名称
                    if ((name.contains("ap") || name.contains("softap")) &&
                            networkInterface.isUp()) {

                        // 检查是否有IP地址
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                                String ip = address.getHostAddress();
                                if (ip != null && ip.startsWith("192.168.")) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                KLog.debug("通过NetworkInterface检查热点失败: " + e.getMessage());
            }

            return false;
        } catch (Exception e) {
            KLog.error("检查热点状态失败: " + e.getMessage());
            return false;
        }
    }

    public static boolean isWifiOrHotspotActive() {
        return isWifiOrHotspotEnabled(App.getContext());
    }

    // 兼容性方法：检查WiFi或热点是否开启
    public static boolean isWifiOrHotspotEnabled(Context context) {
       // Short-circuits: when Wi-Fi is enabled, the hotspot check is skipped.
       return isWifiEnabled(context) || isHotspotEnabled(context);
    }

}
