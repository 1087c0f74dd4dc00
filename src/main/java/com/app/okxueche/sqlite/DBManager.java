/*
 * Stores messages in one SQLite table. add writes a batch inside one transaction and query reads
 * every row back as maps, newest first. Each call opens the database, then closes it before
 * returning.
 */
package com.app.okxueche.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存的消息
 */
public class DBManager extends SQLiteOpenHelper {

	/**
	 * Columns: auto id, title, content, params, and createTime as a long.
	 */
	private static final String TABLE = "message";

	public DBManager(Context context) {
		super(context, "okxueche.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, params TEXT, createTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each map supplies title, content, params and createTime; missing text keys are stored as
	 * empty strings.
	 */
	public void add(List<Map<String, Object>> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map<String, Object> map : list) {
				ContentValues values = new ContentValues();
				values.put("title", AppUtil.getString(map, "title"));
				values.put("content", AppUtil.getString(map, "content"));
				values.put("params", AppUtil.getString(map, "params"));
				// createTime may be a Number or numeric text and is truncated to long; missing or
				// unparsable input stores 0.
				values.put("createTime", (long) AppUtil.getDouble(map, "createTime"));
				db.insert(TABLE, null, values);
			}
			// Only reached if every insert ran without throwing; otherwise endTransaction rolls
			// back the whole batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns an empty list for an empty table; createTime comes back as a Long.
	 */
	public List<Map<String, Object>> query() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "title", "content", "params", "createTime" }, null, null,
				null, null, "createTime DESC");
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", cursor.getString(0));
			map.put("content", cursor.getString(1));
			map.put("params", cursor.getString(2));
			map.put("createTime", cursor.getLong(3));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}
}
