package com.nd.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 统计数据库：会话、事件、累积事件、错误和启动五张表，列序与 AnalyticsStore 的游标下标一致。 */
final class DatabaseHelper {
	static final String DB_NAME = "nd_analytics.db";

	final Opener opener;

	DatabaseHelper(Context context) {
		opener = new Opener(context);
	}

	static final class Opener extends SQLiteOpenHelper {
		Opener(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER, endtime INTEGER, millis INTEGER, uid TEXT)");
			db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, module INTEGER, uid TEXT, netmode INTEGER, millis INTEGER, session INTEGER, label TEXT, params TEXT, extentdata TEXT)");
			db.execSQL("CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, module INTEGER, label TEXT, millis INTEGER, daymillis INTEGER, acc INTEGER)");
			db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, millis INTEGER, extra TEXT)");
			db.execSQL("CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER, uid TEXT, netmode INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		SQLiteDatabase openWritable() {
			return getWritableDatabase();
		}

		SQLiteDatabase openReadable() {
			return getReadableDatabase();
		}
	}
}
