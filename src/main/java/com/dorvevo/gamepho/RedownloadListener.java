/*
 * Dialog button listener that passes its stored app item and source info to
 * GameApplication.download, then dismisses the dialog.
 */
package com.dorvevo.gamepho;

import android.content.DialogInterface;

import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.model.SourceInfo;

class RedownloadListener
  implements DialogInterface.OnClickListener
{
  final GameApplication app;
  private final AppItem appItem;
  private final SourceInfo sourceInfo;

  RedownloadListener(GameApplication application, AppItem appItem, SourceInfo sourceInfo)
  {
    this.app = application;
    this.appItem = appItem;
    this.sourceInfo = sourceInfo;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // This calls download, not startDownload as DownloadNowListener does, and the which argument
    // is ignored.
    this.app.download(this.appItem, this.sourceInfo);
    dialog.dismiss();
  }
}
