package com.dw.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dw.core.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of objects: a subclass gives the database (getDB) and turns an object into its row
 * (objectToContentValues), which keeps the object as JSON in the "data" column; queryList reads
 * that column back into objects. Each call returns -1 (or null) when getDB gives no database or
 * the statement fails.
 */
public abstract class BaseDao {

    public abstract SQLiteDatabase getDB();

    public abstract void objectToContentValues(Object obj, ContentValues values);

    public void createTable(SQLiteDatabase db, String table, String columns) {
        // columns is appended as given, so it must be the whole parenthesized column list.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + columns);
    }

    public void dropTable(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * Inserts obj as one row; returns its row id.
     */
    public int insertObj(String table, Object obj) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            objectToContentValues(obj, values);
            // insert returns -1 when the row is not inserted, the same value this method uses for
            // failure.
            return (int) db.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Inserts each object as a row, all or none; returns the number of rows inserted.
     */
    public int insertList(String table, List<?> list) {
        SQLiteDatabase db = getDB();
        if (db == null || list == null) {
            return -1;
        }
        int count = 0;
        try {
            // A single transaction: if anything throws before setTransactionSuccessful, every row
            // of the list is rolled back.
            db.beginTransaction();
            try {
                for (Object obj : list) {
                    ContentValues values = new ContentValues();
                    objectToContentValues(obj, values);
                    // A failed insert returns -1 without throwing; that row is not counted, and
                    // the others still commit.
                    if (db.insert(table, null, values) >= 0) {
                        count++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // Commits only when marked successful above; otherwise the rows are rolled back.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a rollback the partial count is discarded.
            return -1;
        }
        return count;
    }

    public int deleteAll(String table) {
        // A null where deletes every row, and the returned count is the number removed.
        return delete(table, null, null);
    }

    /**
     * Deletes the rows that where selects; returns how many.
     */
    public int delete(String table, String where, String[] whereArgs) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return -1;
        }
        try {
            return db.delete(table, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The objects of the selected rows, read from their "data" column as cls, in orderBy order
     * and at most limit of them (null: all); null when the query fails.
     */
    public <T> List<T> queryList(String table, String selection, String[] selectionArgs,
                                 String orderBy, String limit, Class<T> cls) {
        SQLiteDatabase db = getDB();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the data column is read, so no other column of the row reaches the objects.
            cursor = db.query(table, new String[]{"data"}, selection, selectionArgs, null, null, orderBy, limit);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // A row that fails to parse makes the whole call return null, not a partial list.
                list.add(GsonUtil.createGson().fromJson(cursor.getString(0), cls));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Also runs when query itself throws, in which case cursor is still null.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
