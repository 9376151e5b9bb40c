/*
 * Abstract ListView base whose constructor calls a private init step with an empty body.
 */
package com.dorvevo.marketui.view;

import android.content.Context;
import android.widget.ListView;

public abstract class BaseListView extends ListView
{

	public BaseListView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{

	}

}
