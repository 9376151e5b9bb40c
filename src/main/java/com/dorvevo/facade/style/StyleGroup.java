package com.dorvevo.facade.style;

import com.dorvevo.facade.StyleBase;

import java.util.ArrayList;

/**
 * 样式组(mstyle)：一组StyleItem，按各自的id应用
 */
public class StyleGroup extends StyleBase {
	private ArrayList<StyleItem> items = new ArrayList<StyleItem>();

	public ArrayList<StyleItem> getItems() {
		return items;
	}
}
