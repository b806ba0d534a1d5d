/*
 * Generic ORMLite data-access base. A subclass fixes the entity type as its first type argument.
 * The constructor reads that argument by reflection, fetches the shared DatabaseHelper and asks it
 * for the matching Dao, which most other methods then use. Most methods catch SQLException and
 * turn it into null, 0, false, an empty list or a log line, so callers cannot tell a failure from
 * an empty result. The two condition methods build one WHERE clause from nested maps, then add
 * ordering and, for queries, paging.
 */
package com.lorrolio.uphoto.upload.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Completable;

public class BaseDao<T, PK> {
    /**
     * LIMIT_KEY and PAGE_KEY are the keys queryByConditions reads from its limit map.
     */
    public static final String LIMIT_KEY = "limit";
    public static final String PAGE_KEY = "page";
    public static final String INSERT_ACTION = "INSERT";
    public static final String UPDATE_ACTION = "UPDATE";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    @SuppressLint("StaticFieldLeak")
    public static DatabaseHelper dbHelper;
    public final String tag = this.getClass().getSimpleName();
    public Dao<T, PK> dao = null;
    /**
     * Set only when the runtime class's direct superclass is parameterized, as in a subclass
     * declared extends BaseDao<Entity, Long>.
     */
    public Class<T> entityClass;
    public Context context;

    @SuppressWarnings("unchecked")
    public BaseDao(Context c) {
        this.context = c;
        dbHelper = DatabaseHelper.getInstance(c);
        // For a subclass, getGenericSuperclass yields BaseDao<Entity, Id>, and types[0] is the
        // entity class.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
            entityClass = (Class) types[0];
        }
        try {
            // The helper caches Dao objects by class simple name, so every BaseDao for the same
            // entity shares one Dao.
            dao = dbHelper.getDao(entityClass);
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
    }


    /**
     * 添加一条记录
     *
     * @param obj 记录对象
     */
    public T create(T obj) {
        // The argument is returned on success and null when the insert failed. On success,
        // ORMLite writes the generated id into obj.
        T rv = obj;
        try {
            getDao().create(obj);
        } catch (SQLException e) {
            e.printStackTrace();
            rv = null;
        }
        return rv;
    }

    /**
     * 添加多条记录
     *
     * @param objects 记录列表
     */
    public void createList(List<T> objects) {
        // Each record is inserted separately with no transaction. A row that fails is skipped and
        // the rest are still inserted.
        for (final T object : objects) {
            create(object);
        }
    }

    /**
     * 数量
     */
    public Long count() {
        // Also 0 when the count query fails, which looks the same as an empty table.
        Long rv = 0L;
        try {
            rv = getDao().countOf();
        } catch (SQLException ignored) {
        }
        return rv;
    }

