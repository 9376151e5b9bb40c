/*
 * Dialog button listener that calls GameApplication.startInstall for its stored app item and then
 * dismisses the dialog.
 */
package com.dorvevo.gamepho;

import android.content.DialogInterface;

import com.dorvevo.marketapp.bean.AppItem;

class InstallConfirmListener
  implements DialogInterface.OnClickListener
{
  final GameApplication app;
  private final AppItem appItem;

  InstallConfirmListener(GameApplication application, AppItem appItem)
  {
    this.app = application;
    this.appItem = appItem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The second argument is always false here, and which button was pressed is not checked.
    this.app.startInstall(this.appItem, false);
    dialog.dismiss();
  }
}
