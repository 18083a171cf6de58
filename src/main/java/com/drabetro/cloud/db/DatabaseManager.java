/*
 * Funnels reads and writes for any entity type through one shared object, delegating each to the
 * DbExecutor the caller passes in. Every method is synchronized on the singleton, so calls made
 * through getInstance run one at a time. Each method catches exceptions, printing most of them, so
 * callers see a failure only as a null list, a false result or nothing stored.
 */
package com.drabetro.cloud.db;

import android.content.Context;

import com.cmstopcloud.librarys.db.DbExecutor;

import java.util.List;

/**
 * 数据库操作类
 *
 */
public class DatabaseManager {

    /**
     * 单例实例
     */
    public static DatabaseManager instance = null;


    /**
     * The context argument is not stored; all database access goes through the executor passed to
     * each method.
     */
    public DatabaseManager(Context context) {}

    /**
     * Creates the instance on the first call; later calls return that same instance whatever
     * context they pass.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (appContext) {
                if (instance == null) {
                    instance = new DatabaseManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 保存
     */
    public synchronized <T> void save(DbExecutor<T> dbExecutor, T t) {
        try {
            if (dbExecutor != null) {
                if (dbExecutor != null) {
                    dbExecutor.save(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    public synchronized <T> List<T> queryList(DbExecutor<T> dbExecutor, Class<T> cals, String tabname, String where, String[] args) {
        // Stays null when the query throws, so callers must handle a null list.
        List<T> list = null;
        try {
            // where is appended directly after the table name, so it must start with a space or be
            // empty. " where contentid = ?" gives "select * from newsReadedTable where contentid =
            // ?", and "" selects all rows.
            list = dbExecutor.query("select * from " + tabname + where, args, cals);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 插入单条数据
     */
    public synchronized <T> void insert(DbExecutor<T> dbExecutor, T t) {
        try {
            dbExecutor.insert(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新单条数据
     *
     */
    public synchronized <T> void update(DbExecutor<T> dbExecutor, T t) {
        try {
            dbExecutor.update(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     *
     */
    public synchronized <T> void deleteById(DbExecutor<T> dbExecutor, int id) {
        try {
            dbExecutor.deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     *
     */
    public synchronized <T> void deleteWhere(DbExecutor<T> dbExecutor, Class<T> cals, String whereCause, String[] whereArgs) {
        try {
            dbExecutor.delete(cals, whereCause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在
     */
    public synchronized <T> boolean exists(DbExecutor<T> dbExecutor, Class<T> cals, String tabname, String where, String[] args) {
        try {
            List<T> t = dbExecutor.query("select * from " + tabname + where, args, cals);
            return t != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 删除与实体主键相同的数据
     */
    public synchronized <T> void delete(DbExecutor<T> dbExecutor, T t) {
        try {
            dbExecutor.delete(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
