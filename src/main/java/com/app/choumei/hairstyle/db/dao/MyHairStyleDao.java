/*
 * Stores a map of integer keys to string values in a one-table SQLite database and returns it
 * whole. Each method opens the database, does its work and closes it, so calls do not depend on
 * each other. Because the key column is the primary key, add overwrites rows whose keys already
 * exist.
 */
package com.app.choumei.hairstyle.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的发型记录：每个图片位（以其View的id为键）的图片地址，及日期（键0）
 */
public class MyHairStyleDao {

	private static final String DB_NAME = "myhairstyle.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "hair_style";
	private static final String COLUMN_KEY = "hair_key";
	private static final String COLUMN_VALUE = "hair_value";

	private DBHelper helper;

	public MyHairStyleDao(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存的全部记录，没有时为空表
	 */
	public HashMap<Integer, String> find() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { COLUMN_KEY, COLUMN_VALUE }, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			// The column index follows the projection: 0 is the key and 1 is the value. A key
			// cannot appear twice because it is the primary key.
			map.put(cursor.getInt(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return map;
	}

	/**
	 * 删除全部记录
	 */
	public void delete() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause deletes every row but keeps the table.
		db.delete(TABLE, null, null);
		db.close();
	}

	/**
	 * 保存每一项，已有的键换成新值
	 */
	public void add(HashMap<Integer, String> map) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All entries go in one transaction: if anything throws before setTransactionSuccessful,
		// endTransaction rolls back every insert.
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_KEY, entry.getKey());
				values.put(COLUMN_VALUE, entry.getValue());
				// With CONFLICT_REPLACE, saving {5:"b"} over a stored 5:"a" leaves a single row
				// 5:"b".
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// INTEGER PRIMARY KEY makes hair_key the rowid, so every key is a unique integer.
			db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " INTEGER PRIMARY KEY, "
					+ COLUMN_VALUE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
