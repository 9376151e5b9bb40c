/*
 * Base open helper that passes the given context through DatabaseContextWrapper and refuses
 * read-only opens, so subclasses are opened through getWritableDatabase.
 */
package com.dorvevo.marketmob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class ContextSqliteHelper extends SQLiteOpenHelper {
	public ContextSqliteHelper(Context context, String name, int version){
		super(new DatabaseContextWrapper(context), name, null, version);
	}
	
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		throw new UnsupportedOperationException("！！！！！！不支持这个操作，请统一用getWritableDatabase()。");
	}
}
