package com.dorvevo.marketui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表条目点击、长按的处理者（ListItemClickListener / ListItemLongClickListener 转给它）
 * */
public interface ListItemHandler
{
	public void onListItemClick(AdapterView parent, View view, int position, long id);

	public void onListItemLongClick(AdapterView parent, View view, int position, long id);
}
