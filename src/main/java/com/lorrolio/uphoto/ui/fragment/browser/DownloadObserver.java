/*
 * Takes the saved file path from a download stream and makes the file visible to the device's
 * media. A loading dialog opens on subscribe and is hidden after the first path or after an error.
 * On Android 10 and later a helper copies the file into shared Downloads. On earlier versions the
 * media scanner is asked to index the file where it is.
 */
package com.lorrolio.uphoto.ui.fragment.browser;

import android.content.Intent;
import android.net.Uri;

import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.FileUtilsHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.core.Observer;

public class DownloadObserver implements Observer<String> {

    private final X5BrowserFragment fragment;

    public DownloadObserver(X5BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        fragment.showLoadingDialog(false, false);
    }

    @Override
    public void onNext(@NotNull String path) {
        // Only the pre-10 branch shows the "saved" toast here, and the 10+ branch shows none.
        if (DeviceUtils.isAndroid10OrLater()) {
            // 安卓10及以上系统，拷贝到共享目录
            FileUtilsHelper.saveVideoToDownloads(fragment.getHostActivity(), path);
        }else {
            // 安卓9及以下系统，直接通过sendBroadcast发送广播通知文件保存路径到相册
            fragment.getHostActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(path))
            ));
            fragment.showToast("视频已保存到相册");
        }
        // The loading dialog is hidden on both branches.
        fragment.hideLoading();
    }

    @Override
    public void onError(@NotNull Throwable e) {
        e.printStackTrace();
        fragment.showToast("下载失败");
        fragment.hideLoading();
    }

    /**
     * Nothing is left to do here, because onNext or onError has already hidden the loading dialog.
     */
    @Override
    public void onComplete() {

    }
}
