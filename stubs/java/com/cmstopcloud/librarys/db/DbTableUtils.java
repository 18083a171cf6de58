// Stand-in for the vendor library's table helper (the real library can't be had here).
package com.cmstopcloud.librarys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbTableUtils {

    /** Runs the create statement unless a table of that name already exists. */
    public static void createTable(SQLiteDatabase db, String sql, String tableName) {
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                return;
            }
        } finally {
            c.close();
        }
        db.execSQL(sql);
    }
}
