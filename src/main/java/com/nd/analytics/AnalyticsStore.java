/*
 * Buffers analytics records (logins, sessions, events, per-day event counters and exception logs)
 * in a local SQLite database until they are read and removed in batches. Every public method is
 * synchronized and static, opens the database through the helper's opener, does one job and closes
 * it in finally. Errors are caught and printed, so callers never see a failure. init must run
 * first because the helper is null until then. Readers return the oldest rows by _id together with
 * the largest _id read, and the matching delete removes every row up to that id, so a read
 * followed by its delete drains a table in insertion order.
 */
package com.nd.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsStore {
	/**
	 * Shared by every method and assigned only by init; before init each call fails with a
	 * NullPointerException inside its try, which is printed and swallowed.
	 */
	private static DatabaseHelper dbHelper;
	
	/**
	 * Most rows a single read returns for sessions, events, accumulated events and logins.
	 */
	private static final int MAX_BATCH = 1000;
	/**
	 * Exception rows carry whole logs, so their reads return at most 200 rows.
	 */
	private static final int MAX_ERROR_BATCH = 200;
	/**
	 * Thirty days in milliseconds: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000.
	 */
	private static final long EXPIRE_MILLIS = 2592000000L;
	/**
	 * Row count above which trimTable empties a table outright instead of dropping only expired
	 * rows.
	 */
	private static final int MAX_ROWS = 10000;

	/**
	 * Builds the helper from the application context held in Config; calling init again replaces
	 * the helper.
	 */
	public synchronized static void init() {
		dbHelper = new DatabaseHelper(Config.appContext);
	}
	
	/**
	 * Removes every session row with _id at or below id, normally the lastId from getSessions;
	 * rows inserted after that read get larger ids and survive.
	 */
	public synchronized static void deleteSession(long id){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			long deletedRows = db.delete("tab_session", "_id<=?",
					new String[] { String.valueOf(id) });
			Logger.log("AppStats", "Delete Session " + deletedRows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Trims the five tables one after another on a single connection; if one trim throws, the
	 * tables after it are left untouched until the next call.
	 */
	public synchronized static void cleanTables(Context context){		
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			trimTable("tab_event", db);
			trimTable("tab_eventacc", db);
			trimTable("tab_error", db);
			trimTable("tab_session", db);
			trimTable("tab_login", db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Unlike the other inserts this one checks no ReportStore switch, so logins are always stored.
	 */
	public synchronized static void insertLogin(LoginRecord record) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			ContentValues values = new ContentValues();
			values.put("millis", record.millis);
			
			// An empty uid is left out so the column keeps its default instead of storing an empty
			// string.
			if (!TextUtils.isEmpty(record.uid)) {
				values.put("uid", record.uid);
			}

			values.put("netmode", record.netMode);

			long id = db.insert("tab_login", null, values);
			Logger.log("AppStats", "Insert login id:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public synchronized static void insertSession(SessionRecord record) {
		if (ReportStore.isSessionEnabled()) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.opener.openWritable();
				ContentValues values = new ContentValues();
				values.put("begintime", record.beginTime);
				values.put("endtime", record.endTime);
				// The row is stamped with the time of insertion, not the session times, and
				// trimTable ages session rows by this stamp.
				values.put("millis", System.currentTimeMillis());

				if (!TextUtils.isEmpty(record.uid)) {
					values.put("uid", record.uid);
				}

				long id = db.insert("tab_session", null, values);
				Logger.log("AppStats", "Insert Session id:" + id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			Logger.log("AppStats", "Switch Session: Close.");
		}
	}
	
	public synchronized static void insertEvent(EventRecord record) {
		if (ReportStore.isEventEnabled()) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.opener.openWritable();
				ContentValues values = new ContentValues();
				// id and module are always written; label, params and extentdata are written only
				// when non-empty.
				values.put("id", record.id);
				values.put("module", record.module);
				if (!TextUtils.isEmpty(record.uid)) {
					values.put("uid", record.uid);
				}
				values.put("netmode", record.netMode);
				values.put("millis", record.millis);
				values.put("session", record.session);
				if (!TextUtils.isEmpty(record.label)) {
					values.put("label", record.label);
				}
				if (!TextUtils.isEmpty(record.paramsJson)) {
					values.put("params", record.paramsJson);
				}
				if (!TextUtils.isEmpty(record.extentData)) {
					values.put("extentdata", record.extentData);
				}

				long id = db.insert("tab_event", null, values);
				Logger.log("AppStats", "Insert event id:" + id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			Logger.log("AppStats", "Switch Event: Close.");
		}
	}
	
	public synchronized static void insertAccumulatedEvent(AccumulatedEventRecord record) {
		if (ReportStore.isEventEnabled()) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.opener.openWritable();
				// Example: millis 90,000,000 (25 hours after the epoch) gives daymillis 90,000,000
				// - 3,600,000 = 86,400,000, the same key as any other moment that UTC day.
				long millis = System.currentTimeMillis();
				// start of the current day (UTC), events are accumulated per day
				long daymillis = millis - millis % (1000 * 60 * 60 * 24);
				// Looks for an existing counter with the same id, module, label and day; the
				// newest match comes first, so only it is incremented.
				Cursor cursor = db.query(
						"tab_eventacc",
						null,
						"id=? and module=? and label=? and daymillis =?",
						new String[] { String.valueOf(record.id),
								String.valueOf(record.module), record.label,
								String.valueOf(daymillis) }, null,
						null, "_id DESC");
				if (cursor.moveToFirst()) {
					// Column 0 is _id and column 6 is acc, the same positions getAccumulatedEvents
					// reads.
					long id = cursor.getLong(0);
					int acc = cursor.getInt(6) + 1;
					// The counter stops at 10000; later hits that day leave it there.
					if (acc > 10000) {
						acc = 10000;
					}
					ContentValues values = new ContentValues();
					values.put("acc", acc);
					db.update("tab_eventacc", values, "_id=?", new String[] { String.valueOf(id) });
					Logger.log("AppStats", "Update accumulated event id:" + id + ", count " + acc);
				} else {
					// The first hit of a day creates a counter at 1; millis keeps the first
					// record's time while daymillis holds the day key.
					ContentValues values = new ContentValues();
					values.put("id", record.id);
					values.put("module", record.module);
					values.put("label", record.label);
					values.put("millis", record.millis);					
					values.put("acc", 1);
					values.put("daymillis", daymillis);
					long id = db.insert("tab_eventacc", null, values);
					Logger.log("AppStats", "Insert accumulated event id:" + id);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			Logger.log("AppStats", "Switch Accumulated Event: Close.");
		}
	}
	
	/**
	 * Stores only the log text and its time; the extra column read by getExceptions is not written
	 * here.
	 */
	public synchronized static void insertException(ExceptionRecord record) {
		if (ReportStore.isExceptionEnabled()) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.opener.openWritable();
				ContentValues values = new ContentValues();
				values.put("log", record.log);
				values.put("millis", record.millis);
				long id = db.insert("tab_error", null, values);
				Logger.log("AppStats", "Insert Exception id:" + id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			Logger.log("AppStats", "Switch Exception: Close.");
		}
	}
	
	// Empties the table when it holds too many rows, otherwise drops rows older than 30 days.
	private static void trimTable(String tableName, SQLiteDatabase db) {
		// The count comes first so that one decision is made per table: wipe everything or drop
		// only expired rows.
		Logger.log("AppStats", "Verify Table:" + tableName);

		SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM " + tableName);
		long numRows = statement.simpleQueryForLong();
		statement.close();
		
		// Example: 10,001 rows empties the table whatever their age, while 10,000 rows keeps every
		// row younger than thirty days.
		if (numRows > MAX_ROWS) {
			Logger.log("AppStats", "Table :" + numRows + ", Clean.");
			db.delete(tableName, null, null);
		} else {
			long origin = System.currentTimeMillis() - EXPIRE_MILLIS;
			// Clamped at zero for device clocks set earlier than thirty days after the epoch,
			// where the difference would be negative.
			origin = origin >= 0L ? origin : 0L;
			// Rows whose millis is strictly older than the cutoff go; a row stamped exactly at the
			// cutoff is kept.
			long deletedRows = db.delete(tableName, "millis<?", new String[] {String.valueOf(origin)});
			Logger.log("AppStats", "Table delete time out row " + deletedRows);
		}
	}
	
	/**
	 * Same trimming as cleanTables, using the application context from Config.
	 */
	public synchronized static void cleanup() {
		cleanTables(Config.appContext);
	}
	
	/**
	 * Removes every event row with _id at or below id, normally the lastId returned by getEvents.
	 */
	public synchronized static void deleteEvent(long id){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			long deletedRows = db.delete("tab_event", "_id<=?",
					new String[] { String.valueOf(id) });
			Logger.log("AppStats", "Delete Event " + deletedRows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Reads columns 1, 2 and 4 as begin time, end time and uid, skipping the millis stamp in
	 * column 3. On an empty table lastId stays at its BatchResult default.
	 */
	public synchronized static BatchResult getSessions(){
		BatchResult batch = new BatchResult();
		SQLiteDatabase db = null;
		List<SessionRecord> list = new ArrayList<SessionRecord>();
		try {
			db = dbHelper.opener.openReadable();
			Cursor cursor = db.query("tab_session", null, null, null, null, null, "_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// The check stops the loop once the list holds MAX_BATCH records, leaving the rest
				// for the next read.
				if (list.size() + 1 <= MAX_BATCH) {
					SessionRecord session = new SessionRecord();
					session.beginTime = cursor.getLong(1);
					session.endTime = cursor.getLong(2);
					session.uid = cursor.getString(4);
					// Rows arrive in ascending _id order, so the last assignment is the largest id
					// in the batch.
					batch.lastId = cursor.getLong(0);
					list.add(session);
				} else {
					break;
				}
			}
			cursor.close();
			batch.items = list;
			Logger.log("AppStats", "Get Session list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return batch;
	}
	
	/**
	 * Removes every counter row with _id at or below id, including a counter for the current day
	 * that insertAccumulatedEvent would otherwise keep incrementing.
	 */
	public synchronized static void deleteAccumulatedEvent(long id){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			long deletedRows = db.delete("tab_eventacc", "_id<=?",
					new String[] { String.valueOf(id) });
			Logger.log("AppStats", "Delete Accumulated Event " + deletedRows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Column positions 1 to 9 follow the order in which insertEvent names its columns; a column
	 * left out on insert is read back as null by getString.
	 */
	public synchronized static BatchResult getEvents(){
		BatchResult batch = new BatchResult();
		SQLiteDatabase db = null;
		List<EventRecord> list = new ArrayList<EventRecord>();
		try {
			db = dbHelper.opener.openReadable();
			Cursor cursor = db.query("tab_event", null, null, null, null, null, "_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				if (list.size() + 1 <= MAX_BATCH) {
					EventRecord event = new EventRecord();
					event.id = cursor.getInt(1);
					event.module  = cursor.getInt(2);
					event.uid = cursor.getString(3);
					event.netMode = cursor.getInt(4);
					event.millis = cursor.getLong(5);
					event.session = cursor.getLong(6);
					event.label = cursor.getString(7);
					event.paramsJson = cursor.getString(8);
					event.extentData = cursor.getString(9);
					batch.lastId = cursor.getLong(0);
					list.add(event);
				} else {
					break;
				}
			}
			cursor.close();
			batch.items = list;
			Logger.log("AppStats", "Get Event list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return batch;
	}
	
	/**
	 * Removes every exception row with _id at or below id, normally the lastId from getExceptions.
	 */
	public synchronized static void deleteException(long id){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			long deletedRows = db.delete("tab_error", "_id<=?",
					new String[] { String.valueOf(id) });
			Logger.log("AppStats", "Delete Exception " + deletedRows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Column 5, the day key, is not copied; each record carries its first-hit millis and the count
	 * from column 6.
	 */
	public synchronized static BatchResult getAccumulatedEvents(){
		BatchResult batch = new BatchResult();
		SQLiteDatabase db = null;
		List<AccumulatedEventRecord> list = new ArrayList<AccumulatedEventRecord>();
		try {
			db = dbHelper.opener.openReadable();
			Cursor cursor = db.query("tab_eventacc", null, null, null, null,
					null, "_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (list.size() + 1 <= MAX_BATCH) {
					AccumulatedEventRecord record = new AccumulatedEventRecord();
					record.id = cursor.getInt(1);
					record.module  = cursor.getInt(2);
					record.label = cursor.getString(3);
					record.millis = cursor.getLong(4);					
					record.count = cursor.getInt(6);
					batch.lastId = cursor.getLong(0);
					list.add(record);
				} else {
					break;
				}
			}
			cursor.close();
			batch.items = list;
			Logger.log("AppStats", "Get Accumulated Event list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return batch;
	}
	
	/**
	 * Removes every login row with _id at or below id, normally the lastId from getLogins.
	 */
	public synchronized static void deleteLogin(long id){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.opener.openWritable();
			long deletedRows = db.delete("tab_login", "_id<=?",
					new String[] { String.valueOf(id) });
			Logger.log("AppStats", "Delete Login " + deletedRows);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Same pattern as the other reads, but capped at MAX_ERROR_BATCH rows.
	 */
	public synchronized static BatchResult getExceptions(){
		BatchResult batch = new BatchResult();
		SQLiteDatabase db = null;
		List<ExceptionRecord> list = new ArrayList<ExceptionRecord>();
		try {
			db = dbHelper.opener.openReadable();
			Cursor cursor = db.query("tab_error", null, null, null, null, null, "_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				if (list.size() + 1 <= MAX_ERROR_BATCH) {
					ExceptionRecord exception = new ExceptionRecord();
					exception.log = cursor.getString(1);
					exception.millis = cursor.getLong(2);
					exception.extra = cursor.getString(3);
					batch.lastId = cursor.getLong(0);
					list.add(exception);
				} else {
					break;
				}
			}
			cursor.close();
			batch.items = list;
			Logger.log("AppStats", "Get Exception list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return batch;
	}
	
	/**
	 * Reads millis, uid and network mode from columns 1 to 3.
	 */
	public synchronized static BatchResult getLogins(){
		BatchResult batch = new BatchResult();
		SQLiteDatabase db = null;
		List<LoginRecord> list = new ArrayList<LoginRecord>();
		try {
			db = dbHelper.opener.openReadable();
			Cursor cursor = db.query("tab_login", null, null, null, null, null, "_id ASC");
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (list.size() + 1 <= MAX_BATCH) {
					LoginRecord login = new LoginRecord();
					login.millis = cursor.getLong(1);
					login.uid = cursor.getString(2);
					login.netMode = cursor.getInt(3);
					long id = cursor.getLong(0);
					// lastId is kept as a running maximum; with ascending order this gives the
					// same value as taking the last row's id.
					if (id > batch.lastId) {
						batch.lastId = id;
					}
					list.add(login);
				} else {
					break;
				}
			}
			cursor.close();
			batch.items = list;
			Logger.log("AppStats", "Get Login list:" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return batch;
	}
}
