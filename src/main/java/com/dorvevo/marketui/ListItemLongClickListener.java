/*
 * Forwards item long clicks to the ListItemHandler given at construction, then returns true so the
 * list treats the long press as consumed.
 */
package com.dorvevo.marketui;

import android.view.View;
import android.widget.AdapterView;

class ListItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ListItemHandler listHost;

  ListItemLongClickListener(ListItemHandler handler)
  {
    this.listHost = handler;
  }

  public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    this.listHost.onListItemLongClick(parent, view, position, id);
    return true;
  }
}
