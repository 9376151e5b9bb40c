package com.dorvevo.gamepho;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevo.gamepho.frame.AppDetailFrame;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TaskItem;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.model.ImageAppItem;
import com.dorvevo.marketmob.cache.image.BitmapDrawableWrapper;
import com.dorvevo.marketmob.util.AppUtils;

public class NotificationHelper
{
  private AMApplication app;
  protected NotificationManager notificationManager;

  public NotificationHelper(GameApplication application)
  {
    this.app = application;
    this.notificationManager = ((NotificationManager)application.getSystemService("notification"));
  }

  public void cancelDownloadNotify()
  {
    cancelNotify(2131361881);
  }

  public void cancelNotify(int id)
  {
    this.notificationManager.cancel(id);
  }

  public void cancelAppNotify(TaskItem item)
  {
    int notifyId = new StringBuilder(String.valueOf(item.getPackageName())).append(item.getVersionCode()).toString().hashCode();
    this.notificationManager.cancel(notifyId);
  }

  public void showAppDownloadedNotify(TaskItem item, String message)
  {
    String ticker = new StringBuilder(String.valueOf(item.getName())).append(" v").append(item.getLabel()).append(" ").append(this.app.getString(2131230939)).toString();
    Notification notification = new Notification(2130837824, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOADED_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    intent.putExtra("package_name", item.getPackageName());
    intent.putExtra("app_name", item.getName());
    intent.putExtra("app_path", item.getFilePath());
    int requestCode = new StringBuilder(String.valueOf(item.getPackageName())).append(item.getVersionCode()).toString().hashCode();
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, requestCode, intent, 134217728);
    if (item.getPackageName().equals(this.app.getPackageName()))
    {
      String title = new StringBuilder(String.valueOf(item.getName())).append(" v").append(item.getLabel()).toString();
      String text = new StringBuilder(String.valueOf(this.app.getString(2131230945))).append(" ").append(message).toString();
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    }
    else
    {
      String title = new StringBuilder(String.valueOf(item.getName())).append(" v").append(item.getLabel()).toString();
      String text = new StringBuilder(String.valueOf(message)).append(" ").append(this.app.getString(2131230945)).toString();
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    }
    notification.contentView.setInt(android.R.id.title, "setBackgroundResource", 2130837822);
    Drawable drawable = this.app.getImageCacheManager().getCachedDrawable(item.getImgWraper().getInfo("app_icon", "72_72"));
    if (drawable != null)
    {
      BitmapDrawable bitmapDrawable = ((BitmapDrawableWrapper)drawable).getBitmapDrawable();
      if (bitmapDrawable.getBitmap() != null)
      {
        int width = this.app.getResources().getDimensionPixelOffset(2131558595);
        int height = this.app.getResources().getDimensionPixelOffset(2131558595);
        Bitmap bitmap = AppUtils.scaleBitmap(bitmapDrawable.getBitmap(), width, height);
        notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
      }
    }
    notification.flags = (0x10 | notification.flags);
    int notifyId = new StringBuilder(String.valueOf(item.getPackageName())).append(item.getVersionCode()).toString().hashCode();
    this.notificationManager.cancel(notifyId);
    this.notificationManager.notify(notifyId, notification);
  }

