/*
 * Forwards each item click from an AdapterView to the ListItemHandler given at construction,
 * passing parent, view, position and id unchanged.
 */
package com.dorvevo.marketui;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ListItemHandler listHost;

  ListItemClickListener(ListItemHandler handler)
  {
    this.listHost = handler;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.listHost.onListItemClick(parent, view, position, id);
  }
}
