/*
 * Dialog button listener that, on click, passes its stored task item to the app module's
 * sendDeleteRequest and then dismisses the dialog.
 */
package com.dorvevo.gamepho;

import android.content.DialogInterface;

import com.dorvevo.marketapp.bean.TaskItem;

class DeleteTaskListener
  implements DialogInterface.OnClickListener
{
  final GameApplication app;
  private final TaskItem taskItem;

  DeleteTaskListener(GameApplication application, TaskItem taskItem)
  {
    this.app = application;
    this.taskItem = taskItem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The which argument is never checked, so any button given this listener sends the delete
    // request.
    this.app.getAppModule().sendDeleteRequest(this.taskItem);
    dialog.dismiss();
  }
}
