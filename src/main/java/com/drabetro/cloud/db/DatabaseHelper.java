/*
 * Defines the SQLite schema for the app's cached content: news lists, slides, collections,
 * specials, read markers, city and service lists, and platform praise. Each table's CREATE
 * statement is kept in a field, so onCreate builds a fresh database from the full current schema,
 * while onUpgrade reuses the same statements plus ALTER TABLE steps to bring an older file
 * forward. The upgrade switch falls through from the stored version to the last case. The private
 * columnExists probe lets many of those steps skip columns that are already present.
 */
package com.drabetro.cloud.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmstopcloud.librarys.db.BaseDbHelper;
import com.cmstopcloud.librarys.db.DbTableUtils;
import com.cmstopcloud.librarys.utils.Logger;

/**
 * DatabaseProvider constructs it with database version 14, one past the last upgrade case.
 */
public class DatabaseHelper extends BaseDbHelper {

    public DatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    /**
     * Each CREATE string already contains every column that the upgrade steps add to its table.
     * For example, news ends with type, poster_id and personalid, which cases 8 and 10 add to
     * older files. A new column has to appear both here and in a new upgrade case so that fresh
     * and upgraded databases match.
     */
    private String newsSql = "create table news(newsid INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,summary varchar,thumb varchar," +
            "appid int,comments int,contentid int,menuid int,images varchar,url varchar,palytime varchar,pv int,created varchar," +
            "siteid varchar,commonid varchar,wapurl varchar,type int,poster_id varchar,personalid varchar)";

    /**
     * Includes siteid, type, created and poster_id, the columns that cases 9 and 12 add to an
     * older collects table.
     */
    private String collectsSql = "create table collects(collectid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "contentid int,appid int,title varchar,summary varchar,thumb varchar,images varchar,url varchar,palytime varchar,comments int,menuID int,siteid varchar," +
            "type int," +
            "created varchar," +
            "poster_id int)";

    /**
     * 专题栏
     */
    private String specialsSql = "create table specials(newsid INTEGER PRIMARY KEY AUTOINCREMENT, tag varchar, contentid varchar, title varchar, appid int, thumb varchar, comments int, summary varchar, created varchar,images varchar,url varchar,pv int, timepoint varchar,specialid varchar,type int, siteid varchar,palytime varchar)";

    /**
     * menuid and qtime here match the columns that case 10 adds to older specialslides tables.
     */
    private String specialSlidesSql = "create table specialslides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,specialid varchar,contentid varchar,title varchar,appid varchar,created varchar,thumb varchar,url varchar,pv int,type int,menuid varchar,qtime real)";

    private String specialTypeSql = "create table specialtype(specialid INTEGER PRIMARY KEY AUTOINCREMENT,type int, desc varechar, themecolor varchar,toptype int, thumb varchar,title varchar,tags varchar,contentid varchar,imgurl varchar,link varchar,stream varchar)";
    /**
     * 城市表
     */
    private String cityListSql = "create table citylist(cityid INTEGER PRIMARY KEY AUTOINCREMENT,sortLetters vachar,name varchar,menuid varchar)";

    /**
     * In older files, url, appid, siteid, poster_id, qtime and type were added by cases 2, 3, 5,
     * 10 and 11.
     */
    private String slidesSql = "create table slides(slideid INTEGER PRIMARY KEY AUTOINCREMENT,title varchar,url varchar,thumb varchar,menuid int,contentid int,appid int,siteid varchar,poster_id varchar,qtime real,type int)";

    private String menuChildsSql = "create table menuchilds(menuchildsid INTEGER PRIMARY KEY AUTOINCREMENT,sort int,listid int," +
            "type varchar,menuid int,parentid int,categoryid int)";

    /**
     * Holds one row per content id marked as read; ReadedRecords reads and writes it, and case 1
     * of onUpgrade creates it for files from version 1.
     */
    private String newsReadedSql="create table newsReadedTable(readid INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,readed int)";