  public void showApkInstalledNotify(ImageAppItem item)
  {
    Notification notification = new Notification(2130837825, new StringBuilder(String.valueOf(item.getName())).append(" ").append(this.app.getString(2131230830)).toString(), System.currentTimeMillis());
    Intent intent;
    try
    {
      intent = this.app.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      intent = null;
    }
    if (intent == null)
      intent = new Intent();
    intent.setPackage(this.app.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getActivity(this.app, 0, intent, 134217728);
    notification.setLatestEventInfo(this.app, item.getName(), this.app.getString(2131230868), pendingIntent);
    notification.contentView.setInt(android.R.id.title, "setBackgroundResource", 2130837822);
    Drawable drawable = this.app.getImageCacheManager().getCachedDrawable(item.getImgWraper().getInfo("apk_icon", "apk_icon"));
    if (drawable != null)
    {
      BitmapDrawable bitmapDrawable = ((BitmapDrawableWrapper)drawable).getBitmapDrawable();
      if (bitmapDrawable.getBitmap() != null)
      {
        int width = this.app.getResources().getDimensionPixelOffset(2131558595);
        int height = this.app.getResources().getDimensionPixelOffset(2131558595);
        Bitmap bitmap = AppUtils.scaleBitmap(bitmapDrawable.getBitmap(), width, height);
        notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
      }
    }
    notification.flags = (0x10 | notification.flags);
    this.notificationManager.notify(item.getPackageName().hashCode(), notification);
  }

  public void showMarketUpdateNotify(String ticker, String title, String text)
  {
    Notification notification = new Notification(2130837826, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_MARKET_UPDATE_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    notification.flags = (0x10 | notification.flags);
    this.notificationManager.notify(2131361880, notification);
  }

  public void showSoftUpdateNotify(String ticker, String title, String text, int count)
  {
    Notification notification = new Notification(2130837828, ticker, System.currentTimeMillis());
    Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_SOFT_UPDATE_NOTIFY");
    intent.setPackage(this.app.getPackageName());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    notification.number = count;
    notification.flags = (0x10 | notification.flags);
    this.notificationManager.notify(2131361879, notification);
  }

  public void showDownloadingNotify()
  {
    AppModule appModule = ((GameApplication)this.app).getAppModule();
    int downloadingCount = appModule.getDownloadCache().countByState(Integer.valueOf(5));
    Notification notification;
    PendingIntent pendingIntent;
    if (downloadingCount > 0)
    {
      int count = downloadingCount + appModule.getDownloadCache().countByState(Integer.valueOf(6));
      String text = new StringBuilder(String.valueOf(count)).append(this.app.getString(2131230937)).toString();
      notification = new Notification(2130837823, new StringBuilder(String.valueOf(count)).append(this.app.getString(2131230935)).toString(), System.currentTimeMillis());
      cancelDownloadNotify();
      notification.number = count;
      Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      intent.setPackage(this.app.getPackageName());
      pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
      String title = this.app.getString(2131230938);
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
      // ongoing while downloads are still running
      notification.flags = (0x2 | notification.flags);
      this.notificationManager.notify(2131361881, notification);
      return;
    }
    int pausedCount = appModule.getDownloadCache().countByState(Integer.valueOf(6));
    cancelDownloadNotify();
    if (pausedCount > 0)
    {
      notification = new Notification(2130837823, new StringBuilder(String.valueOf(pausedCount)).append(this.app.getString(2131230936)).toString(), System.currentTimeMillis());
      notification.number = pausedCount;
      Intent intent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      intent.setPackage(this.app.getPackageName());
      pendingIntent = PendingIntent.getBroadcast(this.app, 0, intent, 0);
      String title = this.app.getString(2131230938);
      String text = this.app.getString(2131230943, new Object[] { Integer.valueOf(pausedCount) });
      notification.setLatestEventInfo(this.app, title, text, pendingIntent);
      notification.flags = (0x10 | notification.flags);
      this.notificationManager.notify(2131361881, notification);
    }
  }

  public void showAppQuickViewNotify(TaskItem item)
  {
    Notification notification = new Notification(2130837825, this.app.getString(2131230946, new Object[] { item.getName() }), System.currentTimeMillis());
    Intent intent = new Intent(this.app, AppDetailFrame.class);
    intent.setPackage(this.app.getPackageName());
    intent.addFlags(268435456);
    intent.putExtra("package_name", item.getPackageName());
    intent.putExtra("app_version_code", item.getVersionCode());
    intent.putExtra("quick_view", true);
    PendingIntent pendingIntent = PendingIntent.getActivity(this.app, item.getPackageName().hashCode(), intent, 134217728);
    String title = item.getName();
    String text = this.app.getString(2131230946, new Object[] { item.getName() });
    notification.setLatestEventInfo(this.app, title, text, pendingIntent);
    notification.flags = (0x10 | notification.flags);
    this.notificationManager.notify(item.getPackageName().hashCode(), notification);
  }
}
