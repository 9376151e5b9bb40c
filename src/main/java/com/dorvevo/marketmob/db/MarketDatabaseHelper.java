/*
 * Opens the market database file at schema version 15 and owns the installed-software table, whose
 * names come from InstalledSoftwareDao. Read-only access is refused, and errors from closing are
 * only printed.
 */
package com.dorvevo.marketmob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MarketDatabaseHelper extends SQLiteOpenHelper {
	protected static final int VERSION = 15;
	protected static final String DATABASE_NAME = "hiapk_market.db";
	
	// 表名
	public static String appDownloadTable() {
		return "app_download";
	}
	
	public static String appDownloadExtendTable() {
		return "app_download_extend";
	}
	
	public MarketDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + InstalledSoftwareDao.TABLE_NAME + " (" +
				InstalledSoftwareDao.COLUMN_NAME_ID + " integer primary key autoincrement," +
				InstalledSoftwareDao.COLUMN_NAME_PNAME + " text," +
				InstalledSoftwareDao.COLUMN_NAME_VERSIONCODE + " int," +
				InstalledSoftwareDao.COLUMN_NAME_UPDATE_STATE + " int," +
				InstalledSoftwareDao.COLUMN_NAME_LUS_TIME + " real" +
				")");
		return;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades from version 13 or 14 keep existing rows. Any other old version, for example 12
		// to 15, drops the installed-software table and recreates it empty.
		switch (oldVersion){
		case 13:
		case 14:
			break;
		default:
			db.execSQL("DROP TABLE IF EXISTS " + InstalledSoftwareDao.TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public synchronized void close() {
		try {
			super.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		throw new UnsupportedOperationException("！！！！！！不支持这个操作，请统一用getWritableDatabase()。");
	}
	
}
