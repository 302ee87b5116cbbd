/*
 * Stores farm records as JSON text in one table of the module database, through a single lazily
 * created instance. DatabaseHelper calls onCreate and onUpgrade on that instance, while getDB
 * builds the same helper on demand from QbbFunModule's context.
 */
package com.dw.btime.module.qbb_fun.farm;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dw.btime.module.qbb_fun.DatabaseHelper;
import com.dw.btime.module.qbb_fun.QbbFunModule;
import com.dw.core.utils.GsonUtil;
import com.dw.database.BaseDao;

/**
 * The file servers (farms) kept in qbb_fun's database, table TbFarmV2, each as JSON.
 */
public class FarmV2Dao extends BaseDao {
    private static final String TABLE_FARM = "TbFarmV2";
    /**
     * Created on the first getInstance call, which is synchronized so only one instance is made.
     */
    private static FarmV2Dao instance;
    private DatabaseHelper dbHelper;

    public static synchronized FarmV2Dao getInstance() {
        if (instance == null) {
            instance = new FarmV2Dao();
        }
        return instance;
    }

    private FarmV2Dao() {
    }

    @Override
    public synchronized SQLiteDatabase getDB() {
        // Any failure while creating the helper or opening the database is printed and null is
        // returned, so callers must handle a null database.
        try {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(QbbFunModule.getContext());
            }
            return dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_FARM, "(id INTEGER primary key autoincrement,data TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty.
        if (oldVersion != newVersion) {
            dropTable(db, TABLE_FARM);
            onCreate(db);
        }
    }

    @Override
    public void objectToContentValues(Object obj, ContentValues values) {
        // Only the data column is filled, and id comes from autoincrement, so each inserted object
        // gets a new row.
        values.put("data", GsonUtil.createGson().toJson(obj));
    }
}
