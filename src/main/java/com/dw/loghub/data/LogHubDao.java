/*
 * Singleton data access for the single log table, with an autoincrement id, a creation time and
 * the log text. Each log string is parsed for its local timestamp to fill createtime. Callers
 * insert strings, read them oldest first, and prune by age or by row count. The database comes
 * from QBBMainLog's helper, whose create and upgrade callbacks call back into this class.
 */
package com.dw.loghub.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.dw.database.BaseDao;
import com.dw.loghub.GsonUtil;
import com.dw.loghub.impl.ClearExpiredTask;
import com.dw.loghub.impl.QBBMainLog;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogHubDao extends BaseDao {
    private static final String TABLE_LOGHUB = "loghubData";
    private static LogHubDao instance;

    /**
     * Lazy creation is synchronized, so concurrent first calls share one instance.
     */
    public static synchronized LogHubDao Instance() {
        if (null == instance) {
            instance = new LogHubDao();
        }
        return instance;
    }

    @Override
    public SQLiteDatabase getDB() {
        try {
            return QBBMainLog.getInstance().getDatabaseHelper().getWritableDatabase();
        } catch (SQLiteException sqlE) {
            sqlE.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private LogHubDao() {
    }

    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_LOGHUB, "(id INTEGER primary key autoincrement" +
                ",createtime LONG" +
                ",data TEXT)");
    }

    /**
     * Any version change drops the table and recreates it, so every stored log is lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            dropTable(db, TABLE_LOGHUB);
            onCreate(db);
        }
    }

    @Override
    public void objectToContentValues(Object obj, ContentValues values) {
        long createTime = 0;
        try {
            String timestamp = new JSONObject(String.valueOf(obj)).getString("local_timestamp");
            if (!TextUtils.isEmpty(timestamp)) {
                createTime = Long.parseLong(timestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            createTime = new Date().getTime();
        }
        values.put("createtime", createTime);
        values.put("data", GsonUtil.createGson().toJson(obj));
    }

    public synchronized int insertLogHub(List<String> data) {
        return insertObj(TABLE_LOGHUB, data);
    }

    public synchronized int insertLogHubs(List<String> data) {
        return insertList(TABLE_LOGHUB, data);
    }

    public synchronized int deleteAll() {
        return deleteAll(TABLE_LOGHUB);
    }

    public synchronized int delete(long time) {
        // Removes every row created at or before the given epoch-millisecond time.
        return delete(TABLE_LOGHUB, "createtime <=" + time, null);
    }

    // Keeps only the newest MAX_DATA_COUNT rows and deletes everything older.
    public synchronized int deleteOldestData() {
        SQLiteDatabase db = null;
        Cursor query = null;

        try {
            db = getDB();
            if (null != db) {
                String orderBy = "id desc";
                // The limit "9000,1" skips the 9000 newest ids and reads the next one. With ids
                // 1..10500 it reads id 1500, and deleting ids up to 1500 leaves 9000 rows.
                query = db.query(TABLE_LOGHUB, new String[]{"id"}, null, null, null, null, orderBy, ClearExpiredTask.MAX_DATA_COUNT + ",1");
                if (query != null && query.moveToFirst()) {
                    int id = query.getInt(0);
                    if (id > 0) {
                        return db.delete(TABLE_LOGHUB, "id <= " + id, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // -1 means there was no database, fewer rows than the offset, or an error.
        return -1;
    }

    public List<String> queryLogs(int limit) {
        // Gives the oldest logs first, up to limit rows.
        return queryList(TABLE_LOGHUB, null, null, "createtime asc", String.valueOf(limit), String.class);
    }

    public long getAllDataCount() {
        SQLiteDatabase sqLiteDatabase = getDB();
        if (null != sqLiteDatabase) {
            @SuppressLint("Recycle") Cursor cursor = sqLiteDatabase.query(TABLE_LOGHUB, new String[]{"Count(*)"}, null, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                cursor.close();
                return count;
            }
        }
        // -1 when the database or the count row is unavailable.
        return -1;
    }

    public List<String> getAllLogs() {
        return queryList(TABLE_LOGHUB, null, null, null, null, String.class);
    }
}
