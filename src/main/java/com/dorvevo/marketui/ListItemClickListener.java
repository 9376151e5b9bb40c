package com.dorvevo.marketui;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ListItemHandler listHost;

  ListItemClickListener(ListItemHandler paramListItemHandler)
  {
    this.listHost = paramListItemHandler;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.listHost.onListItemClick(paramAdapterView, paramView, paramInt, paramLong);
  }
}
