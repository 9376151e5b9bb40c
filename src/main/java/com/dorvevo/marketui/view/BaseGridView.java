/*
 * Abstract GridView base whose constructor calls a private init step with an empty body.
 */
package com.dorvevo.marketui.view;

import android.content.Context;
import android.widget.GridView;

public abstract class BaseGridView extends GridView
{

	public BaseGridView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{

	}
}
