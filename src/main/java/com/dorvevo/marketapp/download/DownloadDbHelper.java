/*
 * Opens the hiapk_apk.db SQLite database at version 1 and, when the file is first created, builds
 * the app_download and app_download_extend tables that DownloadDao uses. During that creation it
 * copies existing download and source rows out of the store reached through the application's
 * InstalledSoftwareDao, then asks that DAO to drop its tables. All access must go through
 * getWritableDatabase because getReadableDatabase is blocked, and close swallows its errors.
 */
package com.dorvevo.marketapp.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.db.InstalledSoftwareDao;

public class DownloadDbHelper extends SQLiteOpenHelper {

   private static final String DATABASE_NAME = "hiapk_apk.db";

   private static final int DATABASE_VERSION = 1;

   /**
    * The context passed to the constructor must be the AMApplication instance, or the cast throws
    * ClassCastException; it is used only to reach InstalledSoftwareDao during migration.
    */
   private AMApplication app;

   public DownloadDbHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      app = (AMApplication) context;
   }

   /**
    * SQLiteOpenHelper calls this only when the database file does not exist yet, so table creation
    * and the migration below run only at that creation.
    */
   @Override
   public void onCreate(SQLiteDatabase db) {
      // create app_download table
      String sql = "create table app_download " + 
                   "(_id integer primary key autoincrement," + 
                   "app_id real," + 
                   "pname text," + 
                   "name text," + 
                   "version text," + 
                   "version_code int," + 
                   "author text," + 
                   "catagory text," + 
                   "save_path text," + 
                   "md5 text," + 
                   "res_type int," + 
                   "res_error_type int," + 
                   "durl text," + 
                   "iurl text," + 
                   "state integer, " + 
                   "dsize real," + 
                   "size real, " + 
                   "full_md5 text, " + 
                   "full_size real, " + 
                   "low_md5 text)";
      db.execSQL(sql);
      // 创建来源信息表
      sql = "create table app_download_extend (_id integer primary key autoincrement,app_id real,source int,recd_id int)";
      db.execSQL(sql);
      
      // 从旧的下载管理表导出原数据和来源信息
      migrateLegacyData(db);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

   }

   @Override
   public synchronized SQLiteDatabase getReadableDatabase() {
      // Every call throws UnsupportedOperationException, so all access, reads included, must use
      // getWritableDatabase.
      throw new UnsupportedOperationException("！！！！！！不支持这个操作，请统一用getWritableDatabase()。");
   }

   @Override
   public synchronized void close() {
      try {
         // Exceptions from closing are printed and not rethrown, so DownloadDao.close does not
         // propagate them.
         super.close();
      } 
      catch (Exception ex) {
         ex.printStackTrace();
      }      
   }
   
   /**
    * Runs inside onCreate, so it must write through the db passed in; calling getWritableDatabase
    * here would recurse into the open in progress. The work is split into three separate try
    * blocks, and an exception in one is printed while the next still runs.
    */
   private void migrateLegacyData(SQLiteDatabase db) {
      /* 从已安装软件表导出原下载数据 */
      Cursor current = null;
      InstalledSoftwareDao softwareDao = app.getInstalledSoftwareDao();
      try {
         current = softwareDao.queryAppDownloadCursor();
         // A null or empty cursor skips the transaction entirely, leaving app_download empty.
         if (current != null && current.getCount() > 0) {
            ContentValues value = new ContentValues();
            db.beginTransaction();
            // Rewinding to before the first row lets the loop visit every row, wherever the cursor
            // was left.
            current.moveToPosition(-1);
            while (current.moveToNext()) {
               value.put("app_id", current.getLong(current.getColumnIndexOrThrow("app_id")));
               value.put("pname", current.getString(current.getColumnIndexOrThrow("pname")));
               value.put("name", current.getString(current.getColumnIndexOrThrow("name")));
               value.put("version", current.getString(current.getColumnIndexOrThrow("version")));
               value.put("version_code", current.getInt(current.getColumnIndexOrThrow("version_code")));
               value.put("author", current.getString(current.getColumnIndexOrThrow("author")));
               value.put("catagory", current.getString(current.getColumnIndexOrThrow("catagory")));
               // Paths and URLs are copied exactly as the legacy table holds them, without the
               // encodeWithPrefix step that DownloadDao.insert applies.
               value.put("save_path", current.getString(current.getColumnIndexOrThrow("save_path")));
               value.put("md5", current.getString(current.getColumnIndexOrThrow("md5")));
               value.put("res_type", current.getInt(current.getColumnIndexOrThrow("res_type")));
               value.put("res_error_type", current.getInt(current.getColumnIndexOrThrow("res_error_type")));
               value.put("durl", current.getString(current.getColumnIndexOrThrow("durl")));
               value.put("iurl", current.getString(current.getColumnIndexOrThrow("iurl")));
               value.put("state", current.getInt(current.getColumnIndexOrThrow("state")));
               value.put("dsize", current.getInt(current.getColumnIndexOrThrow("dsize")));
               value.put("size", current.getInt(current.getColumnIndexOrThrow("size")));
               value.put("full_md5", current.getString(current.getColumnIndexOrThrow("full_md5")));
               value.put("full_size", current.getInt(current.getColumnIndexOrThrow("full_size")));
               value.put("low_md5", current.getString(current.getColumnIndexOrThrow("low_md5")));
               // All inserts share one transaction, and they are committed together once
               // setTransactionSuccessful is called before endTransaction.
               db.insert("app_download", null, value);
               // Cleared so that no column from this row carries into the next one.
               value.clear();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
         }
      } 
      catch (Exception ex) {
         ex.printStackTrace();
      } 
      finally {
         if (current != null) {
            try {
               current.close();
            } 
            catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      
      /* 从已安装软件表导出原软件来源信息 */
      try {
         // The same cursor variable is reused; the first cursor was already closed in the finally
         // block above.
         current = softwareDao.queryAppDownloadExtendCursor();
         if (current != null && current.getCount() > 0) {
            ContentValues value = new ContentValues();
            db.beginTransaction();
            current.moveToPosition(-1);
            while (current.moveToNext()) {
               value.put("app_id", current.getLong(current.getColumnIndexOrThrow("app_id")));
               value.put("source", current.getInt(current.getColumnIndexOrThrow("source")));
               value.put("recd_id", current.getInt(current.getColumnIndexOrThrow("recd_id")));
               db.insert("app_download_extend", null, value);
               value.clear();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
         }
      } 
      catch (Exception ex) {
         ex.printStackTrace();
      } 
      finally {
         if (current != null) {
            try {
               current.close();
            } 
            catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      
      // 删除旧表中的数据
      try {
         // Runs after both copy steps whatever their outcome, and a failure here is only printed.
         softwareDao.dropTables();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
