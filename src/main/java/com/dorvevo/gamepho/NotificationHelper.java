/*
 * Builds and posts the app's status-bar notifications through one NotificationManager obtained at
 * construction: download progress, finished downloads, installs, market and software updates, and
 * quick views of an app. Each show method builds a Notification and attaches a PendingIntent that
 * either broadcasts an action limited to this package or opens an activity, then posts it under an
 * id. The cancel methods remove notifications by those same ids. Finished downloads are keyed by
 * the hash of package name plus version code, installed and quick-view notifications by the
 * package name hash, and the rest by fixed resource ids, so a repeat post replaces the earlier one
 * rather than stacking.
 */
package com.dorvevo.gamepho;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.cache.image.BitmapDrawableWrapper;
import com.dorvevo.marketmob.util.AppUtils;

public class NotificationHelper
{
  /**
   * Source of strings, resources, the image cache and the download module for the notifications
   * built here.
   */
  private GameApplication app;
  protected NotificationManager notificationManager;

  public NotificationHelper(GameApplication application)
  {
    this.app = application;
    this.notificationManager = ((NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  public void cancelDownloadNotify()
  {
    // Removes the shared download progress or paused notification that showDownloadingNotify posts
    // under this id.
    cancelNotify(R.id.notify_app_download_task);
  }

  public void cancelNotify(int id)
  {
    this.notificationManager.cancel(id);
  }

  public void cancelAppNotify(TaskItem item)
  {
    // Must match the id computed in showAppDownloadedNotify, so this removes that
    // download-finished notification. For example, package "a.b" with version code 3 hashes the
    // string "a.b3".
    int notifyId = (item.getPackageName() + item.getVersionCode()).hashCode();
    this.notificationManager.cancel(notifyId);
  }

  public void showAppDownloadedNotify(TaskItem item, String message)
  {
    String ticker = item.getName() + " v" + item.getLabel() + " " + this.app.getString(R.string.notify_downloaded_ticker);
    Notification notification = new Notification(R.drawable.notify_downloaded, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOADED_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    intent.putExtra("package_name", item.getPackageName());
    intent.putExtra("app_name", item.getName());
    intent.putExtra("app_path", item.getFilePath());
    // A request code per package and version keeps each finished download's PendingIntent
    // separate. FLAG_UPDATE_CURRENT refreshes the extras when one with the same code already
    // exists.
    int requestCode = (item.getPackageName() + item.getVersionCode()).hashCode();
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // For this app's own package the install prompt comes before the message; for any other
    // package it follows the message.
    if (item.getPackageName().equals(this.app.getPackageName()))
    {
      String title = item.getName() + " v" + item.getLabel();
      String text = this.app.getString(R.string.notify_tap_install) + " " + message;
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    }
    else
    {
      String title = item.getName() + " v" + item.getLabel();
      String text = message + " " + this.app.getString(R.string.notify_tap_install);
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    }
    // Runs after setLatestEventInfo, which is what fills contentView, so the title view exists to
    // receive setBackgroundResource.
    notification.contentView.setInt(android.R.id.title, "setBackgroundResource", R.drawable.notify_title_bg);
    // The icon comes only from the image cache, so a cache miss leaves the layout's default icon.
    // Any non-null cached drawable must be a BitmapDrawableWrapper, or the cast below throws.
    Drawable drawable = this.app.getImageCacheManager().getCachedDrawable(item.getImgWraper().getInfo("app_icon", "72_72"));
    if (drawable != null)
    {
      BitmapDrawable bitmapDrawable = ((BitmapDrawableWrapper)drawable).getBitmapDrawable();
      if (bitmapDrawable.getBitmap() != null)
      {
        int width = this.app.getResources().getDimensionPixelOffset(R.dimen.notify_large_icon_size);
        int height = this.app.getResources().getDimensionPixelOffset(R.dimen.notify_large_icon_size);
        // Scales to a square of notify_large_icon_size pixels on each side.
        Bitmap bitmap = AppUtils.scaleBitmap(bitmapDrawable.getBitmap(), width, height);
        notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
      }
    }
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    int notifyId = (item.getPackageName() + item.getVersionCode()).hashCode();
    // Cancelling first removes any earlier notification for this package and version before the
    // new one is posted under the same id.
    this.notificationManager.cancel(notifyId);
    this.notificationManager.notify(notifyId, notification);
  }

  public void showApkInstalledNotify(ImageAppItem item)
  {
    Notification notification = new Notification(R.drawable.notify_installed, item.getName() + " " + this.app.getString(R.string.notify_installed_ticker), System.currentTimeMillis());
    Intent intent;
    try
    {
      // A failed lookup is logged and then handled like a missing launch intent.
      intent = this.app.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      intent = null;
    }
    // An empty Intent still lets a PendingIntent be built when the package has no launch activity.
    if (intent == null)
      intent = new Intent();
    intent.setPackage(this.app.getPackageName());
    // Request code 0 with FLAG_UPDATE_CURRENT means every installed notification shares one
    // PendingIntent, and the latest call replaces its intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.setLatestEventInfo(this.app, item.getName(), this.app.getString(R.string.notify_installed_text), pendingIntent);
    notification.contentView.setInt(android.R.id.title, "setBackgroundResource", R.drawable.notify_title_bg);
    Drawable drawable = this.app.getImageCacheManager().getCachedDrawable(item.getImgWraper().getInfo("apk_icon", "apk_icon"));
    if (drawable != null)
    {
      BitmapDrawable bitmapDrawable = ((BitmapDrawableWrapper)drawable).getBitmapDrawable();
      if (bitmapDrawable.getBitmap() != null)
      {
        int width = this.app.getResources().getDimensionPixelOffset(R.dimen.notify_large_icon_size);
        int height = this.app.getResources().getDimensionPixelOffset(R.dimen.notify_large_icon_size);
        Bitmap bitmap = AppUtils.scaleBitmap(bitmapDrawable.getBitmap(), width, height);
        notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
      }
    }
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // Shares its id with showAppQuickViewNotify, so for the same package one notification replaces
    // the other.
    this.notificationManager.notify(item.getPackageName().hashCode(), notification);
  }

  public void showMarketUpdateNotify(String ticker, String title, String text)
  {
    Notification notification = new Notification(R.drawable.notify_market_update, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_MARKET_UPDATE_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    // A fixed request code of 0 and no flags mean repeated calls reuse the same broadcast
    // PendingIntent.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    this.notificationManager.notify(R.id.notify_market_update_info, notification);
  }

  public void showSoftUpdateNotify(String ticker, String title, String text, int count)
  {
    Notification notification = new Notification(R.drawable.notify_soft_update, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_SOFT_UPDATE_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    // count appears as the number badge on the notification.
    notification.number = count;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    this.notificationManager.notify(R.id.notify_software_upate_info, notification);
  }

  public void showDownloadingNotify()
  {
    AppModule appModule = this.app.getAppModule();
    // Counts tasks in state 5, and below in state 6. The first branch is taken only while state 5
    // holds at least one task.
    int downloadingCount = appModule.getDownloadCache().countByState(5);
    Notification notification;
    PendingIntent pendingIntent;
    if (downloadingCount > 0)
    {
      // For example, 2 tasks in state 5 and 3 in state 6 give a count of 5, which is used in the
      // text, the ticker and the badge.
      int count = downloadingCount + appModule.getDownloadCache().countByState(6);
      String text = count + this.app.getString(R.string.notify_downloading_text);
      notification = new Notification(R.drawable.notify_downloading, count + this.app.getString(R.string.notify_downloading_ticker), System.currentTimeMillis());
      cancelDownloadNotify();
      notification.number = count;
      Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      intent.setPackage(this.app.getPackageName());
      pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
      String title = this.app.getString(R.string.notify_download_title);
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
      // ongoing while downloads are still running
      notification.flags |= Notification.FLAG_ONGOING_EVENT;
      this.notificationManager.notify(R.id.notify_app_download_task, notification);
      // Returning skips the paused branch, which would otherwise cancel the notification just
      // posted.
      return;
    }
    int pausedCount = appModule.getDownloadCache().countByState(6);
    // Cancelled before the paused check, so when neither state holds any tasks the download
    // notification simply disappears.
    cancelDownloadNotify();
    if (pausedCount > 0)
    {
      notification = new Notification(R.drawable.notify_downloading, pausedCount + this.app.getString(R.string.notify_paused_ticker), System.currentTimeMillis());
      notification.number = pausedCount;
      Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      intent.setPackage(this.app.getPackageName());
      pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
      String title = this.app.getString(R.string.notify_download_title);
      // For example, 3 paused tasks format notify_paused_text with 3 and set the badge to 3.
      // Unlike the active case, this notification can be swiped away.
      String text = this.app.getString(R.string.notify_paused_text, pausedCount);
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      this.notificationManager.notify(R.id.notify_app_download_task, notification);
    }
  }

  public void showAppQuickViewNotify(TaskItem item)
  {
    Notification notification = new Notification(R.drawable.notify_installed, this.app.getString(R.string.notify_quick_view, item.getName()), System.currentTimeMillis());
    Intent intent = new Intent(this.app, AppDetailFrame.class);
    intent.setPackage(this.app.getPackageName());
    // Needed because the activity is started from a PendingIntent built on the application
    // context, not on an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("package_name", item.getPackageName());
    intent.putExtra("app_version_code", item.getVersionCode());
    intent.putExtra("quick_view", true);
    // Using the package name hash as the request code gives each package its own PendingIntent,
    // and FLAG_UPDATE_CURRENT refreshes its version code and other extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(this.app, item.getPackageName().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    String title = item.getName();
    String text = this.app.getString(R.string.notify_quick_view, item.getName());
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    this.notificationManager.notify(item.getPackageName().hashCode(), notification);
  }
}
