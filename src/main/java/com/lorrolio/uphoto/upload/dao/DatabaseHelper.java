/*
 * Process-wide ORMLite SQLite helper for the photo database. getInstance creates one instance on
 * first call and returns it afterwards. getDao hands out Dao objects cached by entity class simple
 * name until close clears them. onCreate builds the photo_status table from PhotoContact.
 * onUpgrade adds the columns introduced in version 3 with ALTER TABLE, for databases at version 1
 * or 2.
 */
package com.lorrolio.uphoto.upload.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{

    public static final String DB_NAME = "UPhoto.db";
    /**
     * SQLite compares this with the version stored in an existing file and calls onUpgrade when it
     * is higher.
     */
    public static final int DB_VERSION = 3;
    public final Map<String, Dao<?, ?>> daoCache = new HashMap<>();

    @SuppressLint("StaticFieldLeak")
    public Context appContext;

    public DatabaseHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Holds the application context, so the long-lived singleton keeps no Activity alive.
        appContext = context.getApplicationContext();
    }

    public synchronized static DatabaseHelper getInstance(final Context context) {
        // Only the first caller's context is used, and later contexts are ignored.
        InstanceHolder.init(context);
        return InstanceHolder.get();
    }

    public String getDbPath() {
        return appContext.getDatabasePath(getDatabaseName()).getPath();
    }

    @Override
    public void close() {
        super.close();
        // After the connection closes, each cached Dao's object cache is cleared and the map is
        // emptied, so the next getDao builds fresh Daos.
        for (final Map.Entry<String, Dao<?, ?>> entry : daoCache.entrySet()) {
            final Dao<?, ?> dao = entry.getValue();
            if (dao != null) {
                dao.clearObjectCache();
            }
        }
        daoCache.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <D extends Dao<T, ?>, T> D getDao(final Class<T> clazz) throws SQLException {
        // Keyed by simple name, so two entity classes with the same simple name in different
        // packages would share one cache entry.
        final String key = clazz.getSimpleName();
        if (!daoCache.containsKey(key)) {
            D dao = super.getDao(clazz);
            daoCache.put(key, dao);
        }
        return (D) daoCache.get(key);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            KLog.debug("创建数据库");
            // Only PhotoContact's table is created. A failure is logged, not thrown.
            TableUtils.createTable(cs, PhotoContact.class);
        } catch (SQLException e) {
            KLog.error(e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        KLog.debug("数据库" + oldVersion + ",升级到版本 " + newVersion);
        try {
            // Only the exact pairs 1 to 3 and 2 to 3 are handled. The column defaults match
            // PhotoContact's initial values: state 5, date 0 and an empty name.
            if (oldVersion == 1 && newVersion == 3) {
                db.execSQL("ALTER TABLE `photo_status` ADD COLUMN `photo_state` INTEGER DEFAULT 5;");
                db.execSQL("ALTER TABLE `photo_status` ADD COLUMN `photo_date` INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE `photo_status` ADD COLUMN `photo_name` TEXT DEFAULT '';");
            } else if (oldVersion == 2 && newVersion == 3) {
                KLog.debug("数据库升级到版本 3");
                db.execSQL("ALTER TABLE `photo_status` ADD COLUMN `photo_date` INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE `photo_status` ADD COLUMN `photo_name` TEXT DEFAULT '';");
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
    }

    public static class InstanceHolder {
        public static DatabaseHelper instance;

        public static DatabaseHelper get() {
            return instance;
        }

        public static void init(final Context context) {
            createIfAbsent(context);
        }

        public static void createIfAbsent(final Context context) {
            // This check is not synchronized by itself. The static synchronized getInstance
            // serializes calls that arrive through it.
            if (null == instance) {
                instance = new DatabaseHelper(context);
            }
        }
    }
}
