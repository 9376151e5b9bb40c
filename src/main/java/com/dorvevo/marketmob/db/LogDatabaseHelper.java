/*
 * Version-1 helper for a log database whose single table li stores a timestamp and a blob per row.
 */
package com.dorvevo.marketmob.db;

import android.database.sqlite.SQLiteDatabase;

import com.dorvevo.marketmob.AMApplication;

public class LogDatabaseHelper extends ContextSqliteHelper {

	public LogDatabaseHelper(AMApplication context, String file) {
		super(new DatabaseContextWrapper(context), file, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + "li" + " (" +
				"_id" + " integer primary key autoincrement," +
				"time" + " real," +
				"data" + " blob" +
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored log rows and rebuilds the empty table.
		db.execSQL("DROP TABLE IF EXISTS " + "li");
		onCreate(db);
	}

}
