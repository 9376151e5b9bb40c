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

  public NotificationHelper(GameApplication paramGameApplication)
  {
    this.app = paramGameApplication;
    this.notificationManager = ((NotificationManager)paramGameApplication.getSystemService("notification"));
  }

  public void cancelDownloadNotify()
  {
    cancelNotify(2131361881);
  }

  public void cancelNotify(int paramInt)
  {
    this.notificationManager.cancel(paramInt);
  }

  public void cancelAppNotify(TaskItem paramTaskItem)
  {
    int i = new StringBuilder(String.valueOf(paramTaskItem.getPackageName())).append(paramTaskItem.getVersionCode()).toString().hashCode();
    this.notificationManager.cancel(i);
  }

  public void showAppDownloadedNotify(TaskItem paramTaskItem, String paramString)
  {
    String str2 = new StringBuilder(String.valueOf(paramTaskItem.getName())).append(" v").append(paramTaskItem.getLabel()).append(" ").append(this.app.getString(2131230939)).toString();
    Notification localNotification = new Notification(2130837824, str2, System.currentTimeMillis());
    Intent localIntent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOADED_NOTIFY");
    localIntent.setPackage(this.app.getPackageName());
    localIntent.putExtra("package_name", paramTaskItem.getPackageName());
    localIntent.putExtra("app_name", paramTaskItem.getName());
    localIntent.putExtra("app_path", paramTaskItem.getFilePath());
    int i = new StringBuilder(String.valueOf(paramTaskItem.getPackageName())).append(paramTaskItem.getVersionCode()).toString().hashCode();
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(this.app, i, localIntent, 134217728);
    if (paramTaskItem.getPackageName().equals(this.app.getPackageName()))
    {
      String str3 = new StringBuilder(String.valueOf(paramTaskItem.getName())).append(" v").append(paramTaskItem.getLabel()).toString();
      String str4 = new StringBuilder(String.valueOf(this.app.getString(2131230945))).append(" ").append(paramString).toString();
      localNotification.setLatestEventInfo(this.app, str3, str4, localPendingIntent);
    }
    else
    {
      String str3 = new StringBuilder(String.valueOf(paramTaskItem.getName())).append(" v").append(paramTaskItem.getLabel()).toString();
      String str4 = new StringBuilder(String.valueOf(paramString)).append(" ").append(this.app.getString(2131230945)).toString();
      localNotification.setLatestEventInfo(this.app, str3, str4, localPendingIntent);
    }
    localNotification.contentView.setInt(android.R.id.title, "setBackgroundResource", 2130837822);
    Drawable localDrawable = this.app.getImageCacheManager().getCachedDrawable(paramTaskItem.getImgWraper().getInfo("app_icon", "72_72"));
    if (localDrawable != null)
    {
      BitmapDrawable localBitmapDrawable = ((BitmapDrawableWrapper)localDrawable).getBitmapDrawable();
      if (localBitmapDrawable.getBitmap() != null)
      {
        int j = this.app.getResources().getDimensionPixelOffset(2131558595);
        int k = this.app.getResources().getDimensionPixelOffset(2131558595);
        Bitmap localBitmap = AppUtils.scaleBitmap(localBitmapDrawable.getBitmap(), j, k);
        localNotification.contentView.setImageViewBitmap(android.R.id.icon, localBitmap);
      }
    }
    localNotification.flags = (0x10 | localNotification.flags);
    int n = new StringBuilder(String.valueOf(paramTaskItem.getPackageName())).append(paramTaskItem.getVersionCode()).toString().hashCode();
    this.notificationManager.cancel(n);
    this.notificationManager.notify(n, localNotification);
  }

  public void showApkInstalledNotify(ImageAppItem paramImageAppItem)
  {
    Notification localNotification = new Notification(2130837825, new StringBuilder(String.valueOf(paramImageAppItem.getName())).append(" ").append(this.app.getString(2131230830)).toString(), System.currentTimeMillis());
    Intent localIntent;
    try
    {
      localIntent = this.app.getPackageManager().getLaunchIntentForPackage(paramImageAppItem.getPackageName());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localIntent = null;
    }
    if (localIntent == null)
      localIntent = new Intent();
    localIntent.setPackage(this.app.getPackageName());
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.app, 0, localIntent, 134217728);
    localNotification.setLatestEventInfo(this.app, paramImageAppItem.getName(), this.app.getString(2131230868), localPendingIntent);
    localNotification.contentView.setInt(android.R.id.title, "setBackgroundResource", 2130837822);
    Drawable localDrawable = this.app.getImageCacheManager().getCachedDrawable(paramImageAppItem.getImgWraper().getInfo("apk_icon", "apk_icon"));
    if (localDrawable != null)
    {
      BitmapDrawable localBitmapDrawable = ((BitmapDrawableWrapper)localDrawable).getBitmapDrawable();
      if (localBitmapDrawable.getBitmap() != null)
      {
        int i = this.app.getResources().getDimensionPixelOffset(2131558595);
        int j = this.app.getResources().getDimensionPixelOffset(2131558595);
        Bitmap localBitmap = AppUtils.scaleBitmap(localBitmapDrawable.getBitmap(), i, j);
        localNotification.contentView.setImageViewBitmap(android.R.id.icon, localBitmap);
      }
    }
    localNotification.flags = (0x10 | localNotification.flags);
    this.notificationManager.notify(paramImageAppItem.getPackageName().hashCode(), localNotification);
  }

  public void showMarketUpdateNotify(String paramString1, String paramString2, String paramString3)
  {
    Notification localNotification = new Notification(2130837826, paramString1, System.currentTimeMillis());
    Intent localIntent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_MARKET_UPDATE_NOTIFY");
    localIntent.setPackage(this.app.getPackageName());
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(this.app, 0, localIntent, 0);
    localNotification.setLatestEventInfo(this.app, paramString2, paramString3, localPendingIntent);
    localNotification.flags = (0x10 | localNotification.flags);
    this.notificationManager.notify(2131361880, localNotification);
  }

  public void showSoftUpdateNotify(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    Notification localNotification = new Notification(2130837828, paramString1, System.currentTimeMillis());
    Intent localIntent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_SOFT_UPDATE_NOTIFY");
    localIntent.setPackage(this.app.getPackageName());
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(this.app, 0, localIntent, 0);
    localNotification.setLatestEventInfo(this.app, paramString2, paramString3, localPendingIntent);
    localNotification.number = paramInt;
    localNotification.flags = (0x10 | localNotification.flags);
    this.notificationManager.notify(2131361879, localNotification);
  }

  public void showDownloadingNotify()
  {
    AppModule localAppModule = ((GameApplication)this.app).getAppModule();
    int i = localAppModule.getDownloadCache().countByState(Integer.valueOf(5));
    Notification localNotification;
    PendingIntent localPendingIntent;
    if (i > 0)
    {
      int j = i + localAppModule.getDownloadCache().countByState(Integer.valueOf(6));
      String str1 = new StringBuilder(String.valueOf(j)).append(this.app.getString(2131230937)).toString();
      localNotification = new Notification(2130837823, new StringBuilder(String.valueOf(j)).append(this.app.getString(2131230935)).toString(), System.currentTimeMillis());
      cancelDownloadNotify();
      localNotification.number = j;
      Intent localIntent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      localIntent.setPackage(this.app.getPackageName());
      localPendingIntent = PendingIntent.getBroadcast(this.app, 0, localIntent, 0);
      String str2 = this.app.getString(2131230938);
      localNotification.setLatestEventInfo(this.app, str2, str1, localPendingIntent);
      // ongoing while downloads are still running
      localNotification.flags = (0x2 | localNotification.flags);
      this.notificationManager.notify(2131361881, localNotification);
      return;
    }
    int k = localAppModule.getDownloadCache().countByState(Integer.valueOf(6));
    cancelDownloadNotify();
    if (k > 0)
    {
      localNotification = new Notification(2130837823, new StringBuilder(String.valueOf(k)).append(this.app.getString(2131230936)).toString(), System.currentTimeMillis());
      localNotification.number = k;
      Intent localIntent = new Intent("com.dorvevo.gamepho.ACTION_CHOOSE_APP_DOWNLOAD_NOTIFY");
      localIntent.setPackage(this.app.getPackageName());
      localPendingIntent = PendingIntent.getBroadcast(this.app, 0, localIntent, 0);
      String str2 = this.app.getString(2131230938);
      String str1 = this.app.getString(2131230943, new Object[] { Integer.valueOf(k) });
      localNotification.setLatestEventInfo(this.app, str2, str1, localPendingIntent);
      localNotification.flags = (0x10 | localNotification.flags);
      this.notificationManager.notify(2131361881, localNotification);
    }
  }

  public void showAppQuickViewNotify(TaskItem paramTaskItem)
  {
    Notification localNotification = new Notification(2130837825, this.app.getString(2131230946, new Object[] { paramTaskItem.getName() }), System.currentTimeMillis());
    Intent localIntent = new Intent(this.app, AppDetailFrame.class);
    localIntent.setPackage(this.app.getPackageName());
    localIntent.addFlags(268435456);
    localIntent.putExtra("package_name", paramTaskItem.getPackageName());
    localIntent.putExtra("app_version_code", paramTaskItem.getVersionCode());
    localIntent.putExtra("quick_view", true);
    PendingIntent localPendingIntent = PendingIntent.getActivity(this.app, paramTaskItem.getPackageName().hashCode(), localIntent, 134217728);
    String str2 = paramTaskItem.getName();
    String str1 = this.app.getString(2131230946, new Object[] { paramTaskItem.getName() });
    localNotification.setLatestEventInfo(this.app, str2, str1, localPendingIntent);
    localNotification.flags = (0x10 | localNotification.flags);
    this.notificationManager.notify(paramTaskItem.getPackageName().hashCode(), localNotification);
  }
}
