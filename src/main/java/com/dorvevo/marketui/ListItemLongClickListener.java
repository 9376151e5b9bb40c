package com.dorvevo.marketui;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ListItemHandler listHost;

  ListItemLongClickListener(ListItemHandler paramListItemHandler)
  {
    this.listHost = paramListItemHandler;
  }

  public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.listHost.onListItemLongClick(paramAdapterView, paramView, paramInt, paramLong);
    return true;
  }
}
