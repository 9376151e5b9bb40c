/*
 * Stores timestamped binary log entries in a table named li, inside a database file also named li
 * under the configured storage path and log directory. BaseFileDatabase supplies the database and
 * helper fields. This class names the file, the directory and LogDatabaseHelper, and adds insert,
 * prune, reset and read-all operations.
 */
package com.dorvevo.marketmob.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.Payload;
import com.dorvevo.marketmob.service.ServiceException;

import java.io.File;
import java.util.ArrayList;

public class LogDatabase extends BaseFileDatabase {

	public LogDatabase(AMApplication context) throws ServiceException {
		super(context);
	}
	
	// removes entries older than three days before the given time
	public int deleteExpired(long time){
		// The cutoff is 72 × 3,600,000 = 259,200,000 ms earlier. For time 300,000,000, rows with
		// time below 40,800,000 are deleted.
		return database.delete("li", "time < " + (time - 72 * 60 * 60 * 1000), null);
	}
	
	public long insertEntry(long time, byte[] data){
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("data", data);
		return database.insert("li", null, values);
	}

	@Override
	protected SQLiteOpenHelper createHelper(AMApplication context, String file) {
		return new LogDatabaseHelper(context, file);
	}

	@Override
	protected String getFileName() {
		return "li";
	}

	@Override
	protected String getDirectory(AMApplication context) {
		return context.getBaseXmlConfig().getStorageConfig().getPath() + File.separator + context.getLogDirName();
	}

	public void resetTable() {
		database.execSQL("DROP TABLE IF EXISTS " + "li");
		// Recreating the table through the helper right after the drop keeps it present, so later
		// inserts and queries do not hit a missing table.
		helper.onCreate(database);
	}

	public ArrayList queryAll() {
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			c = database.query("li", null, null, null, null, null, null);
			while (c.moveToNext()){
				Payload e = new Payload();
				e.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
				e.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
				// Each Payload gets the row id, the time and the raw blob.
				e.setData(c.getBlob(c.getColumnIndexOrThrow("data")));
				list.add(e);
			}
		} catch(Exception e){
			throw e;
		} finally {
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

}
