/*
 * Runs one embedded Apache FtpServer for a single password-protected user with write permission,
 * and keeps the device awake while it runs. getInstance hands out the shared object. startServer
 * first takes a partial wake lock and a high-performance Wi-Fi lock, then builds and starts the
 * server from the given credentials, home directory and listener port. The running flag, the
 * server and both locks are state shared by every method: isRunning and reacquireLocks read it,
 * and stopServer and the failure path of startServer drop the locks through releaseLocks.
 * pauseServer and resumeServer suspend and resume the same server object without stopping it.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FtpServerManager {

    /**
     * Must stay volatile: getInstance checks it outside the lock, and without volatile another
     * thread could see a half-built instance.
     */
    public static volatile FtpServerManager instance;
    /**
     * Null until startServer reaches createServer; after stopServer the stopped object stays here,
     * which is why callers check isStopped as well as null.
     */
    public FtpServer server;
    /**
     * Becomes true only after server.start returns without throwing, and false again only when
     * stopServer stops a live server; startServer uses it to ignore repeated calls.
     */
    public boolean running = false; // 记录服务器是否正在运行
    /**
     * Application context saved by startServer; reacquireLocks does nothing while this is null.
     */
    public Context context;
    /**
     * Replaced with a new lock by startServer and reacquireLocks, and set to null by releaseLocks
     * only if it was held at release time.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Same lifecycle as wakeLock: created by startServer or reacquireLocks, nulled by releaseLocks
     * only when held.
     */
    public WifiManager.WifiLock wifiLock;

    /**
     * Throws once an instance exists, so only the first construction succeeds; callers should go
     * through getInstance.
     */
    public FtpServerManager() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static FtpServerManager getInstance() {
        if (instance == null) {
            synchronized (FtpServerManager.class) {
                if (instance == null) {
                    instance = new FtpServerManager();
                }
            }
        }
        return instance;
    }

    // 是否在运行
    public boolean isRunning() {
        // Unlike isServerStarted, a suspended server still counts as running here, because only
        // isStopped is checked along with the flag.
        return running && server != null && !server.isStopped();
    }

    public boolean isServerStarted() {
        // Does not consult the running flag, and returns false while the server is paused by
        // pauseServer.
        return server != null && !server.isStopped() && !server.isSuspended();
    }

    // 重新获取WakeLock和WifiLock
    @SuppressLint("InvalidWakeLockTag")
    public void reacquireLocks() {
        // Acts only while the server is marked running; a wake lock that has used up its ten-hour
        // timeout is no longer held, so this is the path that renews it.
        if (running && context != null) {
            try {
                // 如果当前没有持有锁,重新获取
                if (wakeLock == null || !wakeLock.isHeld()) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null) {
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FtpManager:WakeLock");
                        if (wakeLock != null && !wakeLock.isHeld()) {
                            // 10 * 60 * 60 * 1000 = 36,000,000 ms, so the lock lets go by itself
                            // after ten hours if it is never released.
                            wakeLock.acquire(10 * 60 * 60 * 1000L);
                            KLog.info("重新获取WakeLock成功");
                        }
                    }
                }

                // 如果当前没有持有锁,重新获取
                if (wifiLock == null || !wifiLock.isHeld()) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "FtpManager:WifiLock");
                        if (wifiLock != null && !wifiLock.isHeld()) {
                            wifiLock.acquire();
                            KLog.info("重新获取WifiLock成功");
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; a wake lock taken before the failure stays held.
                KLog.warn("重新获取锁失败：" + e.getMessage());
            }
        }
    }

    // 释放FTP服务器持有的WakeLock和WifiLock
    public final void releaseLocks() {
        // A lock that already timed out is not held, so it is neither released nor set to null
        // here.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            KLog.info("释放WakeLock成功");
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
            KLog.info("释放WifiLock成功");
        }
    }

    /**
     * Has no effect when there is no server or it is not suspended; shares the object's monitor
     * with stopServer and pauseServer.
     */
    public synchronized void resumeServer() {
        if (server != null && server.isSuspended()) { // 如果服务器是暂停的
            server.resume(); // 恢复服务器
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void startServer(Context ctx, String userName, String password, int maxFTPConnect, String homePath, Ftplet ftpService) {
        // A call while already running returns at once, so the earlier credentials, port and
        // Ftplet stay in force.
        if (this.running) {
            // 已经在运行中了
            return;
        }

        // The stored context is the application context, not ctx, and it is kept even if startup
        // fails below.
        this.context = ctx.getApplicationContext();
        try {
            KLog.info("开始启动FTP服务器");

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FtpManager:WakeLock");
                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire(10 * 60 * 60 * 1000L); // 持有10小时 防止CPU休眠
                    KLog.info("获取WakeLock成功，防止CPU休眠");
                }
            }

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "FtpManager:WifiLock");
                if (wifiLock != null && !wifiLock.isHeld()) {
                    wifiLock.acquire();
                    KLog.info("获取WifiLock成功，保持WiFi连接活跃");
                }
            }

            // 初始化FTP配置
            FtpServerFactory factory = new FtpServerFactory();
            final ConnectionConfigFactory configBuilder = new ConnectionConfigFactory();
            configBuilder.setAnonymousLoginEnabled(false);
            // Anonymous logins are refused and the connection config allows at most five login
            // failures.
            configBuilder.setMaxLoginFailures(5);
            factory.setConnectionConfig(configBuilder.createConnectionConfig());

            final ListenerFactory connectionConfigBuilder = new ListenerFactory();
            // The maxFTPConnect argument is used as the listener's port number.
            connectionConfigBuilder.setPort(maxFTPConnect);
            factory.addListener("default", connectionConfigBuilder.createListener());

            final BaseUser userBuilder = new BaseUser();
            userBuilder.setName(userName);
            userBuilder.setPassword(password);
            userBuilder.setHomeDirectory(homePath);
            userBuilder.setEnabled(true);

            ArrayList<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            // Write permission is the only authority granted to the user.
            userBuilder.setAuthorities(authorities);

            factory.getUserManager().save(userBuilder);

            AbstractMap<String, Ftplet> ftpServiceMap = new LinkedHashMap<>();
            ftpServiceMap.put("ftpService", ftpService);
            // The caller's Ftplet is the only one registered, under the key ftpService.
            factory.setFtplets(ftpServiceMap);

            server = factory.createServer();
            // If start throws, running stays false, the catch releases both locks, and server
            // keeps the unstarted object.
            server.start();

            // 启动后更新状态
            running = true;
            KLog.info("启动FTP服务器成功，已启用WakeLock和WifiLock保活");
        } catch (Exception e) {
            KLog.warn("启动失败：" + e.getMessage());
            releaseLocks();
        }
    }

    public synchronized void stopServer() {
        // running is reset only inside this branch; releaseLocks below runs either way, so
        // stopping a never-started manager just drops any held locks.
        if (server != null && !server.isStopped()) {
            server.stop();

            // 更新状态
            running = false;
            KLog.debug("停止FTP服务成功");
        }

        releaseLocks();
    }

    public synchronized void pauseServer() {
        // Suspending leaves running true and the locks held, so isRunning still reports true.
        if (server != null && !server.isSuspended()) { // 如果FTP服务器没有暂停
            server.suspend(); // 暂停FTP服务器
        }
    }
}
