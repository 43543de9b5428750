package com.galriren.hs.pay.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galriren.hs.pay.beans.PassengerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用乘客信息数据库（姓名、身份证号、手机号）
 */
public class DBUtil {

    private static final String DB_NAME = "passenger.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "passenger";

    private final DBHelper helper;
    private SQLiteDatabase db;

    public DBUtil(Context context) {
        helper = new DBHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public void insert(PassengerBean pb) {
        ContentValues values = new ContentValues();
        values.put("name", pb.getName());
        values.put("idno", pb.getIdNo());
        values.put("phone", pb.getPhone());
        db.insert(TABLE, null, values);
    }

    /**
     * 所有乘客，每行一个 Map：name、phone、idno，以及选中标记 flag（初始为 "0"）
     */
    public ArrayList<Map<String, Object>> queryAll() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query(TABLE, new String[]{"name", "idno", "phone"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", cursor.getString(0));
                map.put("idno", cursor.getString(1));
                map.put("phone", cursor.getString(2));
                map.put("flag", "0");
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, idno TEXT, phone TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
