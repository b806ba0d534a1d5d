/*
 * Reads and deletes PhotoContact rows by album number, and for one delete also by handle, through
 * the ORMLite DAO from dbHelper. The blocking lookup turns SQL errors into an empty list, while
 * the Single lookup fails instead. The Single lookup and every delete run on the RxJava io
 * scheduler. The void delete methods subscribe at once, so only clearUploadStatus reports the
 * outcome, through a ResultCallback.
 */
package com.lorrolio.uphoto.upload.dao;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.upload.callback.ResultCallback;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public class PhotoContactDao  extends BaseDao<PhotoContact, Long> {
    public PhotoContactDao(Context context) {
        super(context);
    }
    /** 根据相册编号查询联系表记录 */
    public List<PhotoContact> findByAlbum(int album) {
        List<PhotoContact> result = new ArrayList<>();
        try {
            QueryBuilder<PhotoContact, ?> builder = dbHelper.getDao(PhotoContact.class).queryBuilder();
            builder.where().eq("album", album);
            result.addAll(builder.query());
        } catch (SQLException e) {
            // A failed query is only logged, so callers get an empty list and cannot tell a
            // failure from an album with no rows.
            KLog.warn(e.getMessage());
        }
        return result;
    }
    /**
     * Same query as findByAlbum, but it is deferred until subscription and runs on the io
     * scheduler.
     */
    public Single<List<PhotoContact>> findByAlbumAsync(int album) {
        return Single.fromCallable(() -> {
            try {
                QueryBuilder<PhotoContact, ?> builder = dbHelper.getDao(PhotoContact.class).queryBuilder();
                builder.where().eq("album", album);
                return builder.query();
            } catch (SQLException e) {
                KLog.warn("查询相册记录失败: " + e.getMessage());
                // Rethrowing makes the SQL error reach subscribers as onError instead of as an
                // empty result.
                throw new RuntimeException("数据库查询失败", e);
            }
        }).subscribeOn(Schedulers.io());
    }
    /** 根据相册编号删除联系表记录 */
    public Completable deleteByAlbumCompletable(int album) {
        // fromAction accepts a throwing action, so a SQLException from the delete reaches
        // subscribers as onError.
        return Completable.fromAction(() -> {
            DeleteBuilder<PhotoContact, ?> builder = dbHelper.getDao(PhotoContact.class).deleteBuilder();
            builder.where().eq("album", album);
            builder.delete();
        }).subscribeOn(Schedulers.io());
    }
    public Completable deleteByAlbumAndHandleCompletable(int album, int handle) {
        return Completable.fromAction(() -> {
            DeleteBuilder<PhotoContact, ?> builder = dbHelper.getDao(PhotoContact.class).deleteBuilder();
            // Only rows that match both album and handle are removed.
            builder.where().eq("album", album).and().eq("handle", handle);
            builder.delete();
        }).subscribeOn(Schedulers.io());
    }

    @SuppressLint("CheckResult")
    public void deleteByAlbum(int album) {
        // Subscribing here starts the delete at once, and the Disposable is not kept; success or
        // failure is only logged.
        deleteByAlbumCompletable(album).subscribe(() -> KLog.info("异步删除成功"),
                error -> KLog.warn("异步删除失败：" + error.getMessage()));
    }
    @SuppressLint("CheckResult")
    public void deleteByAlbumAndHandle(int album, int handle) {
        deleteByAlbumAndHandleCompletable(album, handle).subscribe(() -> KLog.info("异步删除成功"),
                error -> KLog.warn("异步删除失败：" + error.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void clearUploadStatus(int album, ResultCallback callback) {
        // The callback runs on the io thread that did the delete, because no observeOn is applied.
        deleteByAlbumCompletable(album).subscribe(() -> {
            KLog.info("异步删除成功");
            callback.onSuccess();
        }, error -> {
            KLog.warn("异步删除失败：" + error.getMessage());
            callback.onError(error);
        });
    }

}
