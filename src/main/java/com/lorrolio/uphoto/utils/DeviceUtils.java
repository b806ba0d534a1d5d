/*
 * Collects static helpers that report device, OS and app facts and that open system screens, other
 * apps and the clipboard. Brand and version checks read Build fields or the UmengHelper channel.
 * Market names, the HarmonyOS platform version and the initial display density come from hidden
 * system classes through reflection, each returning "", -1 or false when that fails. getDeviceName
 * picks a readable name, and getFullDeviceInfo and getDeviceSummary append OS and app versions to
 * it. getCacheSize and clearCache both walk the app cache directory recursively, one summing file
 * lengths and the other deleting.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import config.DebugConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils extends app.media.DeviceUtils {

    /**
     * isHarmonyOs compares this against the reflected brand string with equals, so the match is
     * case-sensitive.
     */
    public static final String OS_HARMONY = "harmony";


    public static final long BYTES_PER_KB = 1024L;
    /**
     * These two products stay within int range (the largest is 1,073,741,824) and widen to long
     * afterwards. The terabyte value needs the 1024L start because 1024^4 overflows int.
     */
    public static final long BYTES_PER_MB = 1024 * 1024;
    public static final long BYTES_PER_GB = 1024 * 1024 * 1024;
    public static final long BYTES_PER_TB = 1024L * 1024 * 1024 * 1024;

    /**
     * getDeviceModel reads these keys in order and the first usable value wins, so later keys
     * matter only when earlier ones are empty, "unknown" or plain lowercase alphanumerics.
     */
    public static final String[] MARKET_NAME_PROPERTIES = {
            "ro.product.marketname",        // 通用市场名称
            "ro.vivo.market.name",          // VIVO
            "ro.oplus.market.name",         // OPLUS系统
            "ro.vendor.oplus.market.name",  // OPLUS供应商
            "ro.oppo.market.name",          // OPPO
            "ro.product.vendor.marketname",
            "ro.vendor.product.marketname",
            "ro.product.fullname",          // 完整名称
            "ro.samsung.display.product_name",
            "ro.config.marketing_name"
    };

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Starts as an empty string, so a failed package lookup returns "" rather than null.
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 判断当前设备是否为 Android 10 (API level 29) 及以上版本
     *
     * @return boolean 如果设备运行的是 Android 10 或以上版本则返回 true，否则返回 false
     */
    public static boolean isAndroid10OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    /**
     * 判断当前设备是否运行在 Android 11 (API level 30) 或更高版本上
     *
     * @return boolean 如果设备运行的是 Android 11 或以上版本则返回 true，否则返回 false
     */
    public static boolean isAndroid11OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    /**
     * 判断当前设备是否为Android 12（API级别31）或更高版本
     *
     * @return boolean 如果设备运行的是Android 12或以上版本则返回true，否则返回false
     */
    public static boolean isAndroid12OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid14OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
    public static boolean isAndroid15OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 35;
    }

    public static boolean isAndroid16OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 36;
    }

    /**
     * 判断手机 API 版本是否大于或等于 Android 9 (Pie)
     * @return 如果 API 版本 >= 28，返回 true；否则返回 false
     */
    public static boolean isAndroid9OrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    /**
    *判断是否是 Google 设备（品牌为 google）
     */
    public static boolean isGoogleDevice() {
        String brand = Build.BRAND;
        KLog.debug("Build.BRAND = " + brand);
        return brand.equalsIgnoreCase("google");
    }

    public static boolean isHarmonyOs() {
        try {
            // On devices without this class, Class.forName throws and the catch returns false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method osBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader loader = buildExClass.getClassLoader();
            // The result is accepted only when the class's loader has no parent. A copy of BuildEx
            // loaded by a loader that has a parent falls through to false.
            if (loader != null && loader.getParent() == null) {
                // The returned brand must equal "harmony" exactly. Any reflection failure is
                // swallowed and ends at false.
                return OS_HARMONY.equals(osBrand.invoke(buildExClass));
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 是否是华为设备
     */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.BRAND);
    }
    /**
     * Compares the channel from UmengHelper, not Build.BRAND. The result depends on the build
     * channel, not the hardware.
     */
    public static boolean isHuaweiBrand() {
        return UmengHelper.getChannel().equals("huawei");
    }

    /**
     * 通过packageName启动inmu/启动失败
     *
     * @param context Context
     * @return Whether the start was successful
     */
    public static boolean launchInmuuApp( Context context) {
        // Returns false without starting anything when the package has no launch intent, for
        // example when it is not installed.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.inmuu.inmuuapp");
        if (launchIntent != null) {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新建任务
            context.startActivity(launchIntent);
            return true;
        } else {
            return false;
        }
    }
    /**
     * 判断字符串是否符合以下条件：
     * 1. 只包含数字(0-9)和小写字母(a-z)
     * 2. 长度在4到20个字符之间
     *
     * @param str 待检查的字符串
     * @return 如果符合规则返回true，否则返回false
     */
    public static boolean isValidAlphanumeric(String str) {
        // 正则表达式解释：
        // ^      - 匹配字符串开始
        // [a-z0-9] - 匹配小写字母或数字
        // {4,20} - 匹配前面的字符4到20次
        // $      - 匹配字符串结束
        return str.matches("^[a-z0-9]{4,20}$");
    }

    /**
     * 判断当前设备是否低于Android 15
     *
     * @return 当前设备是Android 15以下版本返回true，否则返回false
     */
    public static boolean isBelowAndroid15() {
        return android.os.Build.VERSION.SDK_INT < 35;
    }

    /**
     * 判断当前设备是否是魅族设备
     *
     * @return 如果设备是魅族品牌返回true，否则返回false
     */
    public static boolean isMeizu() {
        return "MEIZU".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断当前设备是否不是Android 8.0 (API 26)
     */
    public static boolean isNotAndroid8() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }
    /**
     * 判断是否是 OnePlus 设备（包含 OnePlus 品牌）
     */
    public static boolean isOnePlus() {
        String brand = Build.BRAND;
        KLog.debug("brand = " + brand);
        return "ONEPLUS".equalsIgnoreCase(brand);
    }
    public static boolean isOppoFamily() {
        String brand = Build.BRAND;
        // Treats the OPPO, realme and OnePlus brands as one family, ignoring case. Unlike
        // isOnePlus and isRealme, it logs nothing.
        return "OPPO".equalsIgnoreCase(brand) ||
                "REALME".equalsIgnoreCase(brand) ||
                "ONEPLUS".equalsIgnoreCase(brand);
    }
    /**
     * 判断是否是 Realme 设备（Realme 属于 OPPO 子品牌）
     */
    public static boolean isRealme() {
        String brand = Build.BRAND;
        KLog.debug("brand = " + brand);
        return "REALME".equalsIgnoreCase(brand);
    }
    public static boolean isMinVersionSupported() {
        int currentVersion = DebugConfig.getVersionCode();
        // The bound is inclusive: a version code of exactly 260 counts as supported.
        return currentVersion >= 260;
    }
    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        return "VIVO".equalsIgnoreCase(Build.BRAND);
    }
    public static boolean isVivoBrand() {
        return UmengHelper.getChannel().equals("vivo");
    }
    public static boolean isV2278A() {
        // Exact, case-sensitive match on Build.MODEL.
        return "V2278A".equals(android.os.Build.MODEL);
    }
    public static boolean isXiaomi() {
        // Unlike isHuawei, isMeizu and isVivo, this checks Build.MANUFACTURER instead of
        // Build.BRAND, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
    /**
     * 判断当前系统版本是否为 Android 13 或更高版本
     *
     * @return 如果系统版本为 Android 13 或更高返回 true，否则返回 false
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isXiaomiBrand() {
        // Depends on the distribution channel reported by UmengHelper, not on the hardware. The
        // channel match is case-sensitive.
        return UmengHelper.getChannel().equals("xiaomi");
    }
    /**
     * 打开应用详情设置页面
     *
     * @param context 上下文
     */
    public static void openAppSettings(Context context) {
        // No NEW_TASK flag is added here, unlike dialPhone, so the caller's context must be able
        // to start an activity without one.
        context.startActivity(createAppSettingsIntent(context));
    }

    /**
     * 打开系统拨号界面（不自动拨号）
     *
     * @param context 上下文
     * @param phone   要拨打的电话号码
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only pre-fills the dialer with the number and the user still places the
        // call, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent);
    }
    /**
     * 跳转到系统设置页面
     *
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent); // 启动设置Activity
    }
    public static void clearCache(Context context) {
        // Empties the cache directory and then tries to delete the directory itself, as deleteDir
        // does for every directory it visits.
        deleteDir(context.getCacheDir());

    }
    public static void openSafeUrlInBrowser(Context context) {
        // The URL comes from the safe_url string resource, the same value getSafeUrl returns.
        X5BrowserWhiteActivity.launch(context, context.getResources().getString(R.string.safe_url));
    }

    /** 递归删除目录 */ 
    public static void deleteDir(@NonNull File dir) {  
        // Returns without doing anything for a missing path or a plain file, so only directories
        // are walked.
        if (!dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            // Files are deleted and subdirectories are recursed into first, so each directory is
            // emptied before its own delete runs. Delete results are ignored.
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDir(file);
        }
        // File.delete fails on a non-empty directory, so if any child could not be removed, this
        // directory remains.
        dir.delete();
    }
    public static void openWeChat(Context context) {
        try {
            // If the package is not installed, the launch intent is null and getComponent throws.
            // The catch turns this into an install prompt, and any startActivity failure lands
            // there too.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // A fresh MAIN/LAUNCHER intent aimed at the package's launcher component opens the app
            // the way a launcher tap would.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showTextToast("请先安装微信");
        }
    }
    public static void copyToClipboard(Context context, String urlString, String successTip) {
        // Context.getSystemService with a class argument requires API 23 or later.
        ClipboardManager clipboardManager = context.getSystemService(ClipboardManager.class);
        // "url" is only the clip's label; the text that gets pasted is urlString.
        ClipData clipData = ClipData.newPlainText("url", urlString);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showTextToast(successTip);
    }

    public static Resources normalizeResources(Resources resources) {

        // The Configuration object is edited in place and then handed to updateConfiguration with
        // the current display metrics.
        Configuration config = resources.getConfiguration();

        // 步骤1: 标准化字体缩放
        if (resources.getConfiguration().fontScale != 1.0f) {
            KLog.debug("字体非默认值" );
            // Forces 100% font scale, so text sizes no longer follow the user's system font size
            // setting.
            config.fontScale = 1.0f;
        }

        // When reflection fails this returns -1, and the current densityDpi is kept.
        int systemDefaultDensity = DeviceUtils.getSystemDisplayDensity();
        // 步骤2: 应用配置
        if (systemDefaultDensity > 0) {
            // Resets densityDpi to the display's initial density, which undoes any display-size
            // change made in system settings.
            config.densityDpi = systemDefaultDensity;
        }
        // Rewrites this Resources object's configuration. The same object is returned to the
        // caller.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return resources;
    }

    /** 格式化文件大小为可读字符串 */ 
    @SuppressLint("DefaultLocale") 
    public static String formatFileSize(long bytes) {
    	KLog.debug("bytes = " + bytes);
        // Thresholds are binary: 1536 bytes gives "1.50 KB" and 1048576 gives "1.00 MB". Below
        // 1024, including negative input, the raw count is shown without decimals. String.format
        // uses the default locale, so the decimal separator can be a comma.
        if (bytes < BYTES_PER_KB) {
            return bytes + " B";
        } else if (bytes < BYTES_PER_MB) { 
            return String.format("%.2f KB", bytes / (double) BYTES_PER_KB); 
        } else if (bytes < BYTES_PER_GB) { 
            return String.format("%.2f MB", bytes / (double) BYTES_PER_MB);
        } else if (bytes < BYTES_PER_TB) {
            return String.format("%.2f GB", bytes / (double) BYTES_PER_GB); 
        } else { 
            return String.format("%.2f TB", bytes / (double) BYTES_PER_TB);
        }
    }

    /**
     * 获取安卓版本名
     */
    public static String getAndroidVersionName() {
        // Only levels 26 to 35 map to release names. Any other level, older or newer, returns its
        // bare number, so 36 gives "36".
        int apiLevel = Build.VERSION.SDK_INT;
        
        switch (apiLevel) {
            case 26: return "8.0";
            case 27: return "8.1";
            case 28: return "9";
            case 29: return "10";
            case 30: return "11";
            case 31: return "12";
            case 32: return "12L";
            case 33: return "13";
            case 34: return "14";
            case 35: return "15";
            default: return String.valueOf(apiLevel);
        }
    }

    /**
     * 获取当前应用的缓存大小（单位：字节）
     *
     * @return 缓存大小（字节）
     */
    public static long getCacheSize() {
        // Uses the application instance rather than a passed context. The directory is the same
        // app cache directory that clearCache empties.
        File cacheDir = App.getInstance().getCacheDir();

        KLog.debug("cacheDir.isDirectory() = " + cacheDir.isDirectory());

        // Files inside the cache directory are summed, including those in nested directories,
        // matching what clearCache deletes recursively.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            long totalSize = 0;
            for (File file : cacheDir.listFiles()) {
                if (file.isFile()) {
                    totalSize += file.length();
                } else if (file.isDirectory()) {
                    totalSize += getDirSize(file);
                }
            }
            return totalSize;
        }
        return 0;
    }

    /**
     * Recursive helper for getCacheSize. A directory whose listFiles returns null counts as zero.
     */
    private static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else if (file.isDirectory()) {
                size += getDirSize(file);
            }
        }
        return size;
    }
    public static Intent createAppSettingsIntent(Context context) {
        // The data URI has the form package:<this app's package name>, which selects the app whose
        // details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(getPackageUri(context));
        return intent;
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        // Falls back to MANUFACTURER when BRAND is empty, and to "" when both are. The result is
        // never null, which getDeviceName relies on when lowercasing it.
        if (TextUtils.isEmpty(brand)) {
            brand = Build.MANUFACTURER;
        }
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.trim();
    }
    // 获取系统初始显示密度
    public static int getSystemDisplayDensity() {
        try {
            // Reaches hidden framework classes through reflection. Any failure along the chain,
            // such as a missing class or method or a blocked call, is caught and yields -1.
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerService = method.invoke(clazz);
            method = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            method.setAccessible(true);
            // Asks for the default display's initial density, not the density currently in effect.
            return (int) method.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getHarmonyVersion() {
        // Returns "" when the HarmonyOS platform property is unset or cannot be read.
        return getHarmonyPlatformVersion();
    }

    public static String getManufacturer() {
       return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        // getSystemProperty returns "" for unset keys, and the isEmpty check then moves on to the
        // next key.
        for (String property : MARKET_NAME_PROPERTIES) {
            String marketName = getSystemProperty(property);
            if (!TextUtils.isEmpty(marketName)) {
                String cleanName = marketName.trim();
                // Rejects "unknown" and any value made only of 4 to 20 lowercase letters and
                // digits. So "sm8550" is skipped, while "Model A1" (capital letters and a space)
                // is returned.
                if (!"unknown".equalsIgnoreCase(cleanName) && !isValidAlphanumeric(cleanName)) {
                    return cleanName;
                }
            }
        }
        // When no property gives a usable name, the plain Build.MODEL string is used.
        return Build.MODEL;
    }
    /**
     * 获取应用程序的包 URI。
     * 该方法通过解析上下文中的包名，构造一个包含包名的 URI。
     *
     * @param context 应用程序的上下文对象，用于获取包名等信息
     * @return 包含应用程序包名的 URI 对象
     */
    public static Uri getPackageUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }
    /**
     * 获取设备信息字符串
     *
     * @return 返回包含设备制造商、品牌和型号的格式化字符串
     */
    public static String getDeviceInfo() {
        return "M: " + Build.MANUFACTURER + ",BRAND: " + Build.BRAND + ",MODEL: " + Build.MODEL;
    }
    public static String getDeviceName() {
        String model = getDeviceModel();
        String brand = getBrand();

        // An empty model falls back to the brand, which may itself be "".
        if (TextUtils.isEmpty(model)) return brand;

        String lowerModel = model.toLowerCase(Locale.US);
        String lowerBrand = brand.toLowerCase(Locale.US);

        // 核心逻辑：先判断型号是否已包含品牌
        if (TextUtils.isEmpty(brand) || lowerModel.contains(lowerBrand)) {
            return model;
        }

        // 品牌不在型号中时，才拼接
        return brand + " " + model;
    }

    /** 生成设备摘要信息 */ 
    public static String getDeviceSummary() {
        if (DeviceUtils.isHarmonyOs()) {
            // HarmonyOS devices get both the platform version (after _H) and the Android version
            // (after _A). Here the Android part comes from getAndroidVersionName, while the other
            // branch uses Build.VERSION.RELEASE.
            return Build.BRAND + "_" + Build.MODEL + "_H" + DeviceUtils.getHarmonyVersion() + "_A" + DeviceUtils.getAndroidVersionName() + "_V" + DebugConfig.getVersionName();
        } else {
            return Build.BRAND + "_" + Build.MODEL + "_A" + Build.VERSION.RELEASE + "_V" + DebugConfig.getVersionName();
        }
    } 
 
    /** 记录当前设备信息（品牌、型号、系统与应用版本） */
    public static void checkDevice() {
        // Logs at info level the string getFullDeviceInfo builds.
        KLog.info("device = " + getFullDeviceInfo());
    }

    /** 生成完整设备信息 */ 
    public static String getFullDeviceInfo() {
    	// Unlike getDeviceSummary, this starts from the name chosen by getDeviceName instead of
    	// raw Build.BRAND and Build.MODEL.
    	String deviceName = DeviceUtils.getDeviceName();
        if (DeviceUtils.isHarmonyOs()) {
            return deviceName + "_H" + DeviceUtils.getHarmonyVersion() + "_A" + DeviceUtils.getAndroidVersionName() + "_V" + DebugConfig.getVersionName();
        }
        return deviceName+ "_A" + Build.VERSION.RELEASE + "_V" + DebugConfig.getVersionName();
    }

    /** 获取进程名 */ 
    public static String readProcessName(int pid) {
    	BufferedReader reader = null;
        String targetProcess;
        try {
            // cmdline holds the process name followed by NUL-separated arguments and no line
            // break, so readLine returns the whole content. trim strips leading and trailing NULs,
            // but NULs between arguments stay.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            targetProcess = reader.readLine();
            if (!TextUtils.isEmpty(targetProcess)) {
                targetProcess = targetProcess.trim();
            }
            return targetProcess;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, such as a pid with no /proc entry, returns null. An empty file also
            // gives null, from readLine.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @SuppressLint("PrivateApi")
    public static String getHarmonyPlatformVersion() {
        try {
            // Reads one system property through the single-argument SystemProperties.get.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            Object result = getMethod.invoke(clazz, "hw_sc.build.platform.version");
            // Only non-empty values are returned. An unset property, or a cast failure caught
            // below, ends at "".
            if (!TextUtils.isEmpty((String) result)) {
                return (String) result;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getSafeUrl(Context context) {
        return context.getResources().getString(R.string.safe_url);
    }
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        // A null or empty key returns "" without using reflection.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getInt = clazz.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // The two-argument get supplies "" as the default, so an unset key yields "" rather
            // than null.
            Object invoke = getInt.invoke(clazz, new Object[]{key, ""});
            if (invoke == null) {
                return "";
            }
            value = invoke.toString();
        } catch (Throwable th) {

        }
        // Any reflection failure leaves value at "", so callers cannot tell a missing property
        // from an unreadable one.
        return value;
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 means the package lookup failed.
        return versionCode;
    }

    /**
     * Whether the app may post notifications (needed to run the camera service in the
     * foreground).
     */
    public static boolean isNotificationPermissionGranted(Context context) {
        // Reports the app-wide notification switch, not the state of any single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A phone rather than a tablet: the screen is smaller than the "large" size class.
     */
    public static boolean isPhone() {
        // Reads the system Resources, so the whole device's size class is used. UNDEFINED (0),
        // SMALL and NORMAL count as phones; LARGE and XLARGE do not.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Receivers can be registered with the exported flag (Android 13 and later).
     */
    public static boolean canRegisterWithFlags() {
        // Same threshold as isAndroid13OrLater: TIRAMISU, API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
