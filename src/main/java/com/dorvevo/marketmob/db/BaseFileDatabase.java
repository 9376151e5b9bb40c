/*
 * Creates a subclass-named directory and empty file if they are absent, then opens a writable
 * SQLite database there through the subclass's helper; close releases that helper.
 */
package com.dorvevo.marketmob.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.service.ServiceException;

import java.io.File;
import java.io.IOException;

public abstract class BaseFileDatabase {
	protected SQLiteOpenHelper helper;
	protected SQLiteDatabase database;
	
	protected abstract SQLiteOpenHelper createHelper(AMApplication context, String file);
	
	protected abstract String getFileName();
	
	protected abstract String getDirectory(AMApplication context);
	
	/**
	 * The abstract getters run before subclass field initializers, so they must not read subclass
	 * fields. A directory or file still missing after creation raises ServiceException code 2.
	 */
	public BaseFileDatabase(AMApplication context) throws ServiceException {
		String dir = getDirectory(context);
		File file = new File(dir);
		if (!file.exists()){
			file.mkdirs();
			if (!file.exists()){
				throw new ServiceException(2, "log dir not exist: " + file);
			}
		}
		String fileName = getFileName();
		File f = new File(dir + File.separator + fileName);
		if (!f.exists()){
			try {
				f.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
			}
			if(!f.exists()){
				throw new ServiceException(2, "log file not exist: " + f);
			}
		}
		helper = createHelper(context, f.getAbsolutePath());
		// Opening happens eagerly, so any schema creation or upgrade runs during construction.
		database = helper.getWritableDatabase();
	}
	
	public void close(){
		try {
			helper.close();
			database = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
