/*
 * Opens btime_fun.db at version 1 and hands table creation and upgrades to the farm DAO, so a new
 * table needs a call in both callbacks.
 */
package com.dw.btime.module.qbb_fun;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dw.btime.module.qbb_fun.farm.FarmV2Dao;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run, which drops and recreates the farm table and loses its
     * stored rows.
     */
    public static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, "btime_fun.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //初始化各个DAO的建表操作
        FarmV2Dao.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //各个Dao所需要进行的DB升级
        FarmV2Dao.getInstance().onUpgrade(db, oldVersion, newVersion);
    }

}
