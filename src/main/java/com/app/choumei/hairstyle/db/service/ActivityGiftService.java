/*
 * Keeps a read/unread flag for each activity identifier in a SQLite table. updateActivityRecord
 * syncs the table to the current list of identifiers, hasUnReadActivity reports which identifiers
 * in a list are still unread, and updateActivityReadStatus marks one as read. New identifiers
 * start unread, and identifiers kept across syncs keep their flag.
 */
package com.app.choumei.hairstyle.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动记录：每个活动的标识及是否已读
 */
public class ActivityGiftService {

	private static final String DB_NAME = "choumei.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "activity_record";
	private static final String COLUMN_INDEX = "activity_index";
	private static final String COLUMN_READ = "is_read";

	private DBHelper helper;

	public ActivityGiftService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 只保留给出的活动：新的活动记为未读，不再给出的删除
	 */
	public void updateActivityRecord(String[] indexArray) {
		List<String> indexList = Arrays.asList(indexArray);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes and inserts share one transaction, so a failure partway through leaves the
		// previous records untouched.
		db.beginTransaction();
		try {
			ArrayList<String> oldIndex = new ArrayList<String>();
			Cursor cursor = db.query(TABLE, new String[] { COLUMN_INDEX }, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				oldIndex.add(cursor.getString(0));
			}
			cursor.close();
			// Rows missing from the new list are removed. For example, old {a,b} with new {b,c}
			// deletes a.
			for (String index : oldIndex) {
				if (!indexList.contains(index)) {
					db.delete(TABLE, COLUMN_INDEX + "=?", new String[] { index });
				}
			}
			// Continuing that example, c is inserted as unread and b keeps whatever read flag it
			// already had.
			for (String index : indexList) {
				if (!oldIndex.contains(index)) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_INDEX, index);
					values.put(COLUMN_READ, 0);
					db.insert(TABLE, null, values);
					// Adding the identifier to oldIndex means a duplicate in the input, such as
					// {c,c}, is inserted only once, so the second copy never hits the primary key.
					oldIndex.add(index);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 给出的活动中仍未读的标识
	 */
	public ArrayList<String> hasUnReadActivity(String[] indexArray) {
		ArrayList<String> unRead = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// There is one query per identifier. An identifier with no stored row is not reported as
		// unread.
		for (String index : indexArray) {
			Cursor cursor = db.query(TABLE, new String[] { COLUMN_INDEX }, COLUMN_INDEX
					+ "=? AND " + COLUMN_READ + "=0", new String[] { index }, null, null, null);
			// Any matching row means unread, and the result keeps the input order.
			if (cursor.moveToFirst()) {
				unRead.add(index);
			}
			cursor.close();
		}
		db.close();
		return unRead;
	}

	/**
	 * 标记活动已读
	 */
	public void updateActivityReadStatus(String index) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_READ, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		// If the identifier is not stored yet, no row changes and nothing is inserted.
		db.update(TABLE, values, COLUMN_INDEX + "=?", new String[] { index });
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// TEXT PRIMARY KEY keeps identifiers unique. is_read is 0 for unread and 1 for read.
			db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_INDEX
					+ " TEXT PRIMARY KEY, " + COLUMN_READ + " INTEGER NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
