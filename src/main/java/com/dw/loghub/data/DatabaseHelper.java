/*
 * Opens the log database file and hands table creation and upgrades to the shared LogHubDao, which
 * owns the schema.
 */
package com.dw.loghub.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1; raising it makes LogHubDao drop and recreate its table.
        super(context, "loghub.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogHubDao.Instance().onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogHubDao.Instance().onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
