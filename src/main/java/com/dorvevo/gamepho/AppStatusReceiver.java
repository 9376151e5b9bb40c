/*
 * Turns package-added and package-removed broadcasts into handler messages that carry the affected
 * package name, with code 104 for an add and 103 for a removal, and passes them to the application
 * singleton's sendMessageToHandler.
 */
package com.dorvevo.gamepho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dorvevo.marketmob.AMApplication;

public class AppStatusReceiver extends BroadcastReceiver
{
  private AMApplication app = AMApplication.getInstance();

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent != null) {
      Message msg = null;
      String action = intent.getAction();
      if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
        // Strip the "package:" prefix of the data URI
        String dataString = intent.getDataString();
        // For example, "package:com.example.app" becomes "com.example.app" after the first eight
        // characters are dropped.
        String packageName = dataString.substring(8);
        msg = Message.obtain();
        msg.what = 104;
        msg.obj = packageName;
      } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
        intent.getData().getEncodedPath();
        String dataString = intent.getDataString();
        String packageName = dataString.substring(8, dataString.length());
        msg = Message.obtain();
        msg.what = 103;
        msg.obj = packageName;
      }

      // Any other action leaves msg null, so nothing is sent.
      if (msg != null)
        AMApplication.getInstance().sendMessageToHandler(msg);
    }
  }
}