    /**
     * 添加一条记录
     *
     * @param obj 记录对象
     */
    public T createIfNotExists(T obj) {
        try {
            // ORMLite returns the existing row when one with obj's id is already stored, and
            // otherwise inserts obj and returns it. Null here means the SQL failed.
            return getDao().createIfNotExists(obj);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 更新
     */
    @SuppressWarnings("ReturnValueIgnored")
    public void createOrUpdateAsync(final T r) {
        // The completable is subscribed with no caller observer, so a failed write is only
        // logged.
        createOrUpdateCompletable(r).subscribe(() -> { }, e -> KLog.error("数据库操作失败: " + e.getMessage()));
    }

    /**
     * 更新
     */
    public Completable createOrUpdateCompletable(final T r) {
        // fromAction is lazy. Nothing is written until subscription, and then createOrUpdate runs
        // on an io thread. Its RuntimeException reaches the subscriber's error callback.
        return Completable.fromAction(() -> createOrUpdate(r))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The cast to T is unchecked, so the argument's type is not verified here.
     */
    public final void createOrUpdate(final Object t) throws Throwable {
        try {
            getDao().createOrUpdate((T) t);
        } catch (SQLException e) {
            KLog.error("数据库操作失败: " + e.getMessage());
            // Rethrown so that, inside the Completable, the failure goes to onError instead of
            // being lost.
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据对象的id删除一条记录
     *
     * @param obj 记录对象
     */
    public void delete(T obj) {
        try {
            // Deletes the row matching obj's id. SQL errors are only printed.
            getDao().delete(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除多条记录
     *
     * @param objects 记录列表
     */
    public void deleteList(List<T> objects) {
        // One delete per object, with no transaction.
        for (final T object : objects) {
            delete(object);
        }
    }

    public void deleteById(PK id) {
        try {
            // Reads the dao field directly, so an override of getDao is bypassed here.
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteIds(Collection<PK> ids) {
        try {
            getDao().deleteIds(ids);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 列出所有
     */
    public List<T> queryAll() {
        try {
            // Returns null, not an empty list, on an SQL error, so callers must check for it.
            return getDao().queryForAll();
        } catch (SQLException e) {
            Log.i("BaseDao ", e.getMessage() + "");
            return null;
        }
    }

    /**
     * 获取实体对象
     */
    public T queryFirstByField(String column, Object value) {
        try {
            // No ordering is set, so when several rows match, the database decides which one is
            // first.
            QueryBuilder<T, PK> qb = getDao().queryBuilder();
            qb.where().eq(column, value);
            return qb.queryForFirst();
        } catch (SQLException e) {
            Log.e(tag, e.getLocalizedMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Dao<T, PK> getDao() {
        return dao;
    }

    /**
     * 通过id查找单条记录
     *
     * @return 记录对象
     */
    public T queryByIdColumn(Long id) {
        try {
            // Matches a column literally named id, unlike queryById, which uses the field the
            // entity marks as its id. Errors are returned as null silently.
            return getDao().queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 通过id查找单条记录
     *
     * @return 记录对象
     */
    public T queryById(PK id) {
        try {
            // Looks up by the entity's declared id field. Returns null when there is no match or
            // on an SQL error.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过uuid查找单条记录
     *
     * @return 记录对象
     */
    public T queryByUuid(String uuid) {
        T rv = null;
        try {
            // The exception is logged, and null means either no match or a failed query.
            rv = getDao().queryBuilder().where().eq("uuid", uuid).queryForFirst();
        } catch (SQLException e) {
            Log.e(tag, e.getLocalizedMessage(), e);
        }
        return rv;
    }

    /**
     * 通过条件查找记录
     */

    public List<T> queryByConditions(Map<String, Object> criteria, Map<String, Boolean> sortby, Map<String, Long> limit) {

        // criteria maps a column name to a parameter map whose keys choose the test, checked in
        // this order. "column" gives LIKE or = as a Boolean isLike decides. "start" and "end" give
        // <=, >= or BETWEEN depending on which ends are non-null. "date" gives equality. For
        // example, {name:{column:"%a%",isLike:true}, size:{start:10}} gives WHERE name LIKE '%a%'
        // AND size >= 10.
        try {
            // isAnd becomes true after the first term, so each later term is joined with AND and
            // terms are never ORed.
            boolean isAnd = false;
            QueryBuilder<T, PK> qb = getDao().queryBuilder();
            if (criteria != null) {
                Iterator i = criteria.keySet().iterator();
                // where() is called only when a term is actually added, so entries that are all
                // skipped produce no WHERE clause.
                Where<T, PK> w = null;
                while (i.hasNext()) {
                    String keyname = (String) i.next();
                    Map<String, Object> parm = (Map<String, Object>) criteria.get(keyname);
                    if (parm.containsKey("column")) {
                        Object column = parm.get("column");
                        if (column != null) {
                            if (w == null) {
                                w = qb.where();
                            }
                            // isLike must be present whenever column is non-null, because a null
                            // Boolean fails when it is unboxed.
                            Boolean isLike = (Boolean) parm.get("isLike");
                            if (isAnd) w.and();
                            isAnd = true;
                            if (isLike) w.like(keyname, column);
                            else w.eq(keyname, column);
                        }
                    } else if (parm.containsKey("start")) {
                        Map<String, Object> range = (Map<String, Object>) criteria.get(keyname);
                        Object min = range.get("start");
                        Object max = range.get("end");
                        // When both start and end are null, the entry adds no term.
                        if (min == null && max != null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.le(keyname, max);
                        } else if (min != null && max == null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.ge(keyname, min);
                        } else if (min != null && max != null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.between(keyname, min, max);
                        }

                    } else if (parm.containsKey("date")) {
                        Map<String, Object> p1 = (Map<String, Object>) criteria.get(keyname);
                        if (w == null) w = qb.where();
                        if (isAnd)
                            w.and();
                        isAnd = true;
                        w.eq(keyname, p1.get("date"));

                    }

                }
            }

            if (sortby != null) {
                Iterator i = sortby.keySet().iterator();
                while (i.hasNext()) {
                    String keyname = (String) i.next();
                    // Sort entries are applied in the map's iteration order, which decides the
                    // primary sort column. A null value fails when it is unboxed.
                    boolean ascending = sortby.get(keyname).booleanValue();
                    qb.orderBy(keyname, ascending);
                }
            }

            // Paging is applied only when both keys are present, and the page number is 1-based.
            if (limit != null && limit.get(PAGE_KEY) != null && limit.get(LIMIT_KEY) != null) {
                long pagin = limit.get(PAGE_KEY);
                long capacity = limit.get(LIMIT_KEY);
                // For example, page 3 with limit 20 gives offset 40 and at most 20 rows.
                long offset = (pagin - 1) * capacity;
                qb.offset(offset).limit(capacity);
            }
            Log.e("----------", qb.prepareStatementString());
            return qb.query();
        } catch (SQLException e) {
            Log.e(tag, e.getLocalizedMessage());
        }
        // This returns an empty list on an SQL error.
        return new ArrayList<>();
    }

    /**
     * 统计符合条件的记录数
     */

    public Long countByConditions(Map<String, Object> criteria, Map<String, Boolean> sortby) {
        // Builds the same WHERE clause as queryByConditions but with no paging, so it counts every
        // matching row. Returns 0 on an SQL error.
        Long rv = 0L;
        try {
            boolean isAnd = false;
            QueryBuilder<T, PK> qb = getDao().queryBuilder();
            if (criteria != null) {
                Iterator i = criteria.keySet().iterator();
                Where<T, PK> w = null;
                while (i.hasNext()) {
                    String keyname = (String) i.next();
                    Map<String, Object> parm = (Map<String, Object>) criteria.get(keyname);
                    if (parm.containsKey("column")) {
                        Object column = parm.get("column");
                        if (column != null) {
                            if (w == null) {
                                w = qb.where();
                            }
                            Boolean isLike = (Boolean) parm.get("isLike");
                            if (isAnd) w.and();
                            isAnd = true;
                            if (isLike) w.like(keyname, column);
                            else w.eq(keyname, column);
                        }
                    } else if (parm.containsKey("start")) {
                        Map<String, Object> range = (Map<String, Object>) criteria.get(keyname);
                        Object min = range.get("start");
                        Object max = range.get("end");
                        if (min == null && max != null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.le(keyname, max);
                        } else if (min != null && max == null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.ge(keyname, min);
                        } else if (min != null && max != null) {
                            if (w == null) w = qb.where();
                            if (isAnd)
                                w.and();
                            isAnd = true;
                            w.between(keyname, min, max);
                        }

                    } else if (parm.containsKey("date")) {
                        Map<String, Object> p1 = (Map<String, Object>) criteria.get(keyname);
                        if (w == null) w = qb.where();
                        if (isAnd) w.and();
                        isAnd = true;
                        w.eq(keyname, p1.get("date"));
                    }
                }
            }

            // The ordering has no effect on the count.
            if (sortby != null) {
                Iterator i = sortby.keySet().iterator();
                while (i.hasNext()) {
                    String keyname = (String) i.next();
                    boolean ascending = sortby.get(keyname).booleanValue();
                    qb.orderBy(keyname, ascending);
                }
            }

            // countOf runs the builder as a COUNT query with the same conditions.
            rv = qb.countOf();
            Log.e("----------", qb.prepareStatementString());
        } catch (SQLException e) {
            Log.e(tag, e.getLocalizedMessage());
        }
        return rv;
    }

    /**
     * 更新一条记录
     *
     * @param obj 记录对象
     */
    public void update(final T obj) {
        try {
            // Updates the row matching obj's id. SQL errors are only printed.
            getDao().update(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateList(List<T> objects) {
        // One update per object, with no transaction.
        for (final T obj : objects) {
            update(obj);
        }
    }

    /**
     * 执行Sql语句
     */
    public boolean executeRaw(String sql) {
        // True only when the statement ran without an SQLException. The affected-row count ORMLite
        // returns is discarded.
        boolean ret = true;
        try {
            getDao().executeRawNoArgs(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
