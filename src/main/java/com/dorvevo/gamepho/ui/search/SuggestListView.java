/*
 * A ListView for suggestions, tied to its owning SuggestionView, that always reports having window
 * focus.
 */
package com.dorvevo.gamepho.ui.search;

import android.content.Context;
import android.widget.ListView;

class SuggestListView extends ListView {
	final SuggestionView owner;

	public SuggestListView(SuggestionView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	/**
	 * Returning true makes the list behave as focused whatever the real window focus.
	 */
	public boolean hasWindowFocus() {
		return true;
	}
}
