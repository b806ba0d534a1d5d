/*
 * Reflects a download's lifecycle in an UpdateDialog. Subscribing marks the dialog as downloading
 * and shows its progress bar. An emitted value sets the button texts and marks it as downloaded.
 * An error shows the failure text and deletes the apk file. It reaches the dialog only through
 * UpdateDialog's static accessors.
 */
package app.dialog;

import android.view.View;

import com.lorrolio.uphoto.R;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

public class DownloadObserver implements Observer<String> {
    public final UpdateDialogs.UpdateDialog dialog;

    public DownloadObserver(UpdateDialogs.UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        UpdateDialogs.UpdateDialog.setDownloading(dialog, true);
        UpdateDialogs.UpdateDialog.setDownloaded(dialog, false);
        UpdateDialogs.UpdateDialog.getProgressBar(dialog).setVisibility(View.VISIBLE);
    }

    /**
     * Left empty; the downloaded state is already set in onNext.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(@NonNull String s) {
        UpdateDialogs.UpdateDialog.getCloseButton(dialog).setText(R.string.update_no);
        UpdateDialogs.UpdateDialog.getUpdateButton(dialog).setText(R.string.update_status_successful);
        UpdateDialogs.UpdateDialog.setDownloaded(dialog,  true);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        UpdateDialogs.UpdateDialog.getUpdateButton(dialog).setText(R.string.update_status_failed);
        UpdateDialogs.UpdateDialog.getApkFile(dialog).delete();
    }
}
