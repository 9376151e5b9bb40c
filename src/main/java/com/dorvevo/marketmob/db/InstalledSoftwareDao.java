/*
 * Keeps a table of installed packages, one row per package name plus version code, with an update
 * state and a last-update time, and reads it back as ExtendedItem objects. The constructor opens a
 * writable database at once through MarketDatabaseHelper. Every method uses that one connection
 * until close releases the helper. The same object also returns raw cursors over the two
 * app-download tables named by MarketDatabaseHelper, and can drop them.
 */
package com.dorvevo.marketmob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevo.marketmob.model.ExtendedItem;

import java.util.ArrayList;

public class InstalledSoftwareDao {
	/* package */static final String TABLE_NAME = "software_installed";
	protected static final String COLUMN_NAME_ID = "_id";
	protected static final String COLUMN_NAME_PNAME = "pname";
	protected static final String COLUMN_NAME_UPDATE_STATE = "update_state";
	protected static final String COLUMN_NAME_VERSIONCODE = "version_code";
	protected static final String COLUMN_NAME_LUS_TIME = "lus_time";
	
	private final Context context;
	private MarketDatabaseHelper helper;
	private SQLiteDatabase database;
	
	public InstalledSoftwareDao(Context context){
		this.context = context;
		this.helper = new MarketDatabaseHelper(this.context);
		this.database = this.helper.getWritableDatabase();
	}
	
	public int deleteSoftware(String pname, int versionCode){
		// A row must match both package name and version code. The name is bound as an argument
		// while the integer is joined into the SQL text. Returns the number of rows removed, which
		// is 0 when none match.
		return this.database.delete(TABLE_NAME, COLUMN_NAME_PNAME + " = ?" + " and " + COLUMN_NAME_VERSIONCODE + " = " + versionCode, new String[]{pname});
	}
	
	public int updateState(boolean updated, String pname, int versionCode, double updateTime){
		ContentValues values = new ContentValues();
		// The flag is inverted when stored: updated true writes 0 and false writes 1, so
		// queryByState(0) finds packages marked as updated.
		values.put(COLUMN_NAME_UPDATE_STATE, updated ? 0 : 1);
		values.put(COLUMN_NAME_LUS_TIME, updateTime);
		return this.database.update(TABLE_NAME, values, COLUMN_NAME_PNAME + " = ?" + " and " + COLUMN_NAME_VERSIONCODE + " = " + versionCode, new String[]{pname});
	}

	public long insertSoftware(String pname, int versionCode, int updateState, double updateTime) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_LUS_TIME, updateTime);
		values.put(COLUMN_NAME_PNAME, pname);
		values.put(COLUMN_NAME_UPDATE_STATE, updateState);
		values.put(COLUMN_NAME_VERSIONCODE, versionCode);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return this.database.insert(TABLE_NAME, null, values);
	}

	public void close() {
		this.helper.close();
	}
	
	public ArrayList queryByState(int state){
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			// The state is joined into the where clause, so only rows whose update_state equals it
			// are returned.
			c = this.database.query(TABLE_NAME, null, COLUMN_NAME_UPDATE_STATE + "=" + state, null, null, null, null);
			while (c.moveToNext()){
				ExtendedItem item = new ExtendedItem();
				item.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_ID)));
				// The time is stored from a double but read back with getLong.
				item.setUpdateTime(c.getLong(c.getColumnIndexOrThrow(COLUMN_NAME_LUS_TIME)));
				item.setPackageName(c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_PNAME)));
				// The stored update state is carried in the item's count field.
				item.setCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_UPDATE_STATE)));
				item.setVersionCode(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_VERSIONCODE)));
				list.add(item);
			}
		}catch(Exception e){
			// Errors reach the caller, but the finally block still closes the cursor; a failure
			// while closing is only printed.
			throw e;
		}finally{
			if (c != null){
				try {
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public ArrayList queryAll(){
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			c = this.database.query(TABLE_NAME, null, null, null, null, null, null);
			while (c.moveToNext()){
				ExtendedItem item = new ExtendedItem();
				item.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_ID)));
				item.setUpdateTime(c.getLong(c.getColumnIndexOrThrow(COLUMN_NAME_LUS_TIME)));
				item.setPackageName(c.getString(c.getColumnIndexOrThrow(COLUMN_NAME_PNAME)));
				item.setCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_UPDATE_STATE)));
				item.setVersionCode(c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_VERSIONCODE)));
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			if (c != null){
				try {
					c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	/**
	 * The cursor is returned open, and the caller must close it.
	 */
	public Cursor queryAppDownloadCursor(){
		try {
			return this.database.query(MarketDatabaseHelper.appDownloadTable(), null, null, null, null, null, null);
		}catch(Exception e){
			throw e;
		}
	}
	
	public Cursor queryAppDownloadExtendCursor(){
		try {
			return this.database.query(MarketDatabaseHelper.appDownloadExtendTable(), null, null, null, null, null, null);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Only the two download tables are dropped; software_installed is left as it is.
	 */
	public void dropTables(){
		this.database.execSQL("DROP TABLE IF EXISTS " + MarketDatabaseHelper.appDownloadTable());
		this.database.execSQL("DROP TABLE IF EXISTS " + MarketDatabaseHelper.appDownloadExtendTable());
	}
}
