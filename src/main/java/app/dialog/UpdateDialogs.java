/*
 * Shows a centered update dialog that downloads an apk with RxHttp and then offers to install it.
 * The caller fills in the title, content, URL and force flag through chained setters. Clicking the
 * update button runs requestWritePermission and then startDownload. The download's progress
 * updates the button and the bar, and DownloadObserver sets the downloading and downloaded flags
 * through the static accessors. Once the download is done and the file exists, the same button
 * installs it through a FileProvider URI; if the file is gone, the button downloads it again.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.PhotoPermissionHelper;
import com.rxjava.rxlife.RxLife;

import java.io.File;

import config.DebugConfig;

import rxhttp.wrapper.entity.Progress;

import rxhttp.wrapper.param.RxHttp;

public final class UpdateDialogs {

    public static final class UpdateDialog extends BaseCenterDialog.BaseCenterDialogBuilder<UpdateDialog> {
        public final TextView nameView;            // 更新-新版本名
        public final TextView contentView;         // 更新-更新日志
        public final ProgressBar progressBar;      // 更新-下载进度
        public final TextView updateButton;        // 更新-下载按钮
        public final TextView closeButton;         // 更新-关闭按钮

        /**
         * Passed directly to RxHttp.get in startDownload, so it has to be set before the update
         * button is clicked.
         */
        public String apkUrl; // 下载链接
        /**
         * Null until startDownload creates it. onClick reads it only when downloaded is true, and
         * that flag can only become true after a download has started.
         */
        public File apkFile; // 文件
        public boolean downloading; // 是否在下载
        public boolean downloaded; // 是否下载完成
        public UpdateDialog(Context context) {
            super(context);

            setContentView(R.layout.dialog_update);

            setAnimStyle(R.style.BottomAnimStyle);
            setCanceledOnTouchOutside(false);

            nameView = findViewById(R.id.tv_update_name);
            contentView = findViewById(R.id.tv_update_content);
            progressBar = findViewById(R.id.pb_update_progress);
            updateButton = findViewById(R.id.tv_update_update);
            closeButton = findViewById(R.id.tv_update_close);
            setOnClickListener(updateButton, closeButton);
        }

        /**
         * These static getters and setters let DownloadObserver, which holds only a reference to
         * the dialog, read the views and file and set the state flags.
         */
        public static File getApkFile(UpdateDialog dialog) {
            return dialog.apkFile;
        }

        public static TextView getCloseButton(UpdateDialog dialog) {
            return dialog.closeButton;
        }

        public static ProgressBar getProgressBar(UpdateDialog dialog) {
            return dialog.progressBar;
        }

        public static TextView getUpdateButton(UpdateDialog dialog) {
            return dialog.updateButton;
        }

        public static void setDownloaded(UpdateDialog dialog, boolean downloaded) {
            dialog.downloaded = downloaded;
        }

        public static void setDownloading(UpdateDialog dialog, boolean downloading) {
            dialog.downloading = downloading;
        }

        public UpdateDialog setVersionName(String name) {
            return this;
        }

        /**
         * Forcing the update hides the close button and stops outside touches from closing the
         * dialog.
         */
        public UpdateDialog setForceUpdate(boolean force) {
            closeButton.setVisibility(force ? View.GONE : View.VISIBLE);
            setCanceledOnTouchOutside(!force);
            return this;
        }

        public UpdateDialog setContent(CharSequence content) {
            contentView.setText(content);
            // Only null hides the view; an empty string leaves it visible and blank.
            contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
            return this;
        }

        public UpdateDialog setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public UpdateDialog setTitle(CharSequence title) {
            nameView.setText(title);
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                dismiss();
            } else if (v == updateButton) {
                // A downloaded file that still exists is installed. A downloaded file that has
                // gone missing is fetched again. A click before any download starts the download.
                // A click while downloading is ignored.
                if (downloaded) {
                    if (apkFile.isFile()) { // 文件是否真实存在
                        installApk();
                        return;
                    }
                    requestWritePermission();
                } else if (!downloading) {
                    requestWritePermission();
                }
            }
        }

        /**
         * 请求写入权限
         */
        public final void requestWritePermission() {
            // startDownload is passed as the callback that the helper invokes.
            PhotoPermissionHelper.requestStoragePermissions(getActivity(), "晨光相机需要读写权限，才可以下载APK进行内部升级，用于升级应用", this::startDownload);
        }

        /**
         * 开始下载
         */
        public final void startDownload() {
            // Outside touches cannot dismiss the dialog during the download, even if
            // setForceUpdate had allowed it.
            setCanceledOnTouchOutside(false);
            // The file name joins the app name with the text currently in nameView. For example,
            // an app name "X" and a title "2.1" give "<external cache dir>/X_v2.1.apk".
            String destPath = getContext().getExternalCacheDir() + "/" + getString(com.necer.R.string.app_name) + "_v" + nameView.getText().toString() + ".apk";
            KLog.info("destPath = " + destPath);
            apkFile = new File(destPath);
            // onMainProgress delivers progress on the main thread. RxLife ties the download to the
            // content view, so the download is disposed together with that view.
            RxHttp.get(apkUrl)
                    .setAssemblyEnabled(false)
                    .toDownloadObservable(destPath)
                    .onMainProgress(this::onDownloadProgress)
                    .to(RxLife.to(getContentView()))
                    .subscribe(new DownloadObserver(this));
        }

        /**
         * 下载进度
         */
        public final void onDownloadProgress(Progress progress) throws Throwable {
            // The same progress value fills the running-status format and drives the progress bar.
            KLog.info(String.format(getString(R.string.update_status_running), progress.getProgress()));
            updateButton.setText(String.format(getString(R.string.update_status_running), progress.getProgress()));
            progressBar.setProgress(progress.getProgress());
        }

        /**
         * 安装应用
         */
        public final void installApk() {
            // The install intent is built only inside onGranted, after the install permission has
            // been granted.
            PhotoPermissionHelper.requestInstallPermission(getActivity(), new PhotoPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // 下载完成，点击安装
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // A content URI from FileProvider is needed because the installer runs in
                    // another app, which cannot be handed a plain file path.
                    Uri uri = FileProvider.getUriForFile(getContext(), DebugConfig.getApplicationId() + ".provider", apkFile);
                    //在AndroidManifest中的android:authorities值
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because getContext() is not guaranteed to be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
