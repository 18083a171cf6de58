/*
 * Supplies DatabaseHelper to the library's executor, creating it lazily on the first getDatabase
 * call with the database name androidinject_db and version 14; each provider instance keeps its
 * own helper.
 */
package com.drabetro.cloud.db;

import android.content.Context;

import com.cmstopcloud.librarys.db.BaseDbHelper;
import com.cmstopcloud.librarys.db.DbExecutor;

public class DatabaseProvider<T> extends DbExecutor<T> {

    private DatabaseHelper dbHelper = null;

    public DatabaseProvider(Context context) {
        super(context);
    }

    @Override
    public BaseDbHelper getDatabase() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "androidinject_db", 14);
        }
        return dbHelper;
    }

}
