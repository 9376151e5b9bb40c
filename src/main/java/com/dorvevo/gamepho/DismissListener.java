package com.dorvevo.gamepho;

import android.content.DialogInterface;

class DismissListener
  implements DialogInterface.OnClickListener
{
  final GameApplication app;

  DismissListener(GameApplication application)
  {
    this.app = application;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
