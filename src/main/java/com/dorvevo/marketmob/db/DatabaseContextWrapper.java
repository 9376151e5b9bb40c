/*
 * Makes database names resolve as plain file paths, so a database can live anywhere instead of the
 * app's private database folder; openOrCreateDatabase then opens that file with no cursor factory.
 */
package com.dorvevo.marketmob.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseContextWrapper extends ContextWrapper {

	public DatabaseContextWrapper(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
        return new File(name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		File db = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(db, null);
	}

}
