package com.dorvevo.gamepho;

import android.content.DialogInterface;

import com.dorvevo.marketapp.bean.AppItem;

class GameApplicationClosure3
  implements DialogInterface.OnClickListener
{
  final GameApplication app;
  private final AppItem appItem;

  GameApplicationClosure3(GameApplication application, AppItem appItem)
  {
    this.app = application;
    this.appItem = appItem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.app.startInstall(this.appItem, false);
    dialog.dismiss();
  }
}
