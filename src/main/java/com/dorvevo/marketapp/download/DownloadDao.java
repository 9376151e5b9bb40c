/*
 * Stores and reads download task records in two SQLite tables: app_download holds one row per
 * task, and app_download_extend holds that task's source info, both keyed by app_id. The
 * constructor opens a writable database through DownloadDbHelper, every method then uses it, and
 * close() releases it. insert writes a TaskItem into both tables, updateState changes progress
 * fields, loadAllByState joins the tables back into TaskItems grouped by state, and the delete
 * methods clear both tables. Paths and URLs go through HashUtil's prefix encoding on write and are
 * decoded on read.
 */
package com.dorvevo.marketapp.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevo.crypto.HashUtil;
import com.dorvevo.marketapp.IconSizeResIds;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.model.SourceInfo;
import com.dorvevo.marketmob.model.SourceInfoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao {

   private DownloadDbHelper helper;

   /**
    * Opened once in the constructor and shared by every method; it stays open until close().
    */
   private SQLiteDatabase db;

   /**
    * Kept after construction to compare the host package name and to look up icon size strings
    * when mapping icons.
    */
   private final Context context;

   public DownloadDao(Context context) {
      this.context = context;
      helper = new DownloadDbHelper(this.context);
      db = helper.getWritableDatabase();
   }

   public void close() {
      helper.close();
   }

   // 通过软件ID删除软件留在手机里的痕迹！
   /**
    * 通过软件ID删除下载相关信息
    */
   public int deleteByAppId(long appId) {
      // Only the app_download count is returned; extend rows for the same app_id are removed as
      // well but not counted, so the result can be 0 even when an extend row was deleted.
      int num = db.delete("app_download", "app_id='" + appId + "'", null);
      db.delete("app_download_extend", "app_id='" + appId + "'", null);
      return num;
   }

   public int deleteAll() {
      // A null where clause deletes every row; the extend table is cleared first, and the return
      // value is the number of task rows removed.
      db.delete("app_download_extend", null, null);
      return db.delete("app_download", null, null);
   }

   //更新状态
   /**
    * 更新状态
    */
   public int updateState(long appId, int state, double dsize, int resErrorType) {
      // Only state, dsize and res_error_type change, and the other columns keep their values; the
      // result is the number of rows matched, so 0 means no task has this app_id.
      ContentValues values = new ContentValues();
      values.put("state", state);
      values.put("dsize", dsize);
      values.put("res_error_type", resErrorType);
      int num = db.update("app_download", values, "app_id='" + appId + "'", null);
      return num;
   }
   
   /**
    * Keys are the integer state values read from each row; groups 4, 5 and 6 are created up front,
    * so they are present and empty even when no row has that state.
    */
   public Map loadAllByState() {
      // 按下载状态分组
      Map result = new HashMap();
      result.put(4, new ArrayList());
      result.put(5, new ArrayList());
      result.put(6, new ArrayList());
      
      Cursor cur = null;
      try {
         // The LEFT JOIN keeps tasks that have no app_download_extend row; for those tasks source
         // and recd_id come back as NULL.
         String sql = "SELECT a.*, b.source, b.recd_id FROM app_download a LEFT JOIN app_download_extend b ON (a.app_id=b.app_id)";
         cur = db.rawQuery(sql, null);
         while (cur.moveToNext()) {
            TaskItem item = new TaskItem();
            item.setId(cur.getInt(cur.getColumnIndexOrThrow("_id")));
            item.setItemId(cur.getLong(cur.getColumnIndexOrThrow("app_id")));
            item.setPackageName(cur.getString(cur.getColumnIndexOrThrow("pname")));
            item.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
            item.setLabel(cur.getString(cur.getColumnIndexOrThrow("version")));
            item.setVersionCode(cur.getInt(cur.getColumnIndexOrThrow("version_code")));
            item.setDescription(cur.getString(cur.getColumnIndexOrThrow("author")));
            item.setVersionName(cur.getString(cur.getColumnIndexOrThrow("catagory")));
            item.setMd5(cur.getString(cur.getColumnIndexOrThrow("md5")));
            item.setResType(cur.getInt(cur.getColumnIndexOrThrow("res_type")));
            item.setResErrorType(cur.getInt(cur.getColumnIndexOrThrow("res_error_type")));
            item.setFullMd5(cur.getString(cur.getColumnIndexOrThrow("full_md5")));
            item.setFullSize(cur.getInt(cur.getColumnIndexOrThrow("full_size")));
            item.setLowMd5(cur.getString(cur.getColumnIndexOrThrow("low_md5")));
            
            // save_path, durl and iurl are written through encodeWithPrefix in insert, so they are
            // decoded here to get the plain values back.
            item.setFilePath(HashUtil.decodeWithPrefix(cur.getString(cur.getColumnIndexOrThrow("save_path"))));
            item.setDownloadUrl(HashUtil.decodeWithPrefix(cur.getString(cur.getColumnIndexOrThrow("durl"))));

            String iconUrl = HashUtil.decodeWithPrefix(cur.getString(cur.getColumnIndexOrThrow("iurl")));
            if (iconUrl != null) {
               // The key and size must match the branch used in insert. The host app's own package
               // uses apk_icon with APK_ICON_SIZE, and any other package uses app_icon with
               // APP_ICON_SIZE; otherwise later lookups would not find the stored URL.
               if(context.getPackageName().equals(item.getPackageName())){
                  item.getImgWraper().addInfo("apk_icon", context.getResources().getString(IconSizeResIds.APK_ICON_SIZE), "image_handler_software", iconUrl);
               }
               else{
                  item.getImgWraper().addInfo("app_icon", context.getResources().getString(IconSizeResIds.APP_ICON_SIZE), "image_handler_app", iconUrl);
               }
            }
            item.setState(cur.getInt(cur.getColumnIndexOrThrow("state")));
            item.setRating(cur.getInt(cur.getColumnIndexOrThrow("dsize")));
            item.setSize(cur.getInt(cur.getColumnIndexOrThrow("size")));
            
            // Starts from the factory's SourceInfo and overrides only non-zero values; a NULL from
            // the LEFT JOIN reads as 0 from getInt, so a task without an extend row keeps the
            // factory defaults.
            SourceInfo sourceInfo = SourceInfoFactory.create(48);
            int source = cur.getInt(cur.getColumnIndexOrThrow("source"));
            if(source != 0) {
               sourceInfo.setSource(source);
            }
            int recdId = cur.getInt(cur.getColumnIndexOrThrow("recd_id"));
            if(recdId != 0) {
               sourceInfo.setRecdId(recdId);
            }
            item.setSourceInfo(sourceInfo);
            
            ((List)result.get(item.getState())).add(item);
         }
         return result;
      } 
      catch (Exception e) {
         throw e;
      } 
      finally {
         // The cursor is closed on every path, and a failure while closing is printed rather than
         // thrown, so it cannot replace the result or the original exception.
         if (cur != null) {
            try {
               cur.close();
            } 
            catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Returns the new app_download row id, or -1 when that insert fails, in which case no extend
    * row is written.
    */
   public long insert(TaskItem item) {
      ContentValues values = new ContentValues();
      values.put("app_id", item.getItemId());
      values.put("pname", item.getPackageName());
      values.put("name", item.getName());
      values.put("version", item.getLabel());
      values.put("version_code", item.getVersionCode());
      values.put("md5", item.getMd5());
      values.put("res_type", item.getResType());
      values.put("res_error_type", item.getResErrorType());
      values.put("full_md5", item.getFullMd5());
      values.put("full_size", item.getFullSize());
      values.put("low_md5", item.getLowMd5());
      values.put("author", item.getDescription());
      values.put("catagory", item.getVersionName());
      values.put("save_path", HashUtil.encodeWithPrefix(item.getFilePath()));
      // A null download URL is stored as the encoding of an empty string.
      values.put("durl", HashUtil.encodeWithPrefix(item.getDownloadUrl() != null ? item.getDownloadUrl() : ""));
      
      ImageInfo ai = null;
      if(context.getPackageName().equals(item.getPackageName())){
         String key = context.getResources().getString(IconSizeResIds.APK_ICON_SIZE);
         ai = item.getImgWraper().getInfo("apk_icon", key);
      }
      else{
         String key = context.getResources().getString(IconSizeResIds.APP_ICON_SIZE);
         ai = item.getImgWraper().getInfo("app_icon", key);
      }
      // Falls back to an empty string when the item has no icon info for the chosen key, or when
      // that info has no URL.
      values.put("iurl", HashUtil.encodeWithPrefix(ai != null && ai.getUrl() != null ? ai.getUrl() : ""));
      
      values.put("state", item.getState());
      values.put("size", item.getSize());
      long id = db.insert("app_download", null, values);
      
      // 保存来源信息
      SourceInfo sourceInfo = item.getSourceInfo();
      if(id != -1 && sourceInfo != null) {
         // The same ContentValues is reused, so it is cleared first to keep the task columns out
         // of the extend row.
         values.clear();
         values.put("app_id", item.getItemId());
         values.put("source", sourceInfo.getSource());
         values.put("recd_id", sourceInfo.getRecdId());
         db.insert("app_download_extend", null, values);
      }
      return id;
   }
}
