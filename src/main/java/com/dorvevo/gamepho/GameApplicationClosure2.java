package com.dorvevo.gamepho;

import android.content.DialogInterface;

class GameApplicationClosure2
  implements DialogInterface.OnClickListener
{
  final GameApplication app;

  GameApplicationClosure2(GameApplication application)
  {
    this.app = application;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