    private String interactSql = "create table interact(intercolumnid INTEGER PRIMARY KEY AUTOINCREMENT,columnid int,commonid int,intercolumnname varchar,interactiveid int,icon varchar,subscribenum int,siteid int,classid int," +
            "domain varchar,catids int,sort int,wapurl varchar,isres varchar,intercolumn_description varchar)";

    private String departmentSql = "create table department(menuid INTEGER PRIMARY KEY AUTOINCREMENT,columnid varchar,commonid varchar,columnname varchar," +
            "columnfullname varchar,icon varchar,subscribenum varchar,siteid varchar,classid varchar,domain varchar,catids varchar,sort varchar,wapurl varchar,isres varchar)";

    private String personalServiceSql = "create table personalservice(id INTEGER PRIMARY KEY AUTOINCREMENT,name varchar,ico varchar,module_name varchar,local varchar,recommend int,menuid int,number int,flag int,servicepos int)";
    private String personalSql = "create table personal(pv INTEGER PRIMARY KEY AUTOINCREMENT,contentid varchar,title varchar,appid int,comments int,summary varchar,created varchar,thumb varchar,url varchar,thumbs varchar,personalnewsid varchar,images varchar,tag varchar)";
    /**
     * 平台点赞数
     */
    private String platformPraiseSql = "create table platformpraise(newsid INTEGER PRIMARY KEY AUTOINCREMENT, contentid varchar)";


    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the base class setup before creating the app's own tables.
        super.onCreate(db);
        DbTableUtils.createTable(db, collectsSql, "collects");
        DbTableUtils.createTable(db, newsSql, "news");
        DbTableUtils.createTable(db, slidesSql, "slides");
        DbTableUtils.createTable(db, menuChildsSql, "menuchilds");
        DbTableUtils.createTable(db, newsReadedSql, "newsReadedTable");
        DbTableUtils.createTable(db, interactSql, "govermentInteractTable");
        DbTableUtils.createTable(db, departmentSql, "govermentMenuTable");
        DbTableUtils.createTable(db, specialsSql, "specials");
        DbTableUtils.createTable(db, specialSlidesSql, "specialslides");
        DbTableUtils.createTable(db, specialTypeSql, "specialtype");
        DbTableUtils.createTable(db, cityListSql, "citylist");
        DbTableUtils.createTable(db, personalServiceSql, "personalservice");
        DbTableUtils.createTable(db, personalSql, "personal");
        DbTableUtils.createTable(db, platformPraiseSql, "platformpraise");
    }

    /**
     * 更新数据库表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("=======>oldVersion" + oldVersion +
                "xxx+newVersion" + newVersion);
        // No case ends with break until 13, so the upgrade starts at the stored version and runs
        // every later step in order. For example, oldVersion 9 runs cases 9, 10, 11, 12 and 13,
        // adding collects.siteid, the version 10 columns and tables, slides.type, platformpraise,
        // the collects columns and the specials columns. A new version needs a new case placed
        // before that break.
        switch (oldVersion) {
           // Files from version 1 lack the read-marker table, so it is created here before the
           // column additions below.
           case 1:DbTableUtils.createTable(db,newsReadedSql,"newsReadedTable");
            case 2:
                db.execSQL("ALTER TABLE slides ADD COLUMN url varchar");// 2 is version
            case 3:
                db.execSQL("ALTER TABLE slides ADD COLUMN appid varchar");

            case 4:
                db.execSQL("ALTER TABLE news ADD COLUMN pv int");
                db.execSQL("ALTER TABLE news ADD COLUMN created varchar");

            case 5:
                db.execSQL("ALTER TABLE slides ADD COLUMN siteid varchar");
                db.execSQL("ALTER TABLE news ADD COLUMN siteid varchar");

            case 6:
                Logger.e("========>数据库add6");
                // Guarded by columnExists because SQLite rejects ADD COLUMN for a name the table
                // already has; execSQL would then throw and stop every remaining step.
                if (!columnExists(db, "news", "commonid")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN commonid varchar");
                }

                if (!columnExists(db, "news", "wapurl")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN wapurl varchar");
                }
            // Version 7 has no changes of its own and shares the version 8 steps.
            case 7:
            case 8:
                Logger.e("========>数据库add8");
                // specials, specialslides, specialtype and citylist first appear here, built from
                // the current CREATE strings, which already hold later columns such as
                // specialslides.menuid and specials.siteid.
                DbTableUtils.createTable(db, specialsSql, "specials");
                DbTableUtils.createTable(db, specialSlidesSql, "specialslides");
                DbTableUtils.createTable(db, specialTypeSql, "specialtype");
                db.execSQL("ALTER TABLE news ADD COLUMN type int");
                DbTableUtils.createTable(db, cityListSql, "citylist");
            case 9:
                Logger.e("========>数据库add9");
                if (!columnExists(db, "collects", "siteid")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN siteid varchar");
                }
            case 10:
                Logger.e("========>数据库add10");
                // 添加个人用户相关
                if (!columnExists(db, "news", "personalid")) {
                    db.execSQL("ALTER TABLE news ADD COLUMN personalid varchar");
                }

                // Guarded because any upgrade that ran case 8 created specialslides from
                // specialSlidesSql, which already includes menuid.
                if (!columnExists(db, "specialslides", "menuid")) {
                    db.execSQL("ALTER TABLE specialslides ADD COLUMN menuid varchar");
                }

                // personalservice and personal are new in version 10 and are created whole.
                DbTableUtils.createTable(db, personalServiceSql, "personalservice");
                DbTableUtils.createTable(db, personalSql, "personal");

                // These three ALTERs are unguarded, so a rerun of this step on the same file would
                // fail on the duplicate column.
                db.execSQL("ALTER TABLE slides ADD COLUMN poster_id varchar");
                db.execSQL("ALTER TABLE news ADD COLUMN poster_id varchar");
                // slide表添加时间段字段
                if (!columnExists(db, "specialslides", "qtime")) {
                    db.execSQL("ALTER TABLE specialslides ADD COLUMN qtime real");
                }
                db.execSQL("ALTER TABLE slides ADD COLUMN qtime real");
            case 11:
                if (!columnExists(db, "slides", "type")) {
                    db.execSQL("ALTER TABLE slides ADD COLUMN type int");
                }
                //创建平台点赞表
                DbTableUtils.createTable(db, platformPraiseSql, "platformpraise");

                if (!columnExists(db, "slides", "type")) {
                    db.execSQL("ALTER TABLE slides ADD COLUMN type int");
                }
            case 12:
                //修改表
                if (!columnExists(db, "collects", "type")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN type int");
                }
                if (!columnExists(db, "collects", "created")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN created varchar");
                }
                if (!columnExists(db, "collects", "poster_id")) {
                    db.execSQL("ALTER TABLE collects ADD COLUMN poster_id int");
                }
            case 13:
                // Guarded because upgrades from version 8 or earlier created specials in case 8
                // with siteid and palytime already present.
                if (!columnExists(db, "specials", "siteid")) {
                    db.execSQL("ALTER TABLE specials ADD COLUMN siteid varchar");
                }
                if (!columnExists(db, "specials", "palytime")) {
                    db.execSQL("ALTER TABLE specials ADD COLUMN palytime varchar");
                }
                // Version 13 is the last step. A file already at 14 or above never calls
                // onUpgrade, so default only catches unlisted versions.
                break;
            default:
                break;
        }
    }

    /**
     * Detects a column by reading only the header of an empty result. LIMIT 0 returns no rows, but
     * the cursor still lists every column name, so getColumnIndex gives -1 only when the column is
     * absent.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the cursor on every path, including the early returns above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }
}
