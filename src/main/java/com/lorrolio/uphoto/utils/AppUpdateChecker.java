/*
 * The app asks the server for the latest version and shows an update dialog when the installed
 * build is older. It can also open the app's store page in a viewer. checkForUpdate is the silent
 * form of the check, with no loading indicator and no toast when the app is already current.
 */
package com.lorrolio.uphoto.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorrolio.uphoto.entity.VersionUpdateBean;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;

import app.dialog.UpdateDialogs;

public class AppUpdateChecker {

    public static <T extends ViewBinding> void checkForUpdate(BaseActivity<T> context) {
        checkAppUpdate(context, false, false);
    }

    public static <T extends ViewBinding> void checkAppUpdate(BaseActivity<T> context, boolean showLoading, boolean toast) {
        // When offline, the method returns without any request or toast, even if toast is true.
        if (!NetworkUtils.isConnected()) {
            return;
        }

        HttpClient.loadActivityTwoFlagsBasic(context, showLoading, false, "srv" + "/" + "appVersion",
                VersionUpdateBean.class, response -> {
            // The callback receives the server response parsed into a VersionUpdateBean. Its
            // version code is compared with the installed one.
            long remoteVersionCode = response.getVersionCode();
            long currentVersionCode = DeviceUtils.getVersionCode(context);
            if (remoteVersionCode > currentVersionCode) {
                boolean forceUpdate = response.isForceUpdate();
                // 落后超过3个版本时强制更新
                if (remoteVersionCode - currentVersionCode > 3) {
                    forceUpdate = true;
                }
                UpdateDialogs.UpdateDialog dialog = new UpdateDialogs.UpdateDialog(context)
                        .setTitle(response.getVersionName())
                        .setForceUpdate(forceUpdate)
                        .setContent(response.getIntroduce())
                        .setApkUrl(response.getDownloadUrl());
                dialog.show();
            } else {
                // The "already up to date" toast appears only when the caller asks for it.
                if (toast) {
                    ToastUtils.showTextToast("当前版本已经是最新版本");
                }
            }
        });

    }

    public static void openAppStorePage(AppCompatActivity context) {
        String packageName = "com.lorrolio.uphoto";
        String marketUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + packageName;
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
